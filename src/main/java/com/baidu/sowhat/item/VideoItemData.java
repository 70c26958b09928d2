/*
 * Video card data that extends the shared video info with a related app, orientation, subtitle,
 * tag name and a paused flag.
 */
package com.baidu.sowhat.item;

import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import org.json.JSONObject;

/**
 * VideoItemData 视频卡
 *
 */
public class VideoItemData extends VideoInfo2 {

    /** 相关应用app */
    private SrvAppInfo appInfo;
    /** 视频卡（16011）记下的画面方向（3 横，80 竖）、副标题、标签名与是否暂停 */
    public int rotation;
    public String subtitle;
    public String tagName;
    private boolean paused;

    /**
     * 解析json
     *
     * @param json 总json
     * @return VideoItemData
     */
    public static VideoItemData fromJson(JSONObject json) {
        VideoItemData data = new VideoItemData();
        // The parent parser fills the shared video fields from the same json before the app info
        // is added; json must not be null.
        VideoInfo2.parseInto(data, json);
        // appinfo is read only inside the itemdata wrapper; without the wrapper appInfo stays
        // null.
        if (json.optJSONObject("itemdata") != null) {
            data.appInfo = CoreInterface.getFactory().getCommonTools()
                    .parseSrvAppInfo(null, json.optJSONObject("itemdata").optJSONObject("appinfo"));
        }
        return data;
    }

    public SrvAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SrvAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}

/*
 * Builds a recommended-app entry from a JSON card item. The entry holds app info parsed by the
 * shared core tools, a title and a corner-badge type, and it is rejected when the app info cannot
 * be parsed.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class AppRecommendData implements Serializable {
    /**
     * 应用信息
     */
    private SrvAppInfo appInfo;
    /**
     * 标题
     */
    private String title;
    /**
     * 角标类型
     */
    private int tag;

    public static AppRecommendData fromJson(JSONObject appRecommendItem) {
        if (appRecommendItem == null) {
            return null;
        }

        // Accepts both the wrapped card shape {"itemdata": {...}} and a bare object; when the
        // wrapper exists, all later reads use its inner object.
        JSONObject itemdata = appRecommendItem.optJSONObject("itemdata");
        if (itemdata != null) {
            appRecommendItem = itemdata;
        }

        AppRecommendData data = new AppRecommendData();
        data.setAppInfo(CoreInterface.getFactory().getCommonTools()
                .parseSrvAppInfo(null, appRecommendItem.optJSONObject("appinfo")));
        data.setTitle(appRecommendItem.optString("title"));
        data.setTag(appRecommendItem.optInt("tag"));
        // Title and tag are filled first but dropped when the app info is null, so callers get
        // null rather than an entry without an app; a missing title reads as "" and a missing tag
        // as 0.
        return data.appInfo == null ? null : data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public SrvAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SrvAppInfo mAppDetail) {
        this.appInfo = mAppDetail;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

}

/*
 * Holds one video feed entry: an app, a source app, a video, a route to a detail page, and
 * autoPlay and firstPlay flags that start true beside a fresh PlayUiState. parse reads either the
 * object itself or its nested "itemdata" object. It returns null when no video can be built, and
 * drops the app when that app lacks an icon URL or sname.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import android.text.TextUtils;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.cardstore.views.video.VideoCardContract;
import com.baidu.appsearch.cardstore.views.video.VideoInfo;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.video.ui.PlayUiState;

import java.io.Serializable;

import org.json.JSONObject;

@Parse(name = "VideoFeedListItemInfo")
public class VideoFeedListItemInfo implements VideoCardContract , Serializable {
    @ParseField(key = "appinfo")
    public SrvAppInfo appInfo;
    @ParseField(key = "videoinfo")
    protected VideoInfo videoInfo;
    protected SrvAppInfo srcAppInfo;
    public boolean autoPlay = true;
    /** 该条目是否尚未开始过播放 */
    public boolean firstPlay = true;
    public PlayUiState playerConfig = new PlayUiState();
    @ParseField(key = "video_detail_jump")
    public RoutInfo videoDetailJump;

    public static VideoFeedListItemInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        // When the payload is wrapped in "itemdata", every later key is read from that inner
        // object; otherwise the top-level object is used as it is.
        JSONObject subObj = json.optJSONObject("itemdata");
        if (subObj != null) {
            json = subObj;
        }
        VideoFeedListItemInfo info = new VideoFeedListItemInfo();
        info.appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null,
                json.optJSONObject("appinfo"));
        info.srcAppInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null,
                json.optJSONObject("srcinfo"));
        info.videoInfo = VideoInfo2.fromJson(json.optJSONObject("videoinfo"));
        info.videoDetailJump = RouteInfoParser.parseRouteInfo(
                json.optJSONObject("video_detail_jump"), null);

        // The video is required: without it the whole entry is discarded, even if the app and the
        // jump parsed.
        if (info.videoInfo == null) {
            return null;
        }
        // An app missing either its icon URL or its sname is cleared to null, so callers get no
        // app rather than a partial one, but the entry itself is still returned.
        if (info.appInfo != null && (TextUtils.isEmpty(info.appInfo.getIconUrl()) || TextUtils
                .isEmpty(info.getAppInfo().getSname()))) {
            info.appInfo = null;
        }
        return info;
    }

    public SrvAppInfo getAppInfo() {
        return appInfo;
    }

    public SrvAppInfo getSrcAppInfo() {
        return srcAppInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}

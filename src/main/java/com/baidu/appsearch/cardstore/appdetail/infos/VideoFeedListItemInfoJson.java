/*
 * Writes a video feed item back to JSON under "appinfo", "videoinfo" and "video_detail_jump", each
 * converted by its own helper; srcAppInfo and the play flags are not written.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import com.baidu.appsearch.cardstore.views.video.VideoInfoJson;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfoJson;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfoJson;

import org.json.JSONObject;

public class VideoFeedListItemInfoJson {
    public static JSONObject toJson(VideoFeedListItemInfo info) {
        return toJson(info, new JSONObject());
    }

    public static JSONObject toJson(VideoFeedListItemInfo info, JSONObject json) {
        // A null item or target gives null, and so does any exception thrown while putting the
        // keys.
        if (info == null || json == null) {
            return null;
        }
        try {
            json.put("appinfo", SrvAppInfoJson.toJson(info.appInfo));
            json.put("videoinfo", VideoInfoJson.toJson(info.videoInfo));
            json.put("video_detail_jump", RoutInfoJson.toJson(info.videoDetailJump));
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}

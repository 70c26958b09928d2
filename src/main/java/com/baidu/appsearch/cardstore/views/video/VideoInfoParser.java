package com.baidu.appsearch.cardstore.views.video;

import org.json.JSONObject;

/**
 * 帖子中视频信息的读写
 */
public final class VideoInfoParser {

    private VideoInfoParser() {
    }

    /**
     * Same as VideoInfo2.parse; null json returns null.
     */
    public static VideoInfo2 parseVideoItem(JSONObject json) {
        return VideoInfo2.parse(json);
    }

    /**
     * The info is a VideoInfo2, so feed_id is written as well.
     */
    public static JSONObject toJson(VideoInfo2 info) {
        return VideoInfoJson.toJson(info);
    }
}

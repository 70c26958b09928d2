package com.baidu.appsearch.cardstore.views.video;

import org.json.JSONObject;

/**
 * 动态/帖子中的视频信息：在VideoInfo之外带有feed id、画面宽高与封面图
 */
public class VideoInfo2 extends VideoInfo {

    public String feedId;
    public String imageUrl;
    public int width;
    public int height;
    public boolean inFeed;

    /**
     * parse, fromJson and parseFromJson all return the same result.
     */
    public static VideoInfo2 parse(JSONObject json) {
        return parseInto(new VideoInfo2(), json);
    }

    public static VideoInfo2 fromJson(JSONObject json) {
        return parseInto(new VideoInfo2(), json);
    }

    public static VideoInfo2 parseFromJson(JSONObject json) {
        return parseInto(new VideoInfo2(), json);
    }

    public static <T extends VideoInfo2> T parseInto(T info, JSONObject json) {
        // The base fills the shared fields first; a null json returns null before any field here
        // is touched.
        if (VideoInfo.parseInto(info, json) == null) {
            return null;
        }
        info.feedId = json.optString("feed_id");
        // imageUrl, width and height copy values already parsed from coverurl, width and height.
        info.imageUrl = info.coverUrl;
        info.width = info.videoWidth;
        info.height = info.videoHeight;
        return info;
    }

    /**
     * @return 时长（秒），无法解析时为0
     */
    public long getDuration() {
        try {
            return Long.parseLong(duration);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setInFeed(boolean inFeed) {
        this.inFeed = inFeed;
    }
}

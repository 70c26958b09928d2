/*
 * Parses a video post the same way as the image-and-text post: ids first, then the shared post
 * fields through PostInfoParser, then the "content"."videoinfo" object. fromJson accepts an
 * "itemdata" wrapper and fromJsonRoot reads the root. Both return null when the content or a
 * parsable video is missing.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;

import org.json.JSONObject;

/**
 * 视频状态
 *
 */
public class VideoPostInfo extends PostItem {
    public static VideoPostInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("itemdata");
        data = data == null ? json : data;
        VideoPostInfo info = new VideoPostInfo();
        info.metaId = data.optString("meta_id");
        info.feedId = data.optString("feed_id");
        info.uk = data.optString("uk");
        // The unwrapped data is kept for the ids and content, while fillPostInfo receives the
        // original json and unwraps "itemdata" on its own.
        PostInfoParser.fillPostInfo(info, json);
        data = data.optJSONObject("content");
        if (data == null) {
            return null;
        }
        VideoInfo2 videoInfo = VideoInfo2.parse(
                data.optJSONObject("videoinfo"));
        // A post without a parsable video is dropped, so getVideo is non-null on every returned
        // post.
        if (videoInfo == null) {
            return null;
        }
        info.setVideo(videoInfo);
        return info;
    }

    public static VideoPostInfo fromJsonRoot(JSONObject json) { // 数据位于 json 根路径，不含 itemdata
        if (json == null) {
            return null;
        }
        VideoPostInfo info = new VideoPostInfo();
        info.metaId = json.optString("meta_id");
        info.feedId = json.optString("feed_id");
        info.uk = json.optString("uk");
        PostInfoParser.fillPostInfo(info, json);
        json = json.optJSONObject("content");
        if (json == null) {
            return null;
        }
        info.setVideo(VideoInfo2.parse(
                json.optJSONObject("videoinfo")));
        if (info.getVideo() == null) {
            return null;
        }
        return info;
    }

    @ParseField(key = "meta_id")
    private String metaId;
    @ParseField(key = "feed_id")
    private String feedId;
    @ParseField(key = "uk")
    private String uk;

    /**
     * This is set only through setVideo, and the factories fill it from VideoInfo2.parse.
     */
    private VideoInfo2 video;

    public VideoInfo2 getVideo() {
        return video;
    }

    public void setVideo(VideoInfo2 video) {
        this.video = video;
    }

    public String getMetaId() {
        return metaId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getUk() {
        return uk;
    }
}

/*
 * Parses one video list entry from "data": list settings, date, image, icon, type, share URL, id
 * and playback info. It returns null if "data" is missing or if the title, image or date fails
 * Utility.ImageUrlChecker. getVideoInfoJson later turns the video URL and id into a small JSON
 * string for sharing.
 */
package com.baidu.appsearch.distribute.model;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.views.video.VideoInfo;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.util.Utility;

import org.json.JSONObject;

/**
 * 视频列表信息
 */
public class VideoListInfo extends ListInfo {

    /**
     * 发表日期
     */
    public String date;
    /**
     * 图片url
     */
    public String image;
    /**
     * 图标
     */
    public String icon;
    /**
     * 类型
     */
    public int type;
    /**
     * 素材Id，写入分享用的视频信息
     */
    public String id;
    /**
     * 视频播放的信息
     */
    public VideoInfo videoInfo = new VideoInfo();
    //是否包含视频信息
    public boolean hasVideo;
    /**
     * 服务器端下发的分享地址
     */
    public String shareUrl;
    /**
     * 是否可以播放该条目的视频
     */
    public boolean playable = true;
    /**
     * 视频首次播放的统计是否还未上报
     */
    public boolean needPlayStatistic = true;

    public static VideoListInfo fromJson(JSONObject jObject) {
        // jObject must be non-null; it is read without a check.
        JSONObject dObject = jObject.optJSONObject("data");
        if (dObject == null) {
            return null;
        }
        VideoListInfo listInfo = new VideoListInfo();

        listInfo.mTitle = dObject.optString("title");
        listInfo.mDataUrl = dObject.optString("dataurl");
        listInfo.mFrom = dObject.optString("f");
        listInfo.mFilterType = dObject.optInt("filterinstalled");
        listInfo.mPullToRefreshEnable = dObject.optBoolean("refresh_enable", false);
        listInfo.mIsFooterViewVisible = dObject.optBoolean("footview_visible", true);
        listInfo.date = dObject.optString("date");
        listInfo.image = dObject.optString("image");
        listInfo.icon = dObject.optString("icon");
        listInfo.type  = dObject.optInt("type");
        listInfo.shareUrl = dObject.optString("shareurl");
        listInfo.id = dObject.optString("id");
        // Whatever VideoInfo.fromJson returns replaces the default instance, hence the null check
        // below.
        listInfo.videoInfo = VideoInfo.fromJson(dObject.optJSONObject("videoinfo"));
        // hasVideo needs both a videoInfo and a non-empty videoUrl.
        if (listInfo.videoInfo != null
                && !TextUtils.isEmpty(listInfo.videoInfo.videoUrl)) {
            listInfo.hasVideo = true;
        } else {
            listInfo.hasVideo = false;
        }
        // The checks run after every field is filled, so a rejected entry is discarded whole.
        if (Utility.ImageUrlChecker.isInvalid(listInfo.mTitle)
                || Utility.ImageUrlChecker.isInvalid(listInfo.image)
                || Utility.ImageUrlChecker.isInvalid(listInfo.date)) {
            return null;
        }
        return listInfo;
    }

    /**
     * 生成分享用的视频信息 JSON 字符串
     */
    public String getVideoInfoJson() {
        if (videoInfo != null) {
            // Values are joined in as they are; for example, videoUrl v.mp4 and id 7 give
            // {"videoinfo":{"videourl":"v.mp4", "id":"7"}}.
            return "{\"videoinfo\":" + "{\"videourl\":\"" + videoInfo.videoUrl
                    + "\", \"id\":\"" + id + "\"}}";
        }
        // An empty string when there is no video info.
        return "";
    }
}

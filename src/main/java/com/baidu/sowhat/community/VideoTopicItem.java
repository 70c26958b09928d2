/*
 * Builds a video article from JSON. Before filling fields, it rewrites the item's own link_info in
 * place: a copy of the item without link_info is stored as recommend_video inside
 * link_info.bundle.page.data. The rewrite mutates the caller's JSONObject, so the page the link
 * opens receives the video data along with the link.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.cardstore.views.video.VideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTopicItem extends ArticleBase {
    private String imgUrl;
    private VideoInfo videoInfo;

    public static VideoTopicItem fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        VideoTopicItem article = new VideoTopicItem();
        // The rewrite only runs when both the link_info and videoinfo objects exist.
        if (jo.optJSONObject("link_info") != null && jo.optJSONObject("videoinfo") != null) {
            try {
                // 将去掉link_info的自身数据作为recommend_video写入跳转页的data
                JSONObject bundle = jo.optJSONObject("link_info")
                        .optJSONObject("bundle");
                if (bundle != null) {
                    JSONObject page = bundle.optJSONObject("page");
                    if (page != null && page.optJSONObject("data") != null) {
                        // Copying through a toString round trip means removing link_info affects
                        // only the copy, so jo keeps its link and the stored copy does not contain
                        // itself.
                        JSONObject videoInfo = new JSONObject(jo.toString());
                        videoInfo.remove("link_info");
                        page.optJSONObject("data").put("recommend_video", videoInfo);
                    }
                }
            } catch (JSONException e) {
            }
        }
        // This runs after the rewrite, so any link_info the base fill reads already contains
        // recommend_video.
        ArticleBase.fillFromJson(article, jo);
        article.setImgUrl(jo.optString("img"));
        article.setVideoInfo(VideoInfo.parse(jo.optJSONObject("videoinfo")));
        return article;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}

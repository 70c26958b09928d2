/*
 * Adds video info to an article and exposes it as VideoItemData and Labeled. parseVideoArticle
 * reads the itemdata wrapper, copies the item into its own link before the shared fillFromJson
 * runs, and requires video info. parseFeedArticle reads a bare object, sets a smaller set of
 * fields plus adv_item, and keeps the article even without video info.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.video.core.VideoItemData;
import com.baidu.sowhat.item.Labeled;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频文章
 */
public class VideoArticle extends ArticleBase implements VideoItemData, Labeled {

    private VideoInfo2 videoInfo;

    public static VideoArticle parseVideoArticle(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject itemData = jsonObject.optJSONObject("itemdata");
        if (itemData == null) {
            return null;
        }
        VideoArticle ret = new VideoArticle();
        // Copies itemData, minus link_info, into link_info.bundle.page.data.recommend_video, which
        // changes the caller's JSON. This must happen before fillFromJson, so that link_info
        // already holds the copy when it is handed to RouteInfoParser.
        if (itemData.optJSONObject("link_info") != null) {
            try {
                JSONObject pageJson = itemData.optJSONObject("link_info").optJSONObject("bundle");
                if (pageJson != null) {
                    pageJson = pageJson.optJSONObject("page");
                    if (pageJson != null && pageJson.optJSONObject("data") != null) {
                        // The copy is made through toString, so it is separate from itemData, and
                        // removing link_info from it leaves the original intact.
                        JSONObject recommendVideos = new JSONObject(itemData.toString());
                        recommendVideos.remove("link_info");
                        pageJson.optJSONObject("data").put("recommend_video", recommendVideos);
                    }

                }
            } catch (JSONException e) {
            }
        }
        fillFromJson(ret, itemData);
        ret.setVideoInfo(VideoInfo2.fromJson(itemData.optJSONObject("videoinfo")));
        if (ret.getVideoInfo() == null) {
            return null;
        }
        // An empty video source falls back to the article source read by fillFromJson.
        if (TextUtils.isEmpty(ret.getVideoInfo().source)) {
            ret.getVideoInfo().source = ret.getSource();
        }
        return ret;
    }

    public static VideoArticle parseFeedArticle(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        VideoArticle ret = new VideoArticle();

        // Title, link, tag, thread id and the count-gone flag are not read on this path.
        ret.setCommentCount(jsonObject.optInt("comment_count"));
        ret.setFeedback(jsonObject.optBoolean("is_feedback", false));
        ret.setArticleId(jsonObject.optString("article_id"));
        ret.setTagUrl(jsonObject.optString("tag_url"));
        ret.setSource(jsonObject.optString("source"));
        ret.setNewsTime(jsonObject.optString("newstime"));
        ret.setViewCount(jsonObject.optInt("view_count"));
        ret.setDate(jsonObject.optString("date"));
        ret.setFrom(jsonObject.optString("f"));
        ret.setAdvItem(jsonObject.optString("adv_item"));
        ret.setVideoInfo(VideoInfo2.fromJson(jsonObject.optJSONObject("videoinfo")));
        if (ret.getVideoInfo() != null && TextUtils.isEmpty(ret.getVideoInfo().source)) {
            ret.getVideoInfo().source = ret.getSource();
        }
        return ret;
    }

    public VideoInfo2 getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo2 videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public String getVideoUrl() {
        // Returns an empty string, not null, when there is no video info.
        return videoInfo != null ? videoInfo.videoUrl : "";
    }


    @Override
    public String getLabel() {
        return getArticleId();
    }
}

/*
 * Parses an article page response into a list model, reading everything from the top-level "data"
 * object. Each "default_list" entry becomes a card item through the shared card factory, and an
 * optional recommended video sits above that list. The inherited list fields (data URL, source
 * tag, title, refresh and footer flags) are filled here so the list container can load further
 * pages.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.module.CommonItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListInfo extends ListInfo {

    public String date;
    public String source;
    public List<CommonItemInfo> items = new ArrayList<>();
    public VideoArticle recommendVideo; // 如果有这个字段，则其下面会跟一个列表
    public String articleId;

    public static ArticleListInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        json = json.optJSONObject("data");
        if (json == null) return null;
        ArticleListInfo info = new ArticleListInfo();
        info.mDataUrl = json.optString("data_url");
        info.date = json.optString("date");
        info.source = json.optString("source");
        JSONArray jsonArray = json.optJSONArray("default_list");
        info.recommendVideo = VideoArticle.parseFeedArticle(json.optJSONObject("recommend_video"));
        if (jsonArray != null && jsonArray.length() > 0) {
            // A malformed entry is logged and skipped, so one bad element does not lose the rest.
            // Entries the factory cannot map are also left out.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    CommonItemInfo item = CardFactoryWrapper.getInstance().parseItemFromJson(jsonObject, "");
                    if (item != null) {
                        info.items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        info.mFrom = json.optString("f");
        info.mTitle = json.optString("title");
        info.articleId = json.optString("article_id");
        // With no "article_id", the id falls back to the recommended video's id, or to an empty
        // string when there is no video.
        if (TextUtils.isEmpty(info.articleId)) {
            info.articleId = info.recommendVideo == null ? "" : info.recommendVideo.getArticleId();
        }
        info.mPullToRefreshEnable = json.optBoolean("refresh_enable", false);
        info.mIsFooterViewVisible = json.optBoolean("footview_visible", true);
        // A recommended video comes with a list below it, so a response that has a video but no
        // data URL to load that list is rejected as null.
        if (info.recommendVideo != null) {
            if (TextUtils.isEmpty(info.mDataUrl)) {
                return null;
            }
        }
        return info;
    }
}

package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.novel.NovelItem;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendsFeedItem extends NovelItem {
    public String trendsId;
    public RoutInfo shareLink;
    public long commentCount;
    public RoutInfo commentLink;
    public long favoriteCount;
    public boolean favorite;
    public ArrayList<ThemeItem> themeList = new ArrayList<>();

    /**
     * Unwraps "itemdata". Returns null when the id, which falls back to trends_id, or the title is
     * empty, so the route fields are only parsed for items that are kept.
     */
    public static TrendsFeedItem fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        JSONObject itemData = obj.optJSONObject("itemdata");
        if (itemData != null) {
            obj = itemData;
        }
        TrendsFeedItem item = new TrendsFeedItem();
        item.trendsId = obj.optString("trends_id");
        // The fallback only applies when "id" is absent. An explicit empty "id" still fails the
        // check below.
        item.id = obj.optString("id", item.trendsId);
        item.title = obj.optString("title");
        item.brief = obj.optString("brief");
        item.author = obj.optString("author");
        item.iconUrl = obj.optString("icon_url");
        item.from = obj.optString("f");
        if (TextUtils.isEmpty(item.id) || TextUtils.isEmpty(item.title)) {
            return null;
        }
        item.linkInfo = RouteInfoParser.parseRouteInfo(obj.optJSONObject("link_info"), null);
        item.shareLink = RouteInfoParser.parseRouteInfo(obj.optJSONObject("share_link_info"), null);
        // -1 means the comment count is unknown, while a missing favorite count defaults to 0.
        item.commentCount = obj.optLong("comment_count", -1);
        item.commentLink = RouteInfoParser.parseRouteInfo(obj.optJSONObject("comment_link_info"), null);
        item.favoriteCount = obj.optLong("favoritecount", 0);
        // Only the integer 1 counts as favorited.
        item.favorite = obj.optInt("is_favorite", 0) == 1;
        JSONArray themeListSon = obj.optJSONArray("theme_list");
        if (null != themeListSon) {
            try {
                // A non-object entry throws and ends the loop, so themes parsed before it are kept
                // and later ones are lost.
                for (int count = 0; count < themeListSon.length(); count++) {
                    ThemeItem themeItem = ThemeItem.parse(themeListSon.getJSONObject(count));
                    if (null != themeItem) {
                        item.themeList.add(themeItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }
}

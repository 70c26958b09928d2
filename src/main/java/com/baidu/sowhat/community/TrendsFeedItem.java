/*
 * Parses a trend feed entry into a NovelItem subclass, adding share, comment and favorite data
 * plus a list of themes. The itemdata wrapper is unwrapped first, and an entry lacking an id or a
 * title gives null.
 */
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
    /**
     * Created eagerly, so callers get an empty list when theme_list is absent.
     */
    public ArrayList<ThemeItem> themeList = new ArrayList<>();

    public static TrendsFeedItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData != null) {
            json = itemData;
        }
        TrendsFeedItem item = new TrendsFeedItem();
        item.trendsId = json.optString("trends_id");
        // id falls back to trends_id when the id key is absent. Example: {"trends_id":"7"} gives
        // id "7".
        item.id = json.optString("id", item.trendsId);
        item.title = json.optString("title");
        item.brief = json.optString("brief");
        item.author = json.optString("author");
        item.iconUrl = json.optString("icon_url");
        item.from = json.optString("f");
        // The check runs before any route parsing, so a rejected entry costs no link parsing.
        if (TextUtils.isEmpty(item.id) || TextUtils.isEmpty(item.title)) {
            return null;
        }
        item.linkInfo = RouteInfoParser.parseRouteInfo(json.optJSONObject("link_info"), null);
        item.shareLink = RouteInfoParser.parseRouteInfo(json.optJSONObject("share_link_info"), null);
        // -1 marks a missing comment count, while a missing favoritecount becomes 0.
        item.commentCount = json.optLong("comment_count", -1);
        item.commentLink = RouteInfoParser.parseRouteInfo(json.optJSONObject("comment_link_info"), null);
        item.favoriteCount = json.optLong("favoritecount", 0);
        // Only the integer 1 counts as favorited; an absent key or any other value gives false.
        item.favorite = json.optInt("is_favorite", 0) == 1;
        JSONArray themeListSon = json.optJSONArray("theme_list");
        if (null != themeListSon) {
            try {
                // A JSONException on a non-object entry ends the loop, but themes parsed before it
                // stay in the list.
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

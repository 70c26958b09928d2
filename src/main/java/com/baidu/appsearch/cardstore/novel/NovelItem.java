/*
 * Holds one novel's fields parsed from JSON and exposes them through getters that NovelCardCreator
 * reads when binding. parse accepts either a wrapper with an "itemdata" object or the fields at
 * top level. It rejects any item lacking an id, a title or link info that can be parsed.
 */
package com.baidu.appsearch.cardstore.novel;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import org.json.JSONObject;

public class NovelItem extends CommonItemInfo {
    public String id;
    public String title;
    public String author;
    public String brief;
    public String iconUrl;
    public RoutInfo linkInfo;
    public String from;

    /**
     * Returns null for a null object, an empty id or title, or a link_info that RouteInfoParser
     * cannot turn into a RoutInfo. Missing string fields become empty strings through optString
     * rather than null.
     */
    public static NovelItem parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject itemdata = json.optJSONObject("itemdata");
        if (itemdata == null) {
            itemdata = json;
        }
        NovelItem item = new NovelItem();

        item.id = itemdata.optString("id");
        item.title = itemdata.optString("title");
        item.brief = itemdata.optString("brief");
        item.author = itemdata.optString("author");
        item.iconUrl = itemdata.optString("icon_url");
        item.from = itemdata.optString("f");

        // id and title are checked before the link is parsed, so an item without them never
        // reaches RouteInfoParser.
        if (TextUtils.isEmpty(item.id) || TextUtils.isEmpty(item.title)) {
            return null;
        }

        item.linkInfo = RouteInfoParser.parseRouteInfo(itemdata.optJSONObject("link_info"), null);
        if (item.linkInfo == null) {
            return null;
        }

        return item;
    }

    public String getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getAuthor() {
        return author;
    }

    public RoutInfo getLinkInfo() {
        return linkInfo;
    }

    public String getFrom() {
        return from;
    }
}

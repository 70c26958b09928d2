/*
 * Extends TopicItem with a link, a type and a summary, and offers two parsers: parse for one
 * entry, unwrapping itemdata, and parseList for a theme_list array. The two read different keys
 * and fill different fields. Items built by parseList have no appInfo or summary, and take their
 * post count from post_count instead of post_num.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeItem extends TopicItem {

    private JSONObject linkJson;
    private RoutInfo linkInfo;
    private String type;
    private String summary;

    public static ThemeItem parse(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        JSONObject data = jsonObj.optJSONObject("itemdata");
        if (data != null) {
            jsonObj = data;
        }
        ThemeItem ret = new ThemeItem();
        ret.setAppInfo(CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, jsonObj.optJSONObject("appinfo")));
        ret.setSummary(jsonObj.optString("summary"));
        ret.setId(jsonObj.optString("id"));
        ret.setTitle(jsonObj.optString("title"));
        ret.setIcon(jsonObj.optString("icon"));
        // Any nonzero status means focused; a missing status reads as 0, so the item is not
        // focused.
        ret.setFocus(jsonObj.optLong("status") != 0);
        ret.setFocusNum(jsonObj.optLong("count"));
        ret.setPostNum(jsonObj.optLong("post_num"));
        ret.setDescription(jsonObj.optString("brief"));
        // type falls back to "theme" only when the key is absent.
        ret.type = jsonObj.optString("type", "theme");
        ret.linkJson = jsonObj.optJSONObject("link_info");
        // The raw link_info object is kept in linkJson alongside the parsed route, with "" as the
        // parser's second argument.
        ret.linkInfo = RouteInfoParser.parseRouteInfo(ret.linkJson, "");
        return ret;

    }

    /**
     * Returns null, not an empty list, when theme_list is missing or empty, and skips non-object
     * entries. jsonObject must be non-null.
     */
    public static List<ThemeItem> parseList(JSONObject jsonObject) {
        List<ThemeItem> ret = null;

        JSONArray list = jsonObject.optJSONArray("theme_list");
        if (list != null && list.length() > 0) {
            ret = new ArrayList<ThemeItem>();

            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.optJSONObject(i);
                if (entry != null) {
                    ThemeItem item = new ThemeItem();
                    item.setId(entry.optString("id"));
                    item.setTitle(entry.optString("title"));
                    item.setIcon(entry.optString("icon"));
                    item.setFocus(entry.optLong("status") != 0);
                    item.setFocusNum(entry.optLong("count"));
                    item.setPostNum(entry.optLong("post_count"));
                    item.setDescription(entry.optString("brief"));
                    item.type = entry.optString("type", "theme");
                    // linkJson is not set here, so getLinkJson returns null for these items.
                    item.linkInfo = RouteInfoParser.parseRouteInfo(entry.optJSONObject("link_info"), "");
                    ret.add(item);

                }
            }

        }
        return ret;
    }


    public RoutInfo getLinkInfo() {
        return linkInfo;
    }

    public String getType() {
        return type;
    }

    public JSONObject getLinkJson() {
        return linkJson;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}

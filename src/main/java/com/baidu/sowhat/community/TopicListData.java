/*
 * Parses a topic-list card: the title and theme entries are read from itemdata, and the card is
 * dropped unless at least one theme parses.
 */
package com.baidu.sowhat.community;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListData implements Serializable {
    /** 卡片标题 */
    public String title;

    public List<ThemeItem> themes = new ArrayList<ThemeItem>();

    /**
     * json转item
     */
    public static TopicListData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null) {
            return null;
        }
        TopicListData data = new TopicListData();
        data.title = itemData.optString("title");

        JSONArray themeList = itemData.optJSONArray("theme_list");

        // Null for a missing or empty theme_list, and again below when every entry fails, so a
        // returned card always holds one or more themes.
        if (themeList == null || themeList.length() == 0) {
            return null;
        }

        for (int i = 0; i < themeList.length(); i++) {
            try {
                // getJSONObject throws for a non-object entry, which is logged and skipped, as is
                // any entry ThemeItem.parse returns null for.
                ThemeItem item = ThemeItem.parse(themeList.getJSONObject(i));
                if (item != null) {
                    data.themes.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (data.themes.size() == 0) {
            return null;
        }

        return data;
    }
}

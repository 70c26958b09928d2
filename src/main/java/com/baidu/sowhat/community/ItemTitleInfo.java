/*
 * Parses a title row from a feed item. Unlike the sibling parsers it needs the "itemdata" wrapper
 * and returns null without it.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ItemTitleInfo implements Serializable {
    public String title;
    public String fromInfo;

    public static ItemTitleInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        json = json.optJSONObject("itemdata");
        if (json == null) {
            return null;
        }
        ItemTitleInfo info = new ItemTitleInfo();
        info.title = json.optString("title");
        info.fromInfo = json.optString("from_info");
        // An empty or absent title makes the result null, even though the other fields were
        // already read.
        if (TextUtils.isEmpty(info.title)) {
            return null;
        }
        return info;
    }
}

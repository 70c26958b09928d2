/*
 * Parses a headline card whose id, headline, icon and brief come from the nested itemdata object.
 */
package com.baidu.appsearch.cardstore.model;

import java.io.Serializable;

import org.json.JSONObject;

public class HeadlineItem implements Serializable {

    public String id;
    public String headline;
    public String icon;
    public String brief;
    public String fParam;

    public static HeadlineItem parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        JSONObject itemData = json.optJSONObject("itemdata");
        // Null or empty itemdata gives null; an itemdata with any key yields an item even when all
        // four text fields are empty.
        if ((itemData == null) || (itemData.length() == 0)) {
            return null;
        }

        HeadlineItem item = new HeadlineItem();

        item.id = itemData.optString("id");
        item.headline = itemData.optString("headline");
        item.icon = itemData.optString("icon");
        item.brief = itemData.optString("brief");
        // f is read from the outer object, not from itemdata.
        item.fParam = json.optString("f");

        return item;
    }
}

/*
 * Parses a text description card, taking desc from the itemdata object.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DescriptionItem implements Serializable {

    public String desc;

    public static DescriptionItem parse(JSONObject json) {
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null) {
            return null;
        }

        DescriptionItem item = new DescriptionItem();

        item.desc = itemData.optString("desc");

        // Whitespace-only text counts as empty, so a desc made only of spaces makes the card null;
        // the stored desc keeps its untrimmed value.
        if (TextUtils.isEmpty(item.desc.trim())) {
            return null;
        }

        return item;
    }
}

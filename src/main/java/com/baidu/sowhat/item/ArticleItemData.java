/*
 * Keeps the child cards' raw JSON array from a card's itemdata without parsing it; a card without
 * itemdata or an items array yields null.
 */
package com.baidu.sowhat.item;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 包含下级卡片原始json的数据
 *
 */
public class ArticleItemData implements Serializable {
    /**
     * 下级卡片数据
     */
    private JSONArray items;

    public JSONArray getItems() {
        return items;
    }

    /**
     * json转item
     */
    public static ArticleItemData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null) {
            return null;
        }
        ArticleItemData infoData = new ArticleItemData();
        JSONArray items = itemData.optJSONArray("items");
        if (items == null) {
            return null;
        }
        // The array is kept by reference from the source JSON, and an empty array is accepted.
        infoData.items = items;

        return infoData;
    }
}

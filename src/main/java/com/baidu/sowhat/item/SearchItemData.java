/*
 * Parses the shared title sub-card from a card's itemdata: title, right-button text, index and
 * source tag.
 */
package com.baidu.sowhat.item;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 公用子卡信息（标题）
 *
 */
public class SearchItemData implements Serializable {
    /**
     * 卡片标题
     */
    public String title;
    public String rightButton;
    public int index;
    /** 来源 */
    public String from;

    /**
     * json转item
     */
    public static SearchItemData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null) {
            return null;
        }
        SearchItemData item = new SearchItemData();
        item.title = itemData.optString("title");
        item.rightButton = itemData.optString("right_btn");
        item.index = itemData.optInt("index");
        item.from = itemData.optString("f");
        // A card without a title is dropped even when its other fields are set; a missing index
        // reads 0.
        if (TextUtils.isEmpty(item.title)) {
            return null;
        }
        return item;
    }
}

/*
 * Parses a titled list of theme items from "itemdata". It returns null when that object is missing
 * or empty or yields no items, so a returned card always has at least one item.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.sowhat.community.ThemeItem;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class TitledListCard implements Serializable {
    public String title;
    public List<ThemeItem> items;
    public static TitledListCard parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null || itemData.length() == 0) {
            return null;
        }
        TitledListCard card = new TitledListCard();
        // The title may be empty; only the item list decides whether a card is returned.
        card.title = itemData.optString("title");
        card.items = ThemeItem.parseList(itemData);
        if (card.items == null || card.items.size() == 0) {
            return null;
        }
        return card;
    }
}

/*
 * Parses a card holding a detail background URL, the app it belongs to and a status tag, all read
 * from the item's "itemdata" object.
 */
package com.baidu.appsearch.cardstore.model;

import org.json.JSONObject;

public class DetailBackgroundCard extends BaseAppCard {
    public String detailBackground;

    /**
     * A null "itemdata" returns null. With no "detail_background" the value is "".
     */
    public static DetailBackgroundCard parse(JSONObject json) {
        DetailBackgroundCard card;
        if (json == null) {
            return null;
        }
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null) {
            return null;
        }

        card = new DetailBackgroundCard();
        card.detailBackground = itemData.optString("detail_background");
        JSONObject content = itemData.optJSONObject("appinfo");

        // app is null when "appinfo" is absent, and statusTag falls back to 0 when "status_tag" is
        // missing.
        card.app = parseAppInfo(content);
        card.statusTag = itemData.optInt("status_tag");
        return card;
    }

}

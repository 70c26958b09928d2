/*
 * Parses a subscription card around one app from "itemdata" and returns null when that app cannot
 * be parsed. It then reads the online time, subscription state, count and gift text.
 */
package com.baidu.appsearch.cardstore.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SubscribeCard implements Serializable {
    public AppItemInfo app;
    public String onlineTime;
    public int subscribeState;
    public int subscribeNum;
    public String subscribeGift;

    public static SubscribeCard parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject itemData = json.optJSONObject("itemdata");
        SubscribeCard card = new SubscribeCard();
        JSONObject content = itemData.optJSONObject("appinfo");
        if (content != null) {
            card.app = AppItemInfo.parse(content);
        }
        if (card.app == null) {
            return null;
        }
        card.onlineTime = itemData.optString("online_time");
        // A missing "subscribe_state" gives -1, unlike the count, which falls back to 0, and the
        // strings, which fall back to empty.
        card.subscribeState = itemData.optInt("subscribe_state", -1);
        card.subscribeNum = itemData.optInt("subscribe_num");
        card.subscribeGift = itemData.optString("subscribe_gift");
        return card;
    }
}

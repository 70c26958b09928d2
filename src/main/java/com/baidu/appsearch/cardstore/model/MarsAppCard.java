/*
 * Card pairing an app with a mars_url, built either from an existing AppItemInfo or from a card's
 * itemdata.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MarsAppCard implements Serializable {

    public AppItemInfo appInfo;
    public String marsUrl;

    public MarsAppCard() {

    }

    /**
     * Takes the URL from the app item itself; appinfo must be non-null.
     */
    public MarsAppCard(AppItemInfo appinfo) {
        appInfo = appinfo;
        marsUrl = appinfo.getMarsUrl();
    }

    public static MarsAppCard parse(JSONObject cardJson) {
        if (cardJson == null) {
            return null;
        }
        JSONObject data = cardJson.optJSONObject("itemdata");
        if (data == null) {
            return null;
        }

        MarsAppCard card = new MarsAppCard();
        card.appInfo = AppItemInfo.parse(data.optJSONObject("appinfo"));
        card.marsUrl = data.optString("mars_url");

        // parse accepts the card only when both the app and a non-empty mars_url are present.
        if (!TextUtils.isEmpty(card.marsUrl) && card.appInfo != null) {
            return card;
        }
        return null;
    }
}

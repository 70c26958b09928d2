/*
 * Pairs a gift count with an app card, parsed from JSON and externalized as the card object
 * followed by the count.
 */
package com.baidu.appsearch.module;

import com.baidu.appsearch.cardstore.model.AppItemInfo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

public class GiftInfo implements Externalizable {
    public AppItemInfo card;
    public int giftCount;

    @Override
    public void readExternal(ObjectInput is) throws IOException, ClassNotFoundException {
        card = (AppItemInfo) is.readObject();
        giftCount = is.readInt();
    }

    @Override
    public void writeExternal(ObjectOutput os) throws IOException {
        os.writeObject(card);
        os.writeInt(giftCount);
    }

    /**
     * 解析礼包数量与卡片，卡片解析失败时返回 null
     */
    public static GiftInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        GiftInfo giftInfo = new GiftInfo();
        giftInfo.giftCount = json.optInt("gift_count");
        // Negative counts are clamped, so -3 becomes 0; a missing key already gives 0.
        if (giftInfo.giftCount < 0) {
            giftInfo.giftCount = 0;
        }
        // The card is parsed from the same JSON object; without a card the whole result is null.
        giftInfo.card = AppItemInfo.parse(json);
        if (giftInfo.card == null) {
            return null;
        }
        return giftInfo;
    }
}

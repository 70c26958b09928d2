/*
 * Parses gift data that also carries a "typeicon" string. GiftInfo.fill fills the inherited fields
 * of the new instance, and a null result from it fails the whole parse. A missing "typeicon" gives
 * an empty string.
 */
package com.baidu.appsearch.distribute.data;

import com.baidu.appsearch.gift.GiftInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 带typeicon属性的礼包数据
 */

public class TypeIconGiftData extends GiftInfo implements Serializable {

    public String typeIcon;

    public static TypeIconGiftData parseTypeIcon(JSONObject data) {
        if (null == data) {
            return null;
        }

        TypeIconGiftData typeIconGiftData = new TypeIconGiftData();
        GiftInfo giftInfo = GiftInfo.fill(data, typeIconGiftData);
        if (null == giftInfo) {
            return null;
        }
        typeIconGiftData.typeIcon = data.optString("typeicon", "");
        return typeIconGiftData;
    }
}

/*
 * Extends GiftInfo with a detail type and an optional recommended card item. It is parsed by
 * parse2 from the "data" object that GiftDetailRequestor receives.
 */
package com.baidu.appsearch.gift;

import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.module.CommonItemInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 单个礼包详情页信息
 *
 */
public class GiftRecommendInfo extends GiftInfo implements Serializable{
    public int detailType;
    public CommonItemInfo recommendItem;

    public static GiftRecommendInfo parse2(JSONObject jobj) {
        GiftRecommendInfo giftInfo = new GiftRecommendInfo();
        fill(jobj, giftInfo);
        giftInfo.detailType = jobj.optInt("detailtype");
        // Only detail type 2 reads "recommendB" and turns it into a card item through
        // CardFactoryWrapper. Any other type, a missing object or a failed parse leaves
        // recommendItem null.
        if(giftInfo.detailType == 2){
            JSONObject recommend = jobj.optJSONObject("recommendB");
            if(recommend!= null){
                CommonItemInfo recommendapp = CardFactoryWrapper.getInstance().parseItemFromJson(recommend, null);
                if(recommendapp != null){
                    giftInfo.recommendItem = recommendapp;
                }
            }
        }
        return giftInfo;
    }
}

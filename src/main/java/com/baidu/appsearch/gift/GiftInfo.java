/*
 * Models one gift and builds it from server JSON. parse unwraps "itemdata" and passes it to fill,
 * which fills an instance it is given, so subclasses such as GiftRecommendInfo can reuse it. fill
 * returns null when either argument is null, when "gift_id" is missing or any read throws, or when
 * the gift count is not positive. A missing title is then built from price and gift name. The
 * mutable state field is read by OvalGiftGetButton to choose its look.
 */
package com.baidu.appsearch.gift;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.module.BaseItemInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * the gift's information
 *
 */
public class GiftInfo extends BaseItemInfo implements Serializable {

    public String giftId;
    public String title;
    public String giftName;
    public int remainNum;
    public int totalNum;
    public String price;
    public String icon;
    public String intro;// 礼包描述
    public String usage;// 详细的礼包使用说明
    public String expiredTime;
    public long endTime;
    public String code;
    public String from;
    public String fromIcon;
    public AppItemInfo appInfo; //gift related app info
    public GiftAppTarget vipAppInfo; //vip gift app info
    public String vipDesc; //vip gift description
    public String fromPage;// from page parameter
    public int count; // gift count
    /**
     * OvalGiftGetButton treats 1, 3 and 4 as requests in progress and 2 as the order state. The
     * default 0 falls into its claim, copy or expired branch.
     */
    public int state = 0;

    public String trackingParam;

    public String advItem;
    public long timeStamp;
    public int itemType; // 礼包item类型
    public boolean isOrdered;
    public boolean isTimeout;
    public String orderId;

    @Override
    public void setExf(String exf) {
        super.setExf(exf);
    }

    /**
     * Unlike fill, parse always reads the nested "itemdata", so an object without that key yields
     * null.
     */
    public static GiftInfo parse(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        GiftInfo giftItem = new GiftInfo();
        JSONObject iData = jObj.optJSONObject("itemdata");
        return fill(iData, giftItem);
    }

    public static GiftInfo fill(JSONObject jobj, GiftInfo gift) {
        if (jobj == null || gift == null) {
            return null;
        }
        try {
            // getString throws when "gift_id" is absent, and the catch turns that into a null
            // result. Every other field takes the opt default: "", 0 or false.
            gift.giftId = jobj.getString("gift_id");
            gift.giftName = jobj.optString("gift_name");
            gift.remainNum = jobj.optInt("remain_num");
            gift.totalNum = jobj.optInt("total_num");
            gift.price = jobj.optString("price");
            gift.intro = jobj.optString("intro");
            gift.code = jobj.optString("code");
            gift.icon = jobj.optString("icon");
            gift.fromPage = jobj.optString("f");
            gift.trackingParam = jobj.optString("tj");
            gift.advItem = jobj.optString("adv_item");
            gift.usage = jobj.optString("usage");
            gift.expiredTime = jobj.optString("expired_time");
            gift.endTime = jobj.optLong("end_time");
            gift.from = jobj.optString("from");
            gift.fromIcon = jobj.optString("from_icon");
            gift.vipDesc = jobj.optString("vipdegsc");
            if (jobj.has("appinfo")) {
                gift.appInfo = AppItemInfo.parse(jobj.optJSONObject("appinfo"));
            }
            
            if(jobj.has("vipappinfo")){
                    gift.vipAppInfo = GiftAppTarget.fromJson(jobj.optJSONObject("vipappinfo"));
             }
            
            gift.isOrdered = jobj.optBoolean("is_ordered", false);
            gift.isTimeout = jobj.optBoolean("is_timeout", false);
            gift.orderId = jobj.optString("order_id");

            // "gift_count" is used when "count" is 0 or missing. For example, count absent and
            // gift_count 5 gives 5, while both absent gives 0 and the gift is rejected.
            gift.count = jobj.optInt("count");
            if (gift.count == 0) {
                gift.count = jobj.optInt("gift_count");
            }
            if (gift.count <= 0) {
                return null;
            }

            gift.itemType = jobj.optInt("itemtype", 0);
            gift.title = jobj.optString("title");
            // Leaves a non-empty server title as is and builds one only when it is empty.
            gift.buildTitle();

        } catch (Exception e) {
            return null;
        }
        return gift;
    }

    /**
     * Builds the title as price plus "元", followed by the part of giftName after its first ">".
     * For example, price "10" and giftName "Game>Starter pack" give "10元Starter pack". A ">" at
     * index 0, or no ">" at all, adds no suffix, and with no price either the title stays empty.
     */
    private void buildTitle() {
        if (!TextUtils.isEmpty(title)) {
            return;
        }

        String prefix = "";
        String suffix = "";
        if (!TextUtils.isEmpty(price)) {
            prefix = price + "元";
        }
        if (!TextUtils.isEmpty(giftName)) {
            int pos = giftName.indexOf(">");
            if (pos > 0) {
                try {
                    suffix = giftName.substring(pos + 1);
                } catch (Exception e) {

                }
            }
        }

        title = prefix + suffix;
    }

}

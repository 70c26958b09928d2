/*
 * Pre-order game item parsed from server JSON on top of AppItemInfo's base app fields. fromJson
 * unwraps an optional "itemdata" object and hands off to fillFromJson. That method returns null
 * when required data is missing; otherwise it fills the order fields, with -1 or empty defaults
 * for absent keys.
 */
package com.baidu.appsearch.games.order;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.model.AppItemInfo;

import org.json.JSONObject;

public class GameAppointmentInfo extends AppItemInfo {
    public String summary;

    public String onlineTime2;

    public String orderPid;

    /**
     * -1 means the count is absent; fillFromJson uses the same default.
     */
    public int orderNum = -1;
    public int orderState;
    public int phoneState;

    public String imageUrl;

    public String[] tags;


    public String headPic;

    public String orderH5Url;

    public boolean isOrderOnline;

    public boolean isTodayOnline;

    public static GameAppointmentInfo fromJson(JSONObject jsonObject) {
        GameAppointmentInfo item = new GameAppointmentInfo();
        // Null input gives null.
        if (jsonObject == null) return null;
        JSONObject itemData = jsonObject.optJSONObject("itemdata");
        // Accepts both a wrapped {"itemdata":{...}} object and the bare item object.
        if (itemData != null) jsonObject = itemData;
        return fillFromJson(jsonObject, item);
    }

    public static GameAppointmentInfo fillFromJson(JSONObject json, GameAppointmentInfo item) {
        if (json == null || item == null) return null;
        if (!json.has("appinfo")) return null;
        // Base app parsing must succeed, otherwise the item is discarded.
        if (AppItemInfo.parseWithBase(json.optJSONObject("appinfo"), item) == null) return null;

        item.isOrderOnline = json.optBoolean("is_order_online");

        // A game that is not yet online is rejected unless both online_time and order_num are
        // present; for example, is_order_online false with only online_time returns null. Online
        // games need neither key.
        if (!item.isOrderOnline && (!json.has("online_time") || !json.has("order_num"))) {//未上线且缺少上线时间或预约数时不展示
            return null;
        }
        item.orderH5Url = json.optString("order_h5");
        item.onlineTime2 = json.optString("online_time");
        item.summary = json.optString("summary");
        item.orderNum = json.optInt("order_num", -1);
        // Both states default to -1 when the key is absent.
        item.orderState = json.optInt("order_state", -1);
        item.phoneState = json.optInt("phone_state", -1);

        item.imageUrl = json.optString("img_url");

        // A missing tag gives an empty string and so an empty array; "rpg online" gives
        // ["rpg","online"], while a double space yields an empty element between them.
        item.tags = splitTags(json.optString("tag"));

        item.headPic = json.optString("head_pic");
        if (TextUtils.isEmpty(item.headPic)) {
            // Falls back to head_pic under appinfo.game_appointment when the top-level value is
            // missing or empty.
            JSONObject orderJson = json.optJSONObject("appinfo").optJSONObject("game_appointment");
            if (orderJson != null) {
                item.headPic = orderJson.optString("head_pic");
            }
        }
        item.isTodayOnline = json.optBoolean("today_online");
        item.orderPid = json.optString("order_pid");
        return item;
    }

    protected static String[] splitTags(String rawTags) {
        String[] result;
        if (rawTags == null || rawTags.length() == 0) {
            result = new String[0];
        } else {
            result = rawTags.split(" ");
        }
        return result;
    }

}

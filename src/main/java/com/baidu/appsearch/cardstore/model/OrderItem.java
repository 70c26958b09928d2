/*
 * Parses a pre-order card. The app info is required, and order state, count, gift and online time
 * are copied from itemdata.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderItem implements Serializable {

    public SrvAppInfo appInfo;
    public int orderState;
    public String orderPid;
    public String onlineTime;
    public int orderNum;
    public String gift;
    public boolean orderOnline;

    public static OrderItem parse(JSONObject json) {
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null) {
            return null;
        }

        OrderItem orderItem = new OrderItem();
        // A missing or unparsable appinfo makes the whole card null.
        orderItem.appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, itemData.optJSONObject("appinfo"));
        if (orderItem.appInfo == null) {
            return null;
        }
        // order_state defaults to -1 when it is absent.
        orderItem.orderState = itemData.optInt("order_state", -1);
        orderItem.orderPid = itemData.optString("order_pid");
        orderItem.onlineTime = itemData.optString("online_time");
        orderItem.orderNum = itemData.optInt("order_num");
        orderItem.gift = itemData.optString("gift");
        // A true is_order_online replaces whatever order_state held with 3; when it is false or
        // absent, order_state stays as read.
        if (itemData.optBoolean("is_order_online", false)) {
            orderItem.orderState = 3;
        }

        return orderItem;
    }
}

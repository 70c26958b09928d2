/*
 * Parses the reservation state of one package from the data object. parse returns null unless data
 * exists and packageid is non-empty.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 预约状态信息。
 */
public class OrderStateInfo implements Serializable {

    public String packageId;

    public int orderState;

    public int phoneState;

    public static OrderStateInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }

        OrderStateInfo info = new OrderStateInfo();

        info.packageId = data.optString("packageid");
        // Both states become -1 when their key is missing or not a number.
        info.orderState = data.optInt("order_state", -1);
        info.phoneState = data.optInt("phone_state", -1);

        if (TextUtils.isEmpty(info.packageId)) {
            return null;
        }

        return info;
    }
}

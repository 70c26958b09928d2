package com.baidu.appsearch.games.model;

import com.baidu.appsearch.cardstore.model.AppItemInfo;

import org.json.JSONObject;

/**
 * 新游预约榜的一项：应用信息加预约状态、预约数、标签和名次
 */
public class OrderAppInfo extends AppItemInfo {
    /** 预约状态：1 已预约，0 未预约 */
    public int subscribeState;
    public int orderNum;
    public String tag;
    private int rank;

    public static OrderAppInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Accepts both the bare item and one wrapped in "itemdata".
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData != null) {
            json = itemData;
        }
        OrderAppInfo info = new OrderAppInfo();
        // Without parseable base app info, the whole item is dropped.
        if (AppItemInfo.parseWithBase(json.optJSONObject("appinfo"), info) == null) {
            return null;
        }
        info.subscribeState = json.optInt("order_state", 0);
        // Defaults when a field is absent: state 0 (not subscribed), order count -1, empty tag,
        // rank 0.
        info.orderNum = json.optInt("order_num", -1);
        info.tag = json.optString("tag");
        info.rank = json.optInt("rank", 0);
        return info;
    }

    public int getRank() {
        return rank;
    }
}

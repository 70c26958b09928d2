package com.baidu.appsearch.cardstore.appdetail.infos;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 应用详情页数据完整地址信息
 *
 */

public class DataUrlInfo {
    /**
     * 数据完整地址
     */
    public String dataUrl; 

    /**
     * Returns null if there is no data URL. A missing "itemdata" object also returns null.
     */
    public static DataUrlInfo parseFromJson(JSONObject json) {

        if (json == null) {
            return null;
        }

        JSONObject data = json.optJSONObject("itemdata");
        if (data == null) {
            return null;
        }

        DataUrlInfo info = new DataUrlInfo();

        info.dataUrl = data.optString("dataurl");

        // An empty "dataurl" is treated the same as a missing one.
        if (TextUtils.isEmpty(info.dataUrl)) {
            return null;
        }

        return info;
    }
}

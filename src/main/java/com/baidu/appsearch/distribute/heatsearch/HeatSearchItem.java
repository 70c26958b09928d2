/*
 * Parses an app entry from JSON, adding heat-ranking fields on top of the base app fields that
 * AppItemInfo.parseWithBase fills in. fromJson creates a fresh item and delegates to parseInto,
 * which can also refill an existing instance.
 */
package com.baidu.appsearch.distribute.heatsearch;

import com.baidu.appsearch.cardstore.model.AppItemInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class HeatSearchItem extends AppItemInfo implements Serializable {
    public int heatValue;
    public String risePercent;
    public String heatSearch;

    public static HeatSearchItem fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return parseInto(jsonObject, new HeatSearchItem());
    }

    public static HeatSearchItem parseInto(JSONObject jsonObject, HeatSearchItem appInfo){
        if (jsonObject == null || appInfo == null) {
            return null;
        }
        // Fields are read from the nested itemdata object when it is present, otherwise from the
        // top-level object.
        JSONObject obj = jsonObject.optJSONObject("itemdata");
        if (obj != null) {
            jsonObject = obj;
        }
        if (AppItemInfo.parseWithBase(jsonObject, appInfo) == null) return null;
        appInfo.heatValue = jsonObject.optInt("heat_value", 0);
        appInfo.risePercent = jsonObject.optString("rise_percent");
        appInfo.heatSearch = jsonObject.optString("heat_search");

        return appInfo;
    }

}

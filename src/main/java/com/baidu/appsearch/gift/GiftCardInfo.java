/*
 * Holds the data of a gift card read from JSON: icon, title, description, a route target and an
 * "f" parameter. parse accepts either the item object itself or a wrapper that holds it under
 * "itemdata". It returns null for entries without a route, icon or title.
 */
package com.baidu.appsearch.gift;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

public class GiftCardInfo implements Serializable{
    private String icon, title, desc;
    private RoutInfo routInfo;
    private String fParam;
    
 public static GiftCardInfo parse(JSONObject rawData) {
        if (rawData == null) {
            return null;
        }
        // When "itemdata" is absent, the fields are read from the top-level object instead.
        JSONObject iData = rawData.optJSONObject("itemdata");
        if (iData != null) {
            rawData = iData;
        }
        String icon = rawData.optString("gift_icon");
        String title = rawData.optString("gift_title");
        String desc = rawData.optString("gift_desc");
        String fParam = rawData.optString("f");
        RoutInfo routInfo = RouteInfoParser.parseRouteInfo(rawData.optJSONObject("link_info"), "");
        // Only the route, icon and title are required. desc and f may end up as empty strings,
        // since optString returns "" for missing keys.
        if (routInfo == null || TextUtils.isEmpty(icon) || TextUtils.isEmpty(title)) {
            return null;
        }
        GiftCardInfo result = new GiftCardInfo();
        result.setDesc(desc);
        result.setIcon(icon);
        result.setTitle(title);
        result.setRoutInfo(routInfo);
        result.setFParam(fParam);
        return result;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public RoutInfo getRoutInfo() {
        return routInfo;
    }

    public void setRoutInfo(RoutInfo routInfo) {
        this.routInfo = routInfo;
    }

    public void setFParam(String fParam) {
        this.fParam = fParam;
    }
}

/*
 * Turns a "home_page_corner" JSON object into a plain holder: icon URL, parsed route info, an int
 * time and three optional tip strings.
 */
package com.baidu.appsearch.hidownload;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import org.json.JSONObject;

/**
 * 主页角标信息
 */
public class HomeCornerInfo {

    public String iconUrl;

    public RoutInfo linkInfo;

    public int time;

    public String slideTip;

    public String beforeClickTip;

    public String afterClickTip;

    /**
     * Null JSON gives null. Missing string keys become "" through optString, a missing "time"
     * becomes 0, and without a "tips" object the three tip fields stay null.
     */
    public static HomeCornerInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        HomeCornerInfo info = new HomeCornerInfo();
        info.iconUrl = json.optString("icon");
        info.linkInfo = RouteInfoParser.parseRouteInfo(json.optJSONObject("link_info"), "");
        info.time = json.optInt("time");
        JSONObject tips = json.optJSONObject("tips");
        if (tips == null) {
            return info;
        }
        info.slideTip = tips.optString("slide_tip");
        info.beforeClickTip = tips.optString("before_click_tip");
        info.afterClickTip = tips.optString("after_click_tip");
        return info;
    }
}

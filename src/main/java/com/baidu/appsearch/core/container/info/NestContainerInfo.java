/*
 * Fills the shared title, source, tag and right-icon fields from the JSON "data" object and leaves
 * the instance untouched when that object is missing.
 */
package com.baidu.appsearch.core.container.info;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import org.json.JSONObject;

/**
 * 组容器统一装修数据结构
 */
@Keep
public class NestContainerInfo extends ContainerInfo {

    public String mTitle;

    /**
     * Holds the "tag" value.
     */
    public String mUrl;

    /** 右侧图标的URL地址 */
    public String mRightIcon;

    /** 右侧图标的跳转结构 */
    public RoutInfo mRightJump;

    public static void parseFromJson(JSONObject json, NestContainerInfo info) {

        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        info.mTitle = data.optString("title");
        info.mFrom = data.optString("f");
        info.mUrl = data.optString("tag");
        // "f" takes precedence; "from" is used only when "f" is absent or empty, since optString
        // returns an empty string for a missing key.
        if (TextUtils.isEmpty(info.mFrom)) {
            info.mFrom = data.optString("from");
        }
        info.mRightIcon = data.optString("right_icon");
        info.mRightJump = RouteInfoParser.parseRouteInfo(
                data.optJSONObject("right_icon_jump"), "");
    }

}

/*
 * Parses navigation bar settings: title, source tag, which buttons show, background colour and a
 * jump route. A null input gives null; a missing "data" returns the field defaults, which differ
 * from the parser's defaults, since showSearchIcon is false there but true when "data" lacks the
 * key.
 */
package com.baidu.appsearch.distribute.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

public class TitleBarInfo implements Serializable {
    private String title;
    private boolean showSearchIcon = false;  // 导航搜索按钮是否显示，默认不显示
    private boolean showSubscribeIcon = false;  // 导航订阅按钮是否显示，默认不显示
    //导航下载按钮是否显示，默认显示
    public boolean showDownloadButton = true;

    private String from = "";
    // 导航栏背景颜色，默认白色
    private int bgColor = Color.WHITE;

    /**
     * Route for the bar's jump; set from "jump" only when "data" is present.
     */
    private RoutInfo jump;

    public static TitleBarInfo fromJson(JSONObject jObject) {
        if (jObject == null) {
            return null;
        }
        JSONObject dObject = jObject.optJSONObject("data");
        TitleBarInfo info = new TitleBarInfo();
        if (dObject == null) {
            return info;
        }
        info.title = dObject.optString("title");
        info.from = dObject.optString("f");
        // The download button defaults to true whether or not "data" is present.
        info.showDownloadButton = dObject.optBoolean("show_download_button", true);
        info.showSearchIcon = dObject.optBoolean("show_search_icon", true);
        info.showSubscribeIcon = dObject.optBoolean("show_subscribe_icon",false);

        // An empty or absent colour leaves white; a value Color.parseColor rejects, such as
        // "blue-ish", throws and is caught, also giving white, while "#FF0000" gives red.
        String color = dObject.optString("bg_color");
        if (!TextUtils.isEmpty(color)) {
            try {
                info.bgColor = Color.parseColor(color);
            } catch (Exception e) {
                info.bgColor = Color.WHITE;
            }
        }

        info.jump = RouteInfoParser.parseRouteInfo(dObject.optJSONObject("jump"), null);

        return info;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowSearchIcon() {
        return showSearchIcon;
    }

    public boolean isShowSubscribeIcon() {
        return showSubscribeIcon;
    }

    public RoutInfo getJump() {
        return jump;
    }
}

/*
 * Holds one resource entry: name, title, icon URL and a route parsed from link_info with the
 * caller's source. parse returns null only for a null object. Missing strings become empty, and a
 * missing link_info reaches RouteInfoParser as null.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import org.json.JSONObject;

/**
 * 资源
 */
public class ResourceInfo {
    /**
     * 资源名字
     */
    public String name;
    /**
     * 标题
     */
    public String title;
    /**
     * 图标
     */
    public String iconUrl;
    /**
     * 链接信息
     */
    public RoutInfo linkInfo;

    public static ResourceInfo parse(JSONObject json, String source) {
        if (json == null) {
            return null;
        }

        ResourceInfo info = new ResourceInfo();

        info.name = json.optString("name");
        info.title = json.optString("title");
        info.iconUrl = json.optString("icon");
        info.linkInfo = RouteInfoParser.parseRouteInfo(json.optJSONObject("link_info"), source);

        return info;
    }
}

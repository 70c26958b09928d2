/*
 * Reads a serializable title and route pair from JSON: "title" as text, and the "link_info" object
 * through the route parser with an empty string as its second argument; null input gives null.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

public class TitleLinkInfo implements Serializable {

    public String title;

    public RoutInfo linkInfo;

    public static TitleLinkInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        TitleLinkInfo info = new TitleLinkInfo();
        info.title = json.optString("title");
        info.linkInfo = RouteInfoParser.parseRouteInfo(json.optJSONObject("link_info"), "");
        return info;
    }

}

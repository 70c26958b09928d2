/*
 * Parses a title, a count and a link route from a card's "itemdata" object and exposes them
 * through read-only getters.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 带有更多标题信息
 *
 */

public class TitleCountInfo implements Serializable {

    private String title;
    private int count;
    private RoutInfo linkInfo;

    public static TitleCountInfo parseFromJson(JSONObject json) {
        JSONObject object = json.optJSONObject("itemdata");
        if (object == null) {
            return null;
        }

        TitleCountInfo info = new TitleCountInfo();
        info.title = object.optString("title");
        info.count = object.optInt("count");
        JSONObject linkObject = object.optJSONObject("link_info");
        if (linkObject != null) {
            info.linkInfo = RouteInfoParser.parseRouteInfo(linkObject, null);
        }
        // The item is kept only when it has something to open: a count of 0 (also the value for a
        // missing key) or an absent or unparsable link_info returns null. The title may still be
        // empty.
        if (info.count == 0 || info.linkInfo == null) {
            return null;
        }

        return info;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public RoutInfo getLinkInfo() {
        return linkInfo;
    }
}

/*
 * Wraps the route parsed from data.link_info. parse returns null if the object, data, link_info or
 * the parsed route is missing.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 链接卡片
 */

public class LinkCard implements Serializable {

    private RoutInfo linkInfo;

    public static LinkCard parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return null;
        }
        LinkCard ret = new LinkCard();
        JSONObject linkInfo = data.optJSONObject("link_info");
        if (linkInfo == null) {
            return null;
        }
        // The null second argument differs from the "" that CommunityCard and ThemeItem pass to
        // the same parser.
        RoutInfo info = RouteInfoParser.parseRouteInfo(linkInfo, null);
        if (info == null) {
            return null;
        }
        ret.setLinkInfo(info);
        return ret;
    }


    /**
     * The only place linkInfo is assigned; this class has no getter for it.
     */
    @SuppressWarnings("unused")
    public void setLinkInfo(RoutInfo linkInfo) {
        this.linkInfo = linkInfo;
    }
}

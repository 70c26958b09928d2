/*
 * Parses a topic link with a title, subtitle, topic id and route, taking its f value from the
 * parsed route.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicLinkItem implements Serializable {

    public RoutInfo linkInfo;
    public String title;
    public String subtitle;
    public String topicId;
    public String fParam;

    public static TopicLinkItem parse(JSONObject json, String sourceId) {
        if (json == null) {
            return null;
        }

        TopicLinkItem item = new TopicLinkItem();
        JSONObject itemData = json.optJSONObject("itemdata");
        item.title = itemData.optString("title");
        item.subtitle = itemData.optString("subtitle");
        item.topicId = itemData.optString("topicid");
        item.linkInfo = RouteInfoParser.parseRouteInfo(itemData
                .optJSONObject("link_info"), sourceId);

        // fParam comes from the route, not from the JSON; with no route it stays null.
        if (item.linkInfo != null) {
            item.fParam = item.linkInfo.getFParam();
        }

        // A non-null json always yields an item, even when the route is null and all texts are
        // empty.
        return item;
    }

    public String getFParam() {
        return this.fParam;
    }
}

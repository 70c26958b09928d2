/*
 * Parses a topic header: a required title, a subtitle, a topic id, an install-filter flag, and a
 * route whose parser depends on the type of link_info.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicHeaderItem implements Serializable {
    public RoutInfo linkInfo;
    public String title;
    public String subtitle;
    public String topicId;
    /**
     * Defaults to true; TopicGroupData reads it to skip apps that are already installed.
     */
    public boolean filterInstall = true;
    public int maxCount = 3;

    public boolean flag;
    public static TopicHeaderItem parse(JSONObject json, String sourceId) {
        if (json == null) {
            return null;
        }

        TopicHeaderItem item = new TopicHeaderItem();
        JSONObject itemData = json.optJSONObject("itemdata");
        item.title = itemData.optString("title");
        // An empty title rejects the header, which in turn rejects a TopicGroupData built from it.
        if (TextUtils.isEmpty(item.title)) {
            return null;
        }
        item.subtitle = itemData.optString("subtitle");
        item.topicId = itemData.optString("topicid");
        item.filterInstall = itemData.optBoolean("filterinstall", true);
        // A link_info of type 81 is parsed with parseRouteInfoWithFlag and true; any other type,
        // or a missing link_info, goes to plain parseRouteInfo.
        if (itemData.optJSONObject("link_info") != null
                && itemData.optJSONObject("link_info").optInt("type") == 81) {
            item.linkInfo = RouteInfoParser.parseRouteInfoWithFlag(itemData.optJSONObject("link_info"),
                    sourceId, true);
        } else {
            item.linkInfo = RouteInfoParser.parseRouteInfo(itemData
                    .optJSONObject("link_info"), sourceId);
        }
        // Returned even when linkInfo is null; only the title is required.
        return item;
    }


}

/*
 * Parses a topic entry from "itemdata": its id, title, recommendation text, a list of app icon
 * URLs, a single tag string and a route link. Without "itemdata" it returns null.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicInfo implements Serializable {
    public String topicId;
    public String title;
    public String recommendText;
    public RoutInfo linkInfo;
    public List<String> appIcons;
    public String tags;

    public static TopicInfo parse(JSONObject json) {
        TopicInfo info = null;
        JSONObject data = json.optJSONObject("itemdata");
        if (data != null) {
            info = new TopicInfo();
            info.topicId = data.optString("topicid");
            info.title = data.optString("title");
            info.recommendText = data.optString("recommendtext");

            JSONArray appIconUrlArray = data.optJSONArray("appicons");
            // appIcons stays null without an "appicons" array, but an empty array gives an empty
            // list, and empty entries are kept.
            if (appIconUrlArray != null) {
                info.appIcons = new ArrayList<>();
                int len = appIconUrlArray.length();
                for (int i = 0; i < len; i++) {
                    info.appIcons.add(appIconUrlArray.optString(i));
                }
            }

            JSONArray tags = data.optJSONArray("tags");
            // Non-empty tags are joined with " | ", so ["a", "", "b"] becomes "a | b"; with no
            // tags the result is "" rather than null.
            StringBuilder sbTags = new StringBuilder();
            if (tags != null) {
                for (int i = 0; i < tags.length(); i++) {
                    String tag = tags.optString(i);
                    if (!TextUtils.isEmpty(tag)) {
                        // The separator goes in only before a tag that follows another kept tag,
                        // so skipped empty entries never leave doubled or trailing separators.
                        if (sbTags.length() > 0) {
                            sbTags.append(" | ");
                        }
                        sbTags.append(tag);
                    }
                }
            }
            info.tags = sbTags.toString();
            JSONObject linkInfoJson = data.optJSONObject("link_info");
            info.linkInfo = RouteInfoParser.parseRouteInfo(linkInfoJson, "");
        }

        return info;
    }
}

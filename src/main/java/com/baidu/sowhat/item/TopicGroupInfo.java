/*
 * Reads a topic group header into the fields inherited from TopicItem, plus a route. parse expects
 * an itemdata envelope and creates the object itself. parseInto fills an existing object from the
 * group JSON itself. Both return null when the title is empty.
 */
package com.baidu.sowhat.item;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.sowhat.community.TopicItem;

import org.json.JSONObject;

public class TopicGroupInfo extends TopicItem {

    private RoutInfo routInfo;

    public RoutInfo getRoutInfo() {
        return routInfo;
    }

    public void setRoutInfo(RoutInfo routInfo) {
        this.routInfo = routInfo;
    }

    public static TopicGroupInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }

        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata == null) {
            return null;
        }

        TopicGroupInfo info = new TopicGroupInfo();
        info.setId(itemdata.optString("id"));
        info.setTitle(itemdata.optString("title"));
        info.setFocusNum(itemdata.optLong("fans"));
        info.setPostNum(itemdata.optLong("post_num"));
        info.setDescription(itemdata.optString("desc"));
        info.setIcon(itemdata.optString("icon"));
        info.setFocus(itemdata.optBoolean("is_focus"));
        info.setTag(itemdata.optString("f"));
        info.setRoutInfo(RouteInfoParser.parseRouteInfo(itemdata.optJSONObject("link_info"), ""));

        if (TextUtils.isEmpty(info.getTitle())) {
            return null;
        }

        return info;
    }

    /**
     * Unlike parse, this reads "fans" and "post_num" with optInt rather than optLong, so counts
     * beyond the int range are not kept exactly. info must be non-null. The fields are filled
     * before the title check, so the caller's object is updated even when null is returned.
     */
    public static TopicGroupInfo parseInto(TopicGroupInfo info, JSONObject json) {
        if (json == null) {
            return null;
        }

        info.setId(json.optString("id"));
        info.setTitle(json.optString("title"));
        info.setFocusNum(json.optInt("fans"));
        info.setPostNum(json.optInt("post_num"));
        info.setDescription(json.optString("desc"));
        info.setIcon(json.optString("icon"));
        info.setFocus(json.optBoolean("is_focus"));
        info.setTag(json.optString("f"));
        info.setRoutInfo(RouteInfoParser.parseRouteInfo(json.optJSONObject("link_info"), ""));

        if (TextUtils.isEmpty(info.getTitle())) {
            return null;
        }

        return info;
    }
}

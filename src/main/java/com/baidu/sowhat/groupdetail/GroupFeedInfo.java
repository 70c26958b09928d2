package com.baidu.sowhat.groupdetail;

import com.baidu.appsearch.core.container.info.ListInfo;

import org.json.JSONObject;

/**
 * 圈子动态列表的数据：列表地址等通用列表信息
 */
public class GroupFeedInfo extends ListInfo {

    /**
     * Returns null when there is no "data" object.
     */
    public static GroupFeedInfo parseFromJson(JSONObject json) {
        if (json.optJSONObject("data") == null) {
            return null;
        }
        GroupFeedInfo info = new GroupFeedInfo();
        // Only the presence of "data" is checked here; ListInfo reads the list fields from the
        // whole json.
        ListInfo.parseFromJson(json, info);
        return info;
    }
}

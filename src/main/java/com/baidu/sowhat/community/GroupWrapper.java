/*
 * Extracts the group under data.group_info as a TopicItem. It returns null when data, group_info
 * or the parsed item is missing, so a non-null result always has a non-null group.
 */
package com.baidu.sowhat.community;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 解析 data.group_info 中的小组信息
 */
public class GroupWrapper implements Serializable {

    public TopicItem group;

    public static GroupWrapper parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONObject data = jsonObject.optJSONObject("data");
        GroupWrapper ret = new GroupWrapper();
        if (data == null) {
            return null;
        }

        JSONObject groupInfoJSON = data.optJSONObject("group_info");
        if (groupInfoJSON == null) {
            return null;
        }

        TopicItem item = TopicItem.fromJson(groupInfoJSON);
        if (item == null) {
            return null;
        }

        ret.group = item;
        return ret;
    }
}

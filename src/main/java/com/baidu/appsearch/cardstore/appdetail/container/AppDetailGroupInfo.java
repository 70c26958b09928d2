/*
 * Parses group container info for the detail page: data_url comes from the "data" object (empty if
 * missing) and the remaining fields from the whole response. Returns null when "data" is absent.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import com.baidu.appsearch.core.container.info.GroupContainerInfo;

import org.json.JSONObject;

public class AppDetailGroupInfo extends DetailContainerInfo {
    public static AppDetailGroupInfo parseGroupInfo(JSONObject data) {

        JSONObject jsonObject = data.optJSONObject("data");
        AppDetailGroupInfo groupInfo;
        if (jsonObject == null) {
            return null;
        }
        groupInfo = new AppDetailGroupInfo();
        groupInfo.dataUrl = jsonObject.optString("data_url", "");
        GroupContainerInfo.parseFromJson(data, groupInfo);
        return groupInfo;
    }
}

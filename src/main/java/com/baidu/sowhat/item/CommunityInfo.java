/*
 * Reads a community entry from the "data" object of its JSON, not from "itemdata". It keeps the id
 * here and puts the title and the "f" value into fields inherited from NestContainerInfo.
 */
package com.baidu.sowhat.item;

import com.baidu.appsearch.core.container.info.NestContainerInfo;

import org.json.JSONObject;

public class CommunityInfo extends NestContainerInfo {

    private String communityId;

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public static CommunityInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }

        JSONObject itemdata = data.optJSONObject("data");
        // Returns null if data or its "data" object is missing; other missing keys become empty
        // strings.
        if (itemdata == null) {
            return null;
        }

        CommunityInfo info = new CommunityInfo();
        info.setCommunityId(itemdata.optString("community_id"));
        info.mTitle = itemdata.optString("title");
        info.mFrom = itemdata.optString("f");

        return info;
    }
}

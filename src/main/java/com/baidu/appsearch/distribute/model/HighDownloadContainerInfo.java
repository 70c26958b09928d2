/*
 * Extends the post app list info with one high-download URL read from "data".
 */
package com.baidu.appsearch.distribute.model;

import com.baidu.appsearch.cardstore.commoncontainers.PostAppListInfo;

import org.json.JSONObject;

public class HighDownloadContainerInfo extends PostAppListInfo {

    public static HighDownloadContainerInfo fromJson(JSONObject jObject) {
        JSONObject dObject = jObject.optJSONObject("data");
        if (dObject == null) {
            return null;
        }
        HighDownloadContainerInfo info = new HighDownloadContainerInfo();
        // The parent filler gets the whole object, not "data", and the URL is read from "data"
        // after it.
        fillFromJson(jObject, info);
        info.highDownloadUrl = dObject.optString("high_download_operate_url");
        return info;
    }

    public String highDownloadUrl;
}

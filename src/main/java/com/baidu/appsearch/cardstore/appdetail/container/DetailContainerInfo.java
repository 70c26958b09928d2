/*
 * Parses a container description whose "data" object carries a request URL, taken from "data_url"
 * or, when that is empty, from "dataurl". The remaining group fields are filled by the shared
 * group parser.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import android.text.TextUtils;

import com.baidu.appsearch.core.container.info.GroupContainerInfo;

import org.json.JSONObject;

public class DetailContainerInfo extends GroupContainerInfo {

    public String dataUrl;

    public static DetailContainerInfo fromJson(JSONObject json) {
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson == null) {
            // Without a "data" object no info is built, so callers must handle a null result.
            return null;
        }
        DetailContainerInfo containerInfo = new DetailContainerInfo();
        containerInfo.dataUrl = dataJson.optString("data_url", "");
        //有的情况返回的参数为dataurl，兼容一下
        if (TextUtils.isEmpty(containerInfo.dataUrl)) {
            containerInfo.dataUrl = dataJson.optString("dataurl", "");
        }
        // Shared parsing reads the whole json, not only the "data" object.
        parseFromJson(json, containerInfo);
        return containerInfo;
    }
}

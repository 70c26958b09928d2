/*
 * Parses a nested hyperlink container and returns null when the input, its "data" or its "url" is
 * missing or empty.
 */
package com.baidu.appsearch.distribute.model;

import android.text.TextUtils;

import com.baidu.appsearch.core.container.info.NestContainerInfo;

import org.json.JSONObject;

public class HyperlinkContainerInfo extends NestContainerInfo {
    public static HyperlinkContainerInfo fromJson(JSONObject jObject) {
        if (jObject == null) {
            return null;
        }
        JSONObject dObject = jObject.optJSONObject("data");
        if (dObject == null) {
            return null;
        }
        HyperlinkContainerInfo info = new HyperlinkContainerInfo();
        parseFromJson(jObject, info);
        info.url = dObject.optString("url");
        info.needExtraParam = dObject.optBoolean("need_extra_param", true);
        // -1 when the key is absent; need_extra_param defaults to true.
        info.jumpTimesLimit = dObject.optInt("hyperlink_jump_times_limit", -1);

        // Checked after parsing, so an empty url discards an otherwise filled object.
        if (TextUtils.isEmpty(info.url)) {
            return null;
        }
        return info;
    }

    public String url;
    public boolean needExtraParam;
    public int jumpTimesLimit;
}

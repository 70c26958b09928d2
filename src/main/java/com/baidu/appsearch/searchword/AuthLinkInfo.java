/*
 * Builds an authenticated hyperlink container from JSON: common container fields come from the
 * outer object, and the link fields from its "data" object. Null means there is no outer object,
 * no "data", or an empty "url".
 */
package com.baidu.appsearch.searchword;

import android.text.TextUtils;

import com.baidu.appsearch.core.container.info.NestContainerInfo;
import com.baidu.appsearch.distribute.model.HyperlinkContainerInfo;

import org.json.JSONObject;

public class AuthLinkInfo extends HyperlinkContainerInfo{
    // 验证之后的链接
    public String authUrl;
    public String auth;
    public String word;

    public static AuthLinkInfo create(JSONObject in) {
        if (in == null) {
            return null;
        }
        JSONObject data = in.optJSONObject("data");
        if (data == null) {
            return null;
        }
        AuthLinkInfo info = new AuthLinkInfo();
        // Fills the inherited container fields from the outer object, not from "data".
        NestContainerInfo.parseFromJson(in, info);
        info.url = data.optString("url");
        info.authUrl = data.optString("auth_url");
        info.auth = data.optString("auth");
        info.word = data.optString("word");
        // -1 is used when "hyperlink_jump_times_limit" is absent or not an int.
        info.jumpTimesLimit = data.optInt("hyperlink_jump_times_limit", -1);
        // The URL is checked only after all fields are parsed, so an entry without a URL is
        // discarded whatever else it holds.
        if (TextUtils.isEmpty(info.url)) {
            return null;
        }

        return info;
    }
}

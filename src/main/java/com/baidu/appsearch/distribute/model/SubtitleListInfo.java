/*
 * Builds list settings plus a subtitle and background URL from a response's "data"; a null input
 * or a missing "data" gives null.
 */
package com.baidu.appsearch.distribute.model;

import com.baidu.appsearch.core.container.info.ListInfo;

import org.json.JSONObject;

public class SubtitleListInfo extends ListInfo {

    public static SubtitleListInfo fromJson(JSONObject jObject) {
        if (jObject == null) {
            return null;
        }
        JSONObject dObject = jObject.optJSONObject("data");

        if (dObject == null) {
            return null;
        }
        SubtitleListInfo info = new SubtitleListInfo();
        // Absent strings become "", not null.
        info.subtitle = dObject.optString("subtitle");
        info.bgUrl = dObject.optString("bgurl");

        info.mTitle = dObject.optString("title");
        info.mDataUrl = dObject.optString("dataurl");
        info.mFrom = dObject.optString("f");
        // filterinstalled defaults to 0; pull-to-refresh is off and the footer is shown unless the
        // keys say otherwise.
        info.mFilterType = dObject.optInt("filterinstalled");
        info.mPullToRefreshEnable = dObject.optBoolean("refresh_enable", false);
        info.mIsFooterViewVisible = dObject.optBoolean("footview_visible", true);
        return info;
    }

    public String subtitle;
    public String bgUrl;
}

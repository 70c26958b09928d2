/*
 * Reads share, feedback and display flags for an app detail page from a response's "data" object.
 * A null input gives null, but a missing "data" gives an object with Java defaults, so
 * showFocusView and showMore are then false, while a present "data" lacking those keys sets them
 * to true.
 */
package com.baidu.appsearch.distribute.model;

import com.baidu.appsearch.core.container.base.ContainerField;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class AppDetailExtra implements Serializable {
    /**
     * appInfo is not filled by fromJson.
     */
    @ContainerField(name = "detail_appinfo", enabled = false)
    public SrvAppInfo appInfo;
    public boolean focused;

    public String shareUrl;
    public String feedbackChannel;
    public boolean showMore;

    public boolean showFocusView;

    public static AppDetailExtra fromJson(JSONObject jObject) {
        if (jObject == null) {
            return null;
        }
        JSONObject dObject = jObject.optJSONObject("data");
        AppDetailExtra detailExtra = new AppDetailExtra();
        if (dObject == null) {
            return detailExtra;
        }

        detailExtra.showFocusView = dObject.optBoolean("is_show_focus_view", true);
        detailExtra.shareUrl = dObject.optString("shareurl");
        detailExtra.feedbackChannel = dObject.optString("feedback_appchannel");
        detailExtra.showMore = dObject.optBoolean("is_show_more", true);
        detailExtra.focused = dObject.optBoolean("is_focus");
        return detailExtra;
    }
}

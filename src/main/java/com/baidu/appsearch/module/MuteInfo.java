/*
 * Parses a package name and a mute day count from JSON. The result is null when the package is
 * empty, while a missing mute_day yields 0.
 */
package com.baidu.appsearch.module;

import android.text.TextUtils;

import org.json.JSONObject;

public class MuteInfo {
    public String packageName;
    public int muteDay;

    /**
     * <pre>
     * "package":"com.test",          必须
     * "mute_day": 7
     * </pre>
     */
    public static MuteInfo parseFromJson(JSONObject json) {

        if (json == null) {
            return null;
        }

        MuteInfo mi = new MuteInfo();
        mi.packageName = json.optString("package");
        mi.muteDay = json.optInt("mute_day");

        if (TextUtils.isEmpty(mi.packageName)) {
            return null;
        }

        return mi;
    }
}

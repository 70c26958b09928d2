/*
 * Parses an app plus the intent URI that launches it from server JSON. fromJson returns null when
 * the JSON or its intent_uri is missing or empty, so any target it returns carries a non-empty
 * URI.
 */
package com.baidu.appsearch.gift;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import org.json.JSONObject;

public class GiftAppTarget {
    public SrvAppInfo appInfo;

    public String intentUri;

    public static GiftAppTarget fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        GiftAppTarget target = new GiftAppTarget();
        target.appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo("", json);
        target.intentUri = json.optString("intent_uri");
        if (TextUtils.isEmpty(target.intentUri)) {
            return null;
        }
        return target;
    }
}

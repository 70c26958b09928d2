/*
 * Maps string parameter maps onto boolean preferences. setSetting stores "1" as true and anything
 * else as false. getSetting returns the stored value as a one-entry JSON object using "1" or "0".
 * getThemeSetting reads a theme string from a separate preference store.
 */
package com.baidu.appsearch.swan;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.config.properties.PropertyManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SwanSettingsBridge {
	
	/**
     * 保存设置项的值（"1" 为 true）
     */
    public static void setSetting(Context context, HashMap<String, String> params) {
        // Both entries must be present and non-empty, otherwise nothing is written. Example: a
        // value of "0" or "yes" stores false.
        if (params == null || !params.containsKey("key") || !params.containsKey("value")) {
            return ;
        }
        
        String key = params.get("key");
        String value = params.get("value");
        
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return ;
        }
        
        PropertyManager.getInstance(context).putBoolean(key, TextUtils.equals(value, "1"));
    }
    
    public static String getSetting(Context context, HashMap<String, String> params) {
        // A missing or empty key returns an empty string rather than JSON.
        if (params == null || !params.containsKey("key")) {
            return "";
        }
        
        String key = params.get("key");
        
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        
        // The optional value entry is the fallback when the key was never stored, and a missing
        // value means false. Example: key "k" unset with value "1" returns {"k":"1"}.
        boolean defaultValue = TextUtils.equals(params.get("value"), "1");
        boolean result = PropertyManager.getInstance(context).getBoolean(key, defaultValue);
        
        JSONObject jo = new JSONObject();
        try {
            jo.put(key, result ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jo.toString();
    }
    
    public static String getThemeSetting(Context context, HashMap<String, String> params) {
        // params is ignored, and an unset theme returns an empty string.
        return PropertyManager.getInstance(context, "settings_preference").getString("theme", "");
    }
}

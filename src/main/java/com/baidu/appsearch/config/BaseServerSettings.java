package com.baidu.appsearch.config;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.database.PreferenceHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 服务端下发的设置项基类：Injection给出默认值，服务端下发或本地写入的值保存在偏好文件中并覆盖默认值。
 * 值一律以字符串保存，读取时再解析。
 */
public abstract class BaseServerSettings {

    /** 保存服务端设置的偏好文件 */
    static final String PREF_NAME = "server_settings";

    private final Context appContext;
    private final HashMap defaults;

    protected BaseServerSettings(Context context, Injection injection) {
        // Falls back to the given context when no application context exists.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        HashMap map = injection == null ? null : injection.init();
        // A null table from init is treated as an empty default set.
        this.defaults = map == null ? new HashMap() : map;
    }

    private PreferenceHelper store() {
        return PreferenceHelper.open(appContext, PREF_NAME);
    }

    /**
     * 当前的设置表：默认值之上叠加已保存的值。
     */
    public HashMap getServerUrlsConf() {
        // Copy, so callers can change the result without touching the defaults. Saved values,
        // turned into strings, win over defaults.
        HashMap conf = new HashMap(defaults);
        Map<String, ?> saved = store().getAll();
        for (Map.Entry<String, ?> e : saved.entrySet()) {
            conf.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return conf;
    }

    /**
     * 保存服务端下发的设置项（键 -> 值），覆盖各设置类的默认值
     */
    public static void saveSettings(Context context, JSONObject settings) {
        PreferenceHelper store = PreferenceHelper.open(context, PREF_NAME);
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Nested objects and arrays are stored as their JSON text.
            store.putString(key, settings.optString(key));
        }
    }

    public String getStringSetting(String key) {
        // Any saved value, even an empty string, wins over the default.
        String saved = store().getString(key, null);
        if (saved != null) {
            return saved;
        }
        Object def = defaults.get(key);
        return def == null ? null : def.toString();
    }

    public boolean getBooleanSetting(String key) {
        return getBooleanSetting(key, false);
    }

    public boolean getBooleanSetting(String key, boolean defValue) {
        String value = getStringSetting(key);
        // Empty gives defValue. Only "true" in any case is true, so "1" gives false.
        return TextUtils.isEmpty(value) ? defValue : Boolean.parseBoolean(value.trim());
    }

    public int getIntSetting(String key) {
        return getIntSetting(key, 0);
    }

    public int getIntSetting(String key, int defValue) {
        String value = getStringSetting(key);
        try {
            // Trimmed first, so " 12 " gives 12. Empty or unparsable text gives defValue.
            return TextUtils.isEmpty(value) ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}

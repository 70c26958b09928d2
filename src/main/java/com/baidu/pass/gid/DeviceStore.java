package com.baidu.pass.gid;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * GID SDK的本地存储：配置、按密钥id存的token、GID/DID token、灰度值与上报记录
 */
public final class DeviceStore {
    private static DeviceStore instance;
    private final SharedPreferences prefs;

    private DeviceStore(Context context) {
        // The application context is used so the singleton holds no Activity. Only the first
        // caller's context is ever used.
        prefs = context.getApplicationContext().getSharedPreferences("bd_pass_gid_store", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceStore getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceStore(context);
        }
        return instance;
    }

    public void saveConfig(GidConfig config) {
        // apply writes to disk asynchronously, but reads through these prefs see the new value at
        // once.
        prefs.edit().putString("config", config.toString()).apply();
    }

    public GidConfig getConfig() {
        try {
            // A missing or unparsable stored config falls back to GidConfig.parse(null).
            return GidConfig.parse(new JSONObject(prefs.getString("config", "{}")));
        } catch (Exception e) {
            return GidConfig.parse(null);
        }
    }

    public Map<Integer, String> getTokenMap() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        try {
            JSONObject json = new JSONObject(prefs.getString("token_map", "{}"));
            // JSON keys are strings, so key ids are parsed back as integers. A single non-numeric
            // key or any parse failure returns an empty map.
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(Integer.valueOf(key), json.optString(key));
            }
        } catch (Exception e) {
            map.clear();
        }
        return map;
    }

    public void saveTokenMap(Map<Integer, String> tokenMap) {
        prefs.edit().putString("token_map", new JSONObject(tokenMap).toString()).apply();
    }

    public void saveKeyId(int keyId) {
        prefs.edit().putInt("key_id", keyId).apply();
    }

    public int getKeyId() {
        // Returns -1 when no key id has been saved.
        return prefs.getInt("key_id", -1);
    }

    /**
     * 配置更新当天的日期（几号）
     */
    public void saveUpdateDay(int day) {
        // Shares the "update_day" key with getLastReportDay, so both read and write the same
        // value.
        prefs.edit().putInt("update_day", day).apply();
    }

    public int getLastReportDay() {
        // Returns -1 when nothing has been saved; a saved value is a day of the month.
        return prefs.getInt("update_day", -1);
    }

    public void saveLastReportTime(long time) {
        prefs.edit().putLong("last_report_time", time).apply();
    }

    /**
     * 1000000 表示还未抽取
     */
    public int getGrayValue() {
        // Because 1000000 marks "not drawn", a drawn value must never equal it.
        return prefs.getInt("gray_value", 1000000);
    }

    public void setGrayValue(int gray) {
        prefs.edit().putInt("gray_value", gray).apply();
    }

    public void saveGidToken(String token) {
        prefs.edit().putString("gid_token", token).apply();
    }

    public void setGidToken(String token) {
        // Same as saveGidToken.
        saveGidToken(token);
    }

    public String getGidToken() {
        // Returns an empty string when no token is stored.
        return prefs.getString("gid_token", "");
    }

    public void saveDidToken(String token) {
        prefs.edit().putString("did_token", token).apply();
    }

    public String getAsyncCookie() {
        return prefs.getString("async_cookie", "");
    }

    public void setNetworkType(int type) {
        prefs.edit().putInt("network_type", type).apply();
    }

    public int getNetworkType() {
        return prefs.getInt("network_type", -1);
    }
}

/*
 * Describes a container tab whose page comes from a plugin, parsed from the "data" object of a tab
 * config. fromJson reads the title, plugin and package names, page, source tag and background
 * colour, plus a pass-through bundle built by toBundle. It then rejects tabs outside the device's
 * API-level range or lacking a package or page.
 */
package com.baidu.sowhat.community;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.appsearch.core.container.info.NestContainerInfo;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * tab实体
 * 配置中带有的属性： title, plugin_name, pkg_name, page, min_rom, max_rom
 *
 */
public class PluginTabInfo extends NestContainerInfo {

    private String pluginName; // 插件名

    private String packageName; // 插件包名

    private String page;

    private Bundle bundle; // 透传给插件的bundle参数

    private String backgroundColor;

    /**
     * json串转为PluginTabInfo
     *
     * @param json
     * @return PluginTabInfo
     */
    public static PluginTabInfo fromJson(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }

        PluginTabInfo info = new PluginTabInfo();
        info.mTitle = data.optString("title");
        info.pluginName = data.optString("plugin_name");
        info.packageName = data.optString("pkg_name");
        info.mFrom = data.optString("f");
        info.page = data.optString("page");
        info.bundle = toBundle(data.optJSONObject("bundle"));
        info.backgroundColor = data.optString("background_color");

        // A missing min_rom reads 0 and a missing max_rom reads Integer.MAX_VALUE, so an unset
        // bound never filters; both bounds are inclusive. For example, min_rom 21 and max_rom 28
        // on SDK 29 return null because 28 < 29.
        int minRom = data.optInt("min_rom");
        int maxRom = data.optInt("max_rom", Integer.MAX_VALUE);

        if (minRom > Build.VERSION.SDK_INT || maxRom < Build.VERSION.SDK_INT) {
            return null;
        }

        // Package name and page are required, and optString turns missing keys into "", which
        // fails this check; the plugin name may stay empty.
        if (TextUtils.isEmpty(info.packageName) || TextUtils.isEmpty(info.page)) {
            return null;
        }

        return info;
    }

    private static Bundle toBundle(JSONObject json) {
        if (json == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        Iterator<String> keyIt = json.keys();
        while (keyIt.hasNext()) {
            String key = keyIt.next();
            Object value = json.opt(key);
            // Keys whose value opt cannot find are left out of the bundle.
            if (value == null) {
                continue;
            }
            // Boolean, Integer, Double and Long keep their types; strings, nested objects, arrays
            // and anything else are stored as toString() text, e.g. {"n":[1,2]} puts the string
            // "[1,2]".
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                // org.json yields Integer for whole numbers that fit in 32 bits and Long for
                // larger ones, so the same key can reach the plugin as int or long depending on
                // its value.
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else {
                bundle.putString(key, value.toString());
            }
        }

        return bundle;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getSourceKey() {
        return mFrom + '@' + packageName + '@' + page;
    }

    public String getPage() {
        return page;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}

package com.baidu.appsearch.util;

import android.content.Context;

import com.baidu.appsearch.annotation.config.SettingClass;
import com.baidu.appsearch.config.BaseServerSettings;
import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

/**
 * 应用的服务端设置项；与其他设置类共用同一份服务端下发的值，这里没有默认值。
 */
@SettingClass
public final class AppSettingsStore extends BaseServerSettings {

    private static AppSettingsStore instance;

    private AppSettingsStore(Context context) {
        // The injection supplies an empty map, so no key has a local default and every value comes
        // from the server data.
        super(context, new Injection() {
            @Override
            public HashMap init() {
                return new HashMap();
            }
        });
    }

    /**
     * Built once with the first caller's context; later contexts are ignored.
     */
    public static synchronized AppSettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettingsStore(context);
        }
        return instance;
    }

    /** 取字符串设置项，没有时为null */
    public String getStringValue(String key) {
        return getStringSetting(key);
    }
}

package com.baidu.appsearch.config;

import android.content.Context;

import com.baidu.appsearch.database.PreferenceHelper;

/**
 * 服务端下发配置的管理。
 */
public final class ConfigManager {

    private static ConfigManager instance;

    private final Context context;

    private ConfigManager(Context context) {
        // Keeps only the application context, since the singleton lives for the whole process.
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /** 清除已保存的服务端设置，恢复默认值 */
    public void clearConfig() {
        // Clears the file BaseServerSettings reads, so every getter falls back to its Injection
        // defaults.
        PreferenceHelper.open(context, BaseServerSettings.PREF_NAME).clear();
    }
}

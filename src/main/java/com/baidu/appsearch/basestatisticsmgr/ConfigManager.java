package com.baidu.appsearch.basestatisticsmgr;

import android.content.Context;

import com.baidu.appsearch.config.BaseConfigURL;

/**
 * 统计上传地址，默认值见 StatisticsUrlInjection。
 */
public final class ConfigManager extends BaseConfigURL {
    private static ConfigManager instance;
    private final Context context;

    private ConfigManager(Context context) {
        super(context, new StatisticsUrlInjection(context));
        // Only the application context is kept, since the singleton outlives its callers.
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            // The first caller's context builds the instance, and contexts passed later are
            // ignored.
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /** 服务端下发的地址（存于服务端开关），未下发为null */
    String getServerUrl(String key) {
        return SettingsManager.getInstance(context).getStringSetting(key);
    }
}

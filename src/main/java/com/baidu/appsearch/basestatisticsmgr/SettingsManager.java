package com.baidu.appsearch.basestatisticsmgr;

import android.content.Context;

import com.baidu.appsearch.config.BaseServerSettings;

/**
 * 统计相关的服务端开关，默认值见 DefaultConfigInjection。
 */
public final class SettingsManager extends BaseServerSettings {
    private static SettingsManager instance;

    private SettingsManager(Context context) {
        super(context, new DefaultConfigInjection());
    }

    public static synchronized SettingsManager getInstance(Context context) {
        // The first caller's context builds the singleton; contexts passed later have no effect.
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }
}

package com.baidu.appsearch.config;

import android.content.Context;

import com.baidu.appsearch.util.serverconfig.ServerSettings;

/**
 * 应用的服务端设置项，即serverconfig.ServerSettings。
 */
public final class AppConfig {

    private AppConfig() {
    }

    /**
     * Delegates to ServerSettings.getInstance; this class keeps no state.
     */
    public static ServerSettings getInstance(Context context) {
        return ServerSettings.getInstance(context);
    }
}

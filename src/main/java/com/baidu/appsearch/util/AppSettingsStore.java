package com.baidu.appsearch.util;

import android.content.Context;

import com.baidu.appsearch.util.serverconfig.ServerSettings;

/**
 * 应用的服务端设置项，即serverconfig.ServerSettings。
 */
public final class AppSettingsStore {

    private AppSettingsStore() {
    }

    public static ServerSettings getInstance(Context context) {
        return ServerSettings.getInstance(context);
    }
}

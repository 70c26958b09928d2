package com.baidu.appsearch.util;

import android.content.Context;

import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

/**
 * 应用的服务器url配置，即serverconfig.ServerUrlConfig。
 */
public final class ConfigUrlProvider {

    private ConfigUrlProvider() {
    }

    /**
     * Returns the shared ServerUrlConfig itself; this class keeps no state.
     */
    public static ServerUrlConfig getInstance(Context context) {
        return ServerUrlConfig.getInstance(context);
    }
}

package com.baidu.appsearch.config;

import android.content.Context;

import com.baidu.appsearch.util.serverconfig.CommonConfigManager;

/**
 * 客户端配置，即serverconfig.CommonConfigManager。
 */
public final class ClientConfigManager {

    private ClientConfigManager() {
    }

    /**
     * Delegates to CommonConfigManager.getInstance; this class keeps no state.
     */
    public static CommonConfigManager getInstance(Context context) {
        return CommonConfigManager.getInstance(context);
    }
}

/*
 * Supplies no extra request parameters and ignores the returned config; it only keeps the
 * application context it is given.
 */
package com.baidu.appsearch.games.utils;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

import com.baidu.appsearch.util.serverconfig.CommonConfigManager;

/**
 * 配置参数提供者的空实现，不附加参数，也不处理返回的配置
 */
public class AppContextParamsProvider implements CommonConfigManager.ConfigParamsProvider {
    private Context appContext;

    public AppContextParamsProvider(Context context) {
        // Keeps the application context rather than the passed one, so an Activity is not held.
        appContext = context.getApplicationContext();
    }

    @Override
    public HashMap<String, String> getParams() {
        return null;
    }

    @Override
    public void handleConfig(JSONObject json) {

    }
}

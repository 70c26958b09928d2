/*
 * Holds one process-wide URL configuration built on BaseConfigURL with a ConfigUrlInjection, and
 * picks the client update address by environment. getInstance must run first, since the
 * constructor sets the static appContext that getClientUpdateUrl reads.
 */
package com.baidu.appsearch.util;

import android.content.Context;

import com.baidu.appsearch.annotation.config.UrlClass;
import com.baidu.appsearch.config.BaseConfigURL;

/**
 * 客户端url配置存储类
 *
 */
@UrlClass
public final class ClientUpdateConfigURL extends BaseConfigURL {

    private ClientUpdateConfigURL(Context context) {
        super(context, new ConfigUrlInjection(context));
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; later calls ignore the
     * context they pass.
     */
    public static synchronized ClientUpdateConfigURL getInstance(Context context) {
        if (instance == null) {
            instance = new ClientUpdateConfigURL(context);
        }
        return instance;
    }

    public String getClientUpdateUrl() {
        final String url;

        if (Utility.EnvUtility.isOffline(appContext)) {
            url = getUrl("client_update_offline_url");
        } else {
            url = getUrl("client_update_online_url");
        }

        return url;
    }

    private static Context appContext;
    private static ClientUpdateConfigURL instance;
}

/*
 * Lazily built, process-wide URL configuration for this module. The base class receives a
 * ConfigUrlInjection whose map supplies this module's endpoint keys and URLs.
 */
package com.baidu.appsearch.cardstore.config;

import android.content.Context;

import com.baidu.appsearch.annotation.config.UrlClass;
import com.baidu.appsearch.config.BaseConfigURL;

/**
 * 服务器端URL配置文件
 */

@UrlClass
public final class CardStoreConfigUrl extends BaseConfigURL {
    private static CardStoreConfigUrl instance;
    private Context appContext;
    private final String serverAddress;

    private CardStoreConfigUrl(Context context) {
        // The injection receives the same context and reduces it to the application context
        // itself.
        super(context, new ConfigUrlInjection(context));
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity passed in.
        appContext = context.getApplicationContext();
        serverAddress = BaseConfigURL.getServerAddress(appContext);
    }

    /**
     * Synchronized, so that concurrent first calls build a single instance; the context from the
     * first call wins and contexts passed later are ignored.
     */
    public static synchronized CardStoreConfigUrl getInstance(Context context) {
        if (instance == null) {
            instance = new CardStoreConfigUrl(context);
        }
        return instance;
    }
}

/*
 * Lazily creates one shared game URL configuration, backed by GameUrlInjection's map. getGameUrl
 * looks up a key on the instance built from GameAppContext's stored context.
 */
package com.baidu.appsearch.games.module.config;

import android.content.Context;

import com.baidu.appsearch.annotation.config.UrlClass;
import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.games.module.GameAppContext;

/**
 * <p>
 * 娯乐模块url单例类
 * </p>
 */
@UrlClass
public final class GameUrls extends BaseConfigURL {

    private static GameUrls sInstance;

    private Context context;

    private GameUrls(Context context) {
        super(context, new GameUrlInjection(context));
        this.context = context.getApplicationContext();
    }

    public static String getGameUrl(String key) {
        // GameAppContext.onApplicationCreate must have run before the first call, or the instance
        // is created with a null context.
        return getInstance(GameAppContext.getAppContext()).getUrl(key);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; after that the context
     * argument is ignored.
     */
    public static synchronized GameUrls getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new GameUrls(context);
        }

        return sInstance;
    }
}

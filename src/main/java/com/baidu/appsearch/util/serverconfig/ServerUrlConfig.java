/*
 * A singleton URL table that resolves server addresses by key. It is seeded from UrlMapInjection,
 * and its plugin-list lookup can be overridden by a debug plugin server.
 */
package com.baidu.appsearch.util.serverconfig;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.annotation.config.UrlClass;
import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.downloadmodule.ApplicationModule;

/**
 * 服务器URL地址配置
 *
 */

@UrlClass
public final class ServerUrlConfig extends BaseConfigURL {
    /**
     * The appContext.
     */
    private Context appContext;

    /**
     * The instance.
     */
    private static ServerUrlConfig instance;

    /**
     * Static shortcut using the application module's context, which also creates the instance on
     * first use.
     */
    public static String getUrlByKey(String key){
        return getInstance(ApplicationModule.getAppContext()).getUrl(key);
    }

    /**
     * Gets the single instance of ServerUrlConfig.
     * 
     * @param context Variable used to Context of application
     */
    public synchronized static ServerUrlConfig getInstance(Context context) {
        if (null == instance) {
        	Context ctx = context;
			// A null context falls back to the application module's context; the argument matters
			// only on the first call.
			if (ctx == null) {
				ctx = ApplicationModule.getAppContext();
			}
            instance = new ServerUrlConfig(ctx);
        }
        return instance;
    }

    /**
     * Constructor used to initialize this.
     * 
     * @param context Variable used to Context of application
     */
    private ServerUrlConfig(Context context) {
        // The URL map is built with the given context before appContext is reduced to the
        // application context.
        super(context, new UrlMapInjection(context));
        this.appContext = context.getApplicationContext();
    }
    
    /**
     * 插件列表地址：设置了插件服务器时用插件服务器
     */
    public String getPluginListUrl() {
        String pluginServer = DebugConfig.getPluginServer();
        // A non-empty plugin server S replaces the mapped entry with "S/naserver/plugin/list".
        if (!TextUtils.isEmpty(pluginServer)) {
            return pluginServer + "/naserver/plugin/list";
        }
        return getUrl("plugin_list");
    }

    public String getAboutUrl() {
        if (TextUtils.equals("com.baidu.sowhat", appContext.getPackageName())) {
            return getUrl("about");
        } 
        return getUrl("about");
    }
}

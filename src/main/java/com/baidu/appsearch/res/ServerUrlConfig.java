/*
 * Lazily creates a single shared URL config from the first context given, with a UrlMapInjection
 * supplying its map; synchronization stops concurrent first calls from building two, and later
 * context arguments are ignored.
 */
package com.baidu.appsearch.res;

import android.content.Context;

import com.baidu.appsearch.annotation.config.UrlClass;
import com.baidu.appsearch.config.BaseConfigURL;

@UrlClass
public final class ServerUrlConfig extends BaseConfigURL {

    private static ServerUrlConfig instance;

    public static synchronized ServerUrlConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ServerUrlConfig(context);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private ServerUrlConfig(Context context) {
        super(context, new UrlMapInjection(context));
    }

}

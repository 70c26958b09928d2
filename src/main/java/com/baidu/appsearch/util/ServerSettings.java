/*
 * Lazily created, process-wide BaseServerSettings instance, built under the class lock with an
 * AccessInstallInjection passed to the base constructor.
 */
package com.baidu.appsearch.util;

import android.content.Context;

import com.baidu.appsearch.annotation.config.SettingClass;
import com.baidu.appsearch.config.BaseServerSettings;

@SettingClass
public final class ServerSettings extends BaseServerSettings {
    private static ServerSettings sInstance = null;

    private ServerSettings(Context context) {
        super(context, new AccessInstallInjection());
    }

    public static synchronized ServerSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ServerSettings(context);
        }
        return sInstance;
    }
}

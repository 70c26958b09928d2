/*
 * Server settings singleton built on BaseServerSettings, seeded with the defaults from
 * SettingsInjection.
 */
package com.baidu.sowhat.settings;

import android.content.Context;

import com.baidu.appsearch.annotation.config.SettingClass;
import com.baidu.appsearch.config.BaseServerSettings;

@SettingClass
public class SowhatServerSettings extends BaseServerSettings {
    private static SowhatServerSettings instance;

    protected SowhatServerSettings(Context context) {
        super(context, new SettingsInjection());
    }

    /**
     * Synchronized lazy creation: only the first caller's context is used, and later calls get the
     * same instance whatever context they pass.
     */
    public static synchronized SowhatServerSettings getInstance(Context context) {
        if (instance == null) {
            instance = new SowhatServerSettings(context);
        }
        return instance;
    }
}

/*
 * Lazily created singleton of server-backed settings whose defaults come from
 * PluginSettingsInjection.
 */
package com.baidu.appsearch.cardstore.config;

import android.content.Context;

import com.baidu.appsearch.annotation.config.SettingClass;
import com.baidu.appsearch.config.BaseServerSettings;

/**
 * 配置设置类
 */
@SettingClass
public final class CardStoreSettings extends BaseServerSettings {

    private static CardStoreSettings instance;

    protected CardStoreSettings(Context context) {
        super(context, new PluginSettingsInjection());
    }

    /**
     * Synchronized lazy creation: the first caller's context builds the instance, and context
     * arguments passed later are ignored.
     */
    public static synchronized CardStoreSettings getInstance(Context context) {
        if (instance == null) {
            instance = new CardStoreSettings(context);
        }
        return instance;
    }

}

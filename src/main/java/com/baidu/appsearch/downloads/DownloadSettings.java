package com.baidu.appsearch.downloads;

import android.content.Context;

import com.baidu.appsearch.annotation.config.SettingClass;
import com.baidu.appsearch.config.BaseServerSettings;
import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

/**
 * 下载相关的服务器配置
 */
@SettingClass
public final class DownloadSettings extends BaseServerSettings {
    private static DownloadSettings instance;

    /**
     * No default values are injected. Every value comes from the base settings class.
     */
    private DownloadSettings(Context context) {
        super(context, new Injection() {
            @Override
            public HashMap<String, String> init() {
                return new HashMap<String, String>();
            }
        });
    }

    /**
     * Lazy singleton: only the first call's context is used.
     */
    public static synchronized DownloadSettings getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadSettings(context);
        }
        return instance;
    }

    public String getStringValue(String key) {
        return getStringSetting(key);
    }
}

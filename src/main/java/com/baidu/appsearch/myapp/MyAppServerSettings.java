/*
 * A single, lazily created settings object built on BaseServerSettings with defaults from
 * DefaultSettingsInjection. It reads the count-up interval from the server configuration and falls
 * back to a local value.
 */
package com.baidu.appsearch.myapp;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.annotation.config.SettingClass;
import com.baidu.appsearch.config.BaseServerSettings;

/**
 * Server settings information class.
 *
 */
@SettingClass
public final class MyAppServerSettings extends BaseServerSettings {

    private static MyAppServerSettings instance;

    private int showCountInterval = 5;

    private boolean flagOff = false;

    private boolean flagOn = true;

    private boolean optionOff = false;

    private boolean optionOn = true;

    private MyAppServerSettings(Context c) {
        super(c, new DefaultSettingsInjection());
    }

    /**
     * synchronized so concurrent first calls create only one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized MyAppServerSettings getInstance(Context context) {
        if (instance == null) {
            instance = new MyAppServerSettings(context);
        }

        return instance;
    }

    /**
     * Uses the server value of show_count_up_interval when it is a non-empty string. A non-numeric
     * value or a cast failure is caught and gives 5, so "abc" gives 5 and "8" gives 8.
     */
    public int getShowCountUpInterval() {
        try {
            if (!TextUtils.isEmpty((CharSequence) getServerUrlsConf().get("show_count_up_interval"))) {
                return Integer.parseInt((String) getServerUrlsConf().get("show_count_up_interval"));
            }
        } catch (Exception e) {
            // just ignore
        }
        return showCountInterval;
    }

}

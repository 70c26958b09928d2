/*
 * Supplies default values for a fixed set of switches and numbers, all as strings;
 * MyAppServerSettings hands an instance to its base class when it is constructed.
 */
package com.baidu.appsearch.myapp;

import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

class DefaultSettingsInjection implements Injection {

    @Override
    public HashMap init() {
        // The capacity of 10 equals the ten entries put below; numeric settings such as "0" and
        // "10" are stored as text like the flags.
        HashMap<String, String> values = new HashMap<String, String>(10);
        values.put("is_upload_qafile_enable", "false");
        values.put("card_disp_click_tj_close", "true");
        values.put("rewriteupdatedownloaded", "true");
        values.put("root_engine_enable", "false");
        values.put("is_deamon_enable", "false");
        values.put("app_update_notify_strategy", "0");
        values.put("alive_time_least", "10");
        values.put("app_gray_update_enable", "false");
        values.put("start_upload_apk_enable", "false");
        values.put("hijackheaderstatistic", "false");
        return values;
    }

}

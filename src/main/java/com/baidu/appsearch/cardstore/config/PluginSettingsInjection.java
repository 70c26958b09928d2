/*
 * Supplies default values for the two plugin-crash settings read through CardStoreSettings. Both
 * values are stored as strings ("2" and "7"), not as numbers.
 */
package com.baidu.appsearch.cardstore.config;

import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

/**
 * 这个类中的setting键值由程序进行注入
 *
 * @see CardStoreSettings
 */
class PluginSettingsInjection implements Injection {
    @Override
    public HashMap init() {
        HashMap injections = new HashMap<String, String>(2);
        // 插件管理中某插件crash次数的阀值
        injections.put("card_plugin_crash_count_limit", "2");
        // 某插件crash达到阀值后禁止天数的阀值
        injections.put("card_plugin_disable_span_limit", "7");
        return injections;
    }
}

package com.baidu.appsearch.basestatisticsmgr;

import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

/**
 * Supplies four configuration keys, each defaulting to the string "false", in a map sized for
 * exactly four entries.
 */
class DefaultConfigInjection implements Injection {
    @Override
    public HashMap init() {
        HashMap<String ,String> defaultConfig = new HashMap<String ,String>(4);
        defaultConfig.put("login_with_wx_enable", "false");
        defaultConfig.put("basestatistics_frequency", "false");
        defaultConfig.put("basestatistics_monitorutil", "false");
        defaultConfig.put("basestatistics_showlog", "false");
        return defaultConfig;
    }
}

/*
 * Supplies built-in defaults for the server settings, which ServerSettings passes to its base
 * class on construction; every value, numeric or boolean, is stored as a string.
 */
package com.baidu.appsearch.util.serverconfig;

import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

/**
 * Default settings.
 *
 */
class DefaultSettingsInjection implements Injection {

    /**
     * (non-Javadoc)
     *
     * @see Injection#init()
     */
    @Override
    public HashMap init() {

        // Capacity 5 is only a sizing hint; six entries fit.
        HashMap map = new HashMap(5);
        map.put("app_launch_time_limit", "5");
        map.put("is_show_download_floating","true");
        map.put("is_download_check_realname", "false");
        map.put("multi_noti_interval", "7");
        map.put("single_noti_interval", "7");
        map.put("access_install_enable", "true");
        return map;
    }

}

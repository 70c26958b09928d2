/*
 * Supplies, through init(), a one-entry config map that sets access_install_enable to the string
 * "true".
 */
package com.baidu.appsearch.util;

import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

class AccessInstallInjection implements Injection {

    @Override
    public HashMap<String, String> init() {
        HashMap<String, String> values = new HashMap<String, String>(1);
        values.put("access_install_enable", "true");
        return values;
    }

}

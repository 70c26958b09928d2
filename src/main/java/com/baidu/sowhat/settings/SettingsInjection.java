/*
 * Supplies SowhatServerSettings with its default values: one entry, tls_cert_confirm_showdialog
 * set to "true".
 */
package com.baidu.sowhat.settings;

import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

class SettingsInjection
implements Injection {
    @Override
    public HashMap init() {
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("tls_cert_confirm_showdialog", "true");
        return map;
    }
}

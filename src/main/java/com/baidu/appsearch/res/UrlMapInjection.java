/*
 * Supplies a map from URL keys to full server URLs, each value formed by appending a fixed path to
 * the server address read at init time.
 */
package com.baidu.appsearch.res;

import android.content.Context;

import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

public final class UrlMapInjection implements Injection {
    private Context appContext;
    public UrlMapInjection(Context context) {
        // Keeps only the application context, so holding this injection does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public HashMap init() {
        // The address is fetched on every init call and prefixed to each value below.
        String serverAddress = BaseConfigURL.getServerAddress(appContext);
        // The initial capacity of 7 matches the seven entries put below.
        HashMap map = new HashMap(7);
        map.put("userlog", serverAddress + "/naserver/proxy/forward?module=appsrv&action=clientuserlog&native_api=1");
        map.put("get_loc_string_url", serverAddress + "/naserver/proxy/forward?module=appsrv&action=getloc&native_api=1");
        map.put("app_events", serverAddress + "/naserver/statistic/user?");
        map.put("interface_cfg", serverAddress + "/naserver/config/common?");
        map.put("logtest", serverAddress + "/naserver/proxy/forward?module=appsrv&action=clientuserlogtest&native_api=1");
        map.put("bindinfo_register_url", serverAddress + "/naserver/proxy/forward?module=appsrv&native_api=1&action=bindreg");
        map.put("bindurl", serverAddress + "/naserver/usercenter/binddevice");

        return map;
    }
}

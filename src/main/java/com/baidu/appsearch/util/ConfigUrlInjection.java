/*
 * Builds the name-to-URL map given to BaseConfigURL. Each init call reads the server address for
 * the stored context and returns a new map of ten entries. The keys are the names other classes
 * pass to getUrl.
 */
package com.baidu.appsearch.util;

import android.content.Context;

import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

public final class ConfigUrlInjection implements Injection {

    /**
     * Keeps the application context, so the injection does not hold on to an Activity that was
     * passed in.
     */
    public ConfigUrlInjection(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public HashMap init() {
        // Most entries are relative paths joined to the environment's server address. The
        // public-key entries are full URLs that ignore that address.
        final String serverAddress = BaseConfigURL.getServerAddress(context);

        // Capacity 10 matches the ten entries put below. The table rounds up to 16 with a resize
        // threshold of 12, so filling it never resizes.
        HashMap<String, String> map = new HashMap<>(10);

        map.put("hotword", serverAddress + "/naserver/search/hotword?api_ver=1");

        map.put("search_request_url", serverAddress + "/naserver/search/query?api_ver=1&word=");

        // Four %s placeholders, in the order word, pkgnum, mspace and swapphoneflag, stay in the
        // stored string for the caller to fill.
        map.put("sugurl", serverAddress +
                "/naserver/proxy/forward?action=sug&native_api=1&module=appsrv&word=%s&pkgnum=%s&mspace=%s&swapphoneflag=%s");

        map.put("floatingview_config_fetch_url_new", serverAddress +
                "/naserver/proxy/forward?module=appsrv&action=dialogconf&native_api=1");

        //客户端更新线上地址
        map.put("client_update_online_url",
                serverAddress + "/lcmanage/?r=InterfaceAction&method=upgrade&contype=client");

        //客户端更新线下地址
        map.put("client_update_offline_url",
                serverAddress + "/lcmanage/index.php?r=InterfaceAction&method=upgrade&contype=client");

        //升级服务器线上公钥下载地址
        map.put("client_update_public_key_url",
                "https://update.vendor.example/lcmanage/index.php?r=InterfaceAction&method=pub_key");

        //升级服务器dev 公钥下载地址
        map.put("client_update_offline_public_key_url",
                "http://offline.update.vendor.example/lcmanage/index.php?r=InterfaceAction&method=pub_key");

        //我的预约
        map.put("PERSONAL_GAME_RESERVATION_v2", serverAddress +
                "/usercenter?c=ucenter&action=userallgameorder&cen=cuid_cut_cua_uid");

        //指引页
        map.put("skill_intro", serverAddress +
                "/naserver/proxy/forward?action=sug&module=uiserver?native_api=1&action=skillintro");

        return map;
    }

    private Context context;

}

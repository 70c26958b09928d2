/*
 * Builds the two game-category subscription endpoint URLs by adding fixed proxy paths to the
 * configured server address, keyed by name, for GameUrls to pass to BaseConfigURL.
 */
package com.baidu.appsearch.games.module.config;

import android.content.Context;

import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

public final class GameUrlInjection implements Injection {

    private Context context;

    public GameUrlInjection(Context context) {
        // Holding the application context keeps the injection from retaining an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public HashMap init() {
        // The server address is read on each init call, so the map reflects the address configured
        // at that moment.
        String server = BaseConfigURL.getServerAddress(context);
        HashMap<String, String> map = new HashMap<>(2);
        map.put("game_category_subscribe_list", server + "/naserver/proxy/forward?module=appsrv&action=gamecateentrylist&native_api=1");
        map.put("game_category_subscribe_add", server + "/naserver/proxy/forward?module=appsrv&action=gamecateentrysubscribe&native_api=1");
        return map;
    }
}

package com.baidu.appsearch.fork.host.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 跨插件调用的分发：每个目标插件（host 为其包名）一条到其 CallService 的连接。
 */
final class AppResources {
    private static AppResources dispatcher;

    private final Context context;
    private final Map<String, PluginConnection> connections = new HashMap<String, PluginConnection>();

    private AppResources(Context context) {
        // Uses the application context, so the process-wide dispatcher does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    static synchronized AppResources getDispatcher(Context context) {
        if (dispatcher == null) {
            dispatcher = new AppResources(context);
        }
        return dispatcher;
    }

    /**
     * Synchronized so that concurrent callers for one host share a single connection. Connections
     * are never removed here, so each one lives as long as the dispatcher.
     */
    synchronized PluginConnection getHandler(String host) {
        PluginConnection connection = connections.get(host);
        if (connection == null) {
            connection = new PluginConnection(context, host);
            connections.put(host, connection);
        }
        return connection;
    }
}

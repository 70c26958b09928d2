package com.baidu.appsearch.pulginapp;

import android.content.Context;

/**
 * 插件崩溃规则：由插件配置（PluginConfigReader 保存的 plugin_classpath）载入。
 */
public final class PluginCrashHandler {
    private static PluginCrashHandler instance;

    private final Context context;
    private String crashRules;

    private PluginCrashHandler(Context context) {
        // Holds the application context, so the singleton never keeps a caller's activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized PluginCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PluginCrashHandler(context);
        }
        return instance;
    }

    /**
     * Replaces the rules with whatever PluginConfigReader.loadClasspath returns. synchronized so
     * concurrent reloads do not interleave.
     */
    public synchronized void loadCrashRules() {
        crashRules = PluginConfigReader.loadClasspath(context);
    }
}

package com.baidu.appsearch.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * url配置基类：子类通过Injection给出 键 -> url 的表，表中的url大多以服务器地址开头。
 * 服务器地址来自设置（DebugConfig保存的server），设置改变后各表按新地址重建。
 * 本表中没有的键，到其他url配置类的表中查找。
 */
public abstract class BaseConfigURL {

    /** 未设置服务器地址时使用的线上地址 */
    public static final String DEFAULT_SERVER = "https://appsearch.example";

    /** 所有url配置实例 */
    private static final List<BaseConfigURL> INSTANCES = new CopyOnWriteArrayList<BaseConfigURL>();

    private final Context appContext;
    private final Injection injection;
    private HashMap urls;
    private String builtWith;

    protected BaseConfigURL(Context context, Injection injection) {
        // Falls back to the given context when no application context exists.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.injection = injection;
        // Every instance is registered for cross-table lookup in getUrl and for refresh.
        INSTANCES.add(this);
    }

    /**
     * 服务器地址，例如 https://host:port ，末尾不带"/"。
     */
    public static String getServerAddress(Context context) {
        // Reads the persisted value, so a server changed with DebugConfig.setServer counts only
        // after DebugConfig.save.
        String server = DebugConfig.getServer(context);
        if (TextUtils.isEmpty(server)) {
            server = DEFAULT_SERVER;
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /**
     * The server address is read on every call, and the table is rebuilt by calling init again
     * whenever it differs from the one the table was built with.
     */
    private synchronized HashMap urls() {
        String server = getServerAddress(appContext);
        if (urls == null || !TextUtils.equals(server, builtWith)) {
            // A null table from init is treated as empty.
            HashMap map = injection == null ? null : injection.init();
            urls = map == null ? new HashMap() : map;
            builtWith = server;
        }
        return urls;
    }

    /**
     * 取键对应的url，找不到时为null。
     */
    public String getUrl(String key) {
        Object url = urls().get(key);
        if (url == null) {
            // Other tables are searched in registration order and the first non-null value wins.
            // Each is rebuilt for the current server if needed.
            for (BaseConfigURL other : INSTANCES) {
                if (other != this && (url = other.urls().get(key)) != null) {
                    break;
                }
            }
        }
        return url == null ? null : url.toString();
    }

    /** 丢弃已建的表，下次取url时重建 */
    public synchronized void refresh() {
        // Only drops the table; it is rebuilt on the next lookup or load.
        urls = null;
    }

    /**
     * 全部url配置的入口。
     */
    public static final class UrlConfig {
        private static UrlConfig instance;
        private final Context context;

        private UrlConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public static synchronized UrlConfig getInstance(Context context) {
            if (instance == null) {
                instance = new UrlConfig(context);
            }
            return instance;
        }

        /** 各url配置按当前服务器地址重建 */
        public void refresh() {
            for (BaseConfigURL config : INSTANCES) {
                config.refresh();
            }
            ConfigLoader.load(context);
        }
    }

    /**
     * 启动时在后台预先建好各url表。
     */
    public static final class ConfigLoader {
        private ConfigLoader() {
        }

        public static void load(Context context) {
            // Builds each table on the calling thread.
            for (BaseConfigURL config : INSTANCES) {
                config.urls();
            }
        }
    }
}

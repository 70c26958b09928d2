/*
 * Holds plugin app records in memory, keyed by package name, in a single instance created on first
 * use. The map is loaded once from PluginAppInfoDao in the constructor. After loading, none of the
 * manager's methods calls the DAO again, so saves, status changes and removals affect only the map
 * and the record objects in it.
 */
package com.baidu.appsearch.fork.manager.pluginapp;

import android.content.Context;
import android.util.Log;

import com.baidu.appsearch.fork.manager.DebugConfig;
import com.baidu.appsearch.fork.manager.pluginapp.database.PluginAppInfoDao;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginAppManager2 {

    /**
     * Only get accepts a null key. containsKey, put and remove still throw on null, as
     * ConcurrentHashMap does, so hasPlugApp and the update methods need a non-null package name.
     */
    private class NullKeyMap<K, V> extends ConcurrentHashMap<K, V> {

        @Override
        public V get(Object key) {
            if (key == null) {
                // ConcurrentHashMap.get throws on a null key
                return null;
            }
            return super.get(key);
        }
    }

    /**
     * Only the context from the first call is used; contexts passed later are ignored.
     */
    public static synchronized PluginAppManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new PluginAppManager2(context);
        }
        return instance;
    }

    private static PluginAppManager2 instance;

    public static final boolean DEBUG = DebugConfig.debug & true;

    private Map<String, PlugInAppInfo> plugApps = new NullKeyMap<String, PlugInAppInfo>();
    private PluginAppInfoDao database;

    private PluginAppManager2(Context context) {
        database = PluginAppInfoDao.getInstance(context);
        plugApps = loadFromDb();
    }

    private Map<String, PlugInAppInfo> loadFromDb() {
        if (DEBUG) {
            Log.i("PluginAppManager", "get PlugApp from DB");
        }

        Map<String, PlugInAppInfo> apps = new NullKeyMap<String, PlugInAppInfo>();

        Iterator<PlugInAppInfo> appInfoIt = database.queryAll().iterator();

        while (appInfoIt.hasNext()) {
            PlugInAppInfo appInfo = appInfoIt.next();
            // If two rows share a package name, the one read later replaces the earlier one.
            apps.put(appInfo.getPkgName(), appInfo);
        }
        return apps;
    }

    public Map<String, PlugInAppInfo> getPlugApps() {
        return plugApps;
    }

    public Collection<PlugInAppInfo> getPlugAppList() {
        // A live view of the map's values, so it shows later saves and removals.
        return plugApps.values();
    }

    public void savePlugApp(PlugInAppInfo appInfo) {
        // An existing record is updated in place with copyFrom, so references handed out earlier
        // see the new data. An unknown package stores the passed object itself.
        if (plugApps.containsKey(appInfo.getPkgName())) {
            plugApps.get(appInfo.getPkgName()).copyFrom(appInfo);
        } else {
            plugApps.put(appInfo.getPkgName(), appInfo);
        }
    }

    public void updateStatus(String pkgName, PlugInAppInfo.PlugInAppState state) {
        if (plugApps.containsKey(pkgName)) {
            plugApps.get(pkgName).setState(state);
        }
    }

    public void updateVersion(String pkgName, long version) {
        if (plugApps.containsKey(pkgName)) {
            // Stores the given value with setDownloadId. Unknown packages are ignored.
            plugApps.get(pkgName).setDownloadId(version);
        }
    }

    public PlugInAppInfo getPlugApp(String pkgName) {
        PlugInAppInfo result = plugApps.get(pkgName);
        if (result != null) {
            return result;
        }
        return null;
    }

    public boolean hasPlugApp(String pkgName) {
        if (plugApps.containsKey(pkgName) == false) {
            return false;
        }

        PlugInAppInfo result = plugApps.get(pkgName);
        return result != null;
    }

    public void removePlugApp(String pkgName) {
        plugApps.remove(pkgName);
    }
}

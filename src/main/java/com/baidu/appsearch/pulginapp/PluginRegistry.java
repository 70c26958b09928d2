package com.baidu.appsearch.pulginapp;

import android.content.Context;

import com.baidu.appsearch.pulginapp.PluginData.State;
import com.baidu.appsearch.pulginapp.db.PluginAppDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件列表的内存登记表，首次使用时从插件数据库载入。
 */
public final class PluginRegistry {
    private static PluginRegistry instance;

    /**
     * ConcurrentHashMap rejects null keys, which is why the constructor skips entries without a
     * package name.
     */
    private final Map<String, PluginData> plugins = new ConcurrentHashMap<String, PluginData>();

    private PluginRegistry(Context context) {
        for (PluginData data : PluginAppDao.getInstance(context.getApplicationContext()).getAll()) {
            if (data != null && data.getPkgName() != null) {
                plugins.put(data.getPkgName(), data);
            }
        }
    }

    public static synchronized PluginRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new PluginRegistry(context);
        }
        return instance;
    }

    public PluginData getPlugin(String pkgName) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return pkgName == null ? null : plugins.get(pkgName);
    }

    public boolean hasPlugin(String pkgName) {
        return getPlugin(pkgName) != null;
    }

    public List<PluginData> getPluginList() {
        // Returns a copy, so callers may change the list without affecting the registry.
        return new ArrayList<PluginData>(plugins.values());
    }

    public Map<String, PluginData> getPluginMap() {
        // Returns the live map, so changes made through it change the registry.
        return plugins;
    }

    public void addOrUpdatePlugin(PluginData plugin) {
        // An existing entry is updated in place through copyFrom, so references held elsewhere see
        // the new data. A new object is stored only for a new package, and its package name must
        // not be null.
        PluginData exist = plugins.get(plugin.getPkgName());
        if (exist != null && exist != plugin) {
            exist.copyFrom(plugin);
        } else {
            plugins.put(plugin.getPkgName(), plugin);
        }
    }

    public void removePlugin(String pkgName) {
        plugins.remove(pkgName);
    }

    public void updatePluginState(String pkgName, State state) {
        PluginData plugin = getPlugin(pkgName);
        if (plugin != null) {
            plugin.setState(state);
        }
    }

    public void updatePluginTime(String pkgName, long downloadId) {
        PluginData plugin = getPlugin(pkgName);
        if (plugin != null) {
            plugin.setDownloadId(downloadId);
        }
    }
}

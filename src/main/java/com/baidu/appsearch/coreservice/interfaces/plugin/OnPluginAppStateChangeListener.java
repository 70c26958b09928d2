package com.baidu.appsearch.coreservice.interfaces.plugin;

/**
 * 插件状态变化监听
 */
public interface OnPluginAppStateChangeListener {
    /**
     * Read the new state through pluginInfo.getState(), which turns unknown status codes into
     * UNKNOWN.
     */
    void onStateChanged(long downloadId, PluginInfo pluginInfo);

    void onDataChanged();
}

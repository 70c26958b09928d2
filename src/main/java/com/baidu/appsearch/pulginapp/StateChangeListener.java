/*
 * Notified when one plugin's download state changes or when the plugin list changes.
 */
package com.baidu.appsearch.pulginapp;

public interface StateChangeListener {
    void onPluginStateChanged(long downloadId, PluginData pluginData);
    void onPluginListChanged();
}

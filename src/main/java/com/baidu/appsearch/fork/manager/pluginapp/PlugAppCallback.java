/*
 * Callback for a start event and for a plugin app's state change, keyed by download id.
 */
package com.baidu.appsearch.fork.manager.pluginapp;

public interface PlugAppCallback {

    public void onStart();

    public void onStateChanged(long downloadId, PlugInAppInfo appInfo);
}

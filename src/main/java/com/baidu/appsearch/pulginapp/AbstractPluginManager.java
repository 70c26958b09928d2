/*
 * Declares, without any implementation, the operations a plugin host offers. These are: running an
 * intent inside a loaded plugin, delivering a plugin's application context through a callback,
 * starting services, launching plugin apps by package name or URI, querying versions and install
 * or list status, and registering a state listener. @Keep stops code shrinking from removing or
 * renaming the class and its members.
 */
package com.baidu.appsearch.pulginapp;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

@Keep
public abstract class AbstractPluginManager {
    /**
     * The two loadTargetAndRun overloads differ only in the replaceRunning flag; the shorter one
     * leaves that choice to the implementation.
     */
    public abstract void loadTargetAndRun(Context packagecontext, Intent intent, boolean replaceRunning);

    public abstract void loadTargetAndRun(Context packagecontext, Intent intent);

    /**
     * Loads the plugin and provides its application context through the callback.
     */
    public abstract void loadAndApplicationContext(Context packagecontext, String pluginPackageName,
            ContextCallback callback);

    public abstract void startService(Intent intent);

    public abstract void launchApp(String pkgName);

    public abstract void launchApp(String pkgName, String uri);

    public abstract long getPluginVersion(String pkgName);

    public abstract boolean isPackageInstalled(String pkgName);

    public abstract Object getPackageInfo(String pkgName);

    public abstract int getPackageInfoVersionCode(String packageName);

    public abstract boolean isInPluginList(String pkgName);

    public abstract boolean isInstallPlugApp(String pkgName);

    public abstract void registerOnStateChangeListener(StateChangeListener listener);
}

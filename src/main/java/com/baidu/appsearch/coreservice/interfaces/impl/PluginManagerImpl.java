/*
 * Exposes the plugin engine to other modules through IPluginManager, holding one instance per
 * process. Almost every method resolves PluginManager with the stored application context and
 * forwards to it, or calls PluginHelper, SwanAppLauncher or PageRouterImpl. Package names go
 * through PluginManager's plugin map to the matching PluginData. Engine events flow the other way:
 * one StateChangeListener, added at construction, converts each PluginData with AppInfoConverter
 * and fans it out to the registered OnPluginAppStateChangeListeners. Interface parameters typed as
 * Object are cast to the Android type each call needs.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.coreservice.interfaces.plugin.IPluginManager;
import com.baidu.appsearch.coreservice.interfaces.plugin.OnPluginAppStateChangeListener;
import com.baidu.appsearch.coreservice.interfaces.plugin.PluginApkInfo;
import com.baidu.appsearch.coreservice.interfaces.plugin.PluginInfo;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.pulginapp.PluginData;
import com.baidu.appsearch.pulginapp.PluginHelper;
import com.baidu.appsearch.pulginapp.PluginManager;
import com.baidu.appsearch.pulginapp.StateChangeListener;
import com.baidu.appsearch.util.SwanAppLauncher;
import com.baidu.gptplugin.model.GPTPackageInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PluginManagerImpl implements IPluginManager{
    private static PluginManagerImpl instance;
    /**
     * Callbacks walk this list while other threads may add or remove listeners; a
     * CopyOnWriteArrayList iterates over a snapshot, so that never throws
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OnPluginAppStateChangeListener> listeners = new CopyOnWriteArrayList<OnPluginAppStateChangeListener>();
    private Context context;

    private PluginManagerImpl(Context context) {
        // Only the application context is kept, so the process-wide instance does not hold an
        // Activity alive.
        this.context = context.getApplicationContext();
        // The constructor runs once, through getInstance, so the bridge is added once. Each
        // further call to the public registerPluginCallback adds another bridge, and every
        // listener would then get each event once more.
        registerPluginCallback();
    }

    /**
     * Lazy creation under the class lock; only the first caller's context is used, and later
     * arguments are ignored.
     */
    public static synchronized IPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManagerImpl(context);
        }
        return instance;
    }

    public void registerPluginCallback() {
        PluginManager.getInstance(this.context).addListener(new StateChangeListener() {
            @Override
            public void onPluginStateChanged(long key, PluginData data) {
                // The conversion runs once per event, and every listener receives the same
                // PluginInfo object.
                PluginInfo pluginInfo = AppInfoConverter.toPluginInfo(data);
                for (OnPluginAppStateChangeListener listener : listeners) {
                    listener.onStateChanged(key, pluginInfo);
                }
            }

            @Override
            public void onPluginListChanged() {
                for (OnPluginAppStateChangeListener listener : listeners) {
                    listener.onDataChanged();
                }
            }
        });
    }


    @Override
    public void loadModulePlugin() {
        PluginHelper.refreshCardPluginTheme(this.context);
    }

    @Override
    public void registerModulePluginInstallListener() {
        PluginHelper.registerPluginReceiver(this.context);
    }

    @Override
    public void getPlugAppListForProcessLaunch() {
        PluginManager.getInstance(this.context).updatePluginListIfExpired();
    }

    @Override
    public void getPlugAppListFromNetForEnter() {
        PluginManager.getInstance(this.context).refreshPluginList();
    }

    @Override
    public boolean isPluginInstalled(String packageName) {
        return PluginManager.getInstance(this.context).isPluginRunnable(packageName);
    }

    @Override
    public PluginInfo getPluginInfo(String packageName) {
        // A package that is not in the plugin map gives null, and that null is handed to the
        // converter unchanged.
        return AppInfoConverter.toPluginInfo(PluginManager.getInstance(this.context).getPluginMap().get(packageName));
    }

    @Override
    public PluginApkInfo getPluginApkInfo(String packageName) {
        return AppInfoConverter.toPluginPackageInfo(PluginManager.getInstance(this.context).getPluginInfo(packageName));
    }

    @Override
    public void loadTargetAndRun(Object intent) {
        // The argument must be an Intent; any other type throws ClassCastException.
        PluginManager.getInstance(this.context).startIntent((Intent) intent);
    }

    @Override
    public void launchApp(String packageName, String key, Object bundle, int level) {
        PluginManager pluginManager = PluginManager.getInstance(this.context);
        PluginData target = pluginManager.getPluginMap().get(packageName);
        // An unknown package name makes the call do nothing, with no error.
        if (target != null) {
            MessageEvent messageEvent = null;
            // A MessageEvent is built only when extras are supplied; otherwise null is passed on.
            // The bundle must be a Bundle.
            if (bundle != null) {
                messageEvent = new MessageEvent(30);
                messageEvent.extras = (Bundle) bundle;
            }

            pluginManager.launchPluginInternal(this.context, target, key, level, messageEvent);
        }
    }

    @Override
    public void launchApp(String packageName) {
        PluginManager.getInstance(this.context).openPlugin(packageName);
    }

    @Override
    public boolean isInPluginList(String packageName) {
        return PluginManager.getInstance(this.context).isPluginRegistered(packageName);
    }

    @Override
    public void registerOnPluginAppStateChangeListener(OnPluginAppStateChangeListener listener) {
        if (listener != null) {
            // Duplicates are not checked, so adding the same listener twice delivers every event
            // to it twice.
            this.listeners.add(listener);
        }
    }

    @Override
    public void unRegisterOnPluginAppStateChangeListener(OnPluginAppStateChangeListener listener) {
        if (listener != null) {
            // CopyOnWriteArrayList.remove drops only the first matching entry, so a listener added
            // twice needs two removals.
            this.listeners.remove(listener);
        }
    }

    @Override
    public void uninstallPlugAppWith(String packageName) {
        PluginManager.getInstance(this.context).killProcessAndUninstall(this.context, packageName);
    }

    @Override
    public void resumePlugAppDown(PluginInfo info, long activityId) {
        // Null info is ignored. So is a package missing from the plugin map.
        if (info == null) {
            return;
        }
        PluginManager pluginManager = PluginManager.getInstance(this.context);
        PluginData pluginData = pluginManager.getPluginMap().get(info.getPkgName());
        if (pluginData != null) {
            pluginManager.resumeDownload(pluginData, activityId);
        }
    }

    @Override
    public void downloadPlugApp(PluginInfo info) {
        if (info == null) {
            return;
        }
        PluginManager pluginManager = PluginManager.getInstance(this.context);
        PluginData pluginData = pluginManager.getPluginMap().get(info.getPkgName());
        if (pluginData != null) {
            pluginManager.downloadPlugin(pluginData);
        }
    }

    @Override
    public void openMiniProgram(String launchString, boolean isThirdParty) {
        SwanAppLauncher.launchSwanApp(this.context, launchString, isThirdParty);
    }

    @Override
    public Object getPluginClassLoader(String pluginKey) {
        return PluginManager.getInstance(this.context).getClassLoader(pluginKey);
    }

    @Override
    public String getPluginPackName(Object gptPackageInfo) {
        // A null argument or any other type yields null, because instanceof is false for both.
        return gptPackageInfo instanceof GPTPackageInfo ? ((GPTPackageInfo) gptPackageInfo).getPackageName() : null;
    }

    @Override
    public void installPluginByPath(String path) {
        PluginManager.getInstance(this.context).installPlugin(path);
    }

    @Override
    public void installBuildinApps(){
        PluginManager.getInstance(this.context).installBuiltinApps();
    }

    @Override
    public void uninstallPlugApp(String packageName) {
        PluginManager.getInstance(this.context).uninstallPluginByName(packageName);
    }

    @Override
    public void pluginDownloadOnResumeOrPause(boolean isOnResume) {
        // true resumes the queued downloads; false pauses only the visible download.
        if (isOnResume) {
            PluginManager.getInstance(this.context).resumeQueuedDownloads();
        } else {
            PluginManager.getInstance(this.context).pauseVisibleDownload();
        }

    }

    @Override
    public void startActivityForResult(Object activity, Object intent, int requestCode) {
        // activity must be an Activity and intent an Intent, or the casts throw.
        PluginManager.getInstance(this.context).startActivityForResult((Activity) activity, (Intent) intent, requestCode);
    }

    @Override
    public Object initPlugin(String pluginKey) {
        return PluginManager.getInstance(this.context).getPluginContext(pluginKey);
    }


    @Override
    public List<String> getPluginPath() {
        return PluginManager.getInstance(this.context).getPluginPaths();
    }

    @Override
    public boolean handleLaunchPlugin(RoutInfo routInfo, Object intent) {
        // The route is first turned into a module MessageEvent by the page router, and
        // PluginHelper decides from it and the intent whether a plugin launch was handled.
        MessageEvent event = PageRouterImpl.getInstance().toModuleInfo(routInfo);
        return PluginHelper.handlePluginLaunch(this.context, event, (Intent) intent);
    }
}

/*
 * Process-wide plugin manager that the routed interface reaches. It forwards each call either to
 * static GPTPlugin methods or to the PluginManager singleton. getInstance lazily creates the
 * single instance under a lock and keeps only the application context, which every PluginManager
 * call reuses.
 */
package com.baidu.appsearch.pulginapp;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.appsearch.modulemng.UriTarget;
import com.baidu.gptplugin.GPTPlugin;

@Keep
public final class PluginManagerInterface extends AbstractPluginManager implements UriTarget {

    private static PluginManagerInterface mInstance;

    private Context mContext;

    public static synchronized PluginManagerInterface getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PluginManagerInterface(context);
        }
        return mInstance;
    }

    private PluginManagerInterface(Context context) {
        // Keeping the application context means the static singleton holds no reference to the
        // caller's Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void loadTargetAndRun(Context context, Intent intent) {
        GPTPlugin.startActivity(context, intent);
    }

    @Override
    public void loadTargetAndRun(Context context, Intent intent, boolean newTask) {
        GPTPlugin.startActivity(context, intent);
    }

    @Override
    public Object getPackageInfo(String pkgName) {
        return GPTPlugin.getPluginInfo(pkgName);
    }

    @Override
    public int getPackageInfoVersionCode(String pkgName) {
        return GPTPlugin.getPluginVersion(pkgName);
    }

    @Override
    public boolean isInstallPlugApp(String pkgName) {
        // Asks PluginManager whether the plugin is runnable. isPackageInstalled instead asks
        // GPTPlugin whether it is installed, so the two answers can differ.
        return PluginManager.getInstance(mContext).isPluginRunnable(pkgName);
    }

    @Override
    public boolean isInPluginList(String pkgName) {
        return PluginManager.getInstance(mContext).isPluginRegistered(pkgName);
    }

    @Override
    public void startService(Intent intent) {
        PluginManager.getInstance(mContext).startServiceIntent(intent);
    }

    @Override
    public void loadAndApplicationContext(Context context, String pkgName,
            final ContextCallback contextCallback) {
        // The callback runs synchronously and only when preload succeeds. On failure it is never
        // called, so the caller receives no signal at all.
        if (GPTPlugin.preload(pkgName)) {
            contextCallback.onContextReady(GPTPlugin.fetchContext(pkgName));
        }
    }

    @Override
    public boolean isPackageInstalled(String pkgName) {
        return GPTPlugin.isPluginInstalled(pkgName);
    }

    @Override
    public void registerOnStateChangeListener(StateChangeListener listener) {
        PluginManager.getInstance(mContext).addListener(listener);
    }

    @Override
    public void launchApp(String pkgName) {
        PluginManager.getInstance(mContext).openPlugin(pkgName);
    }

    @Override
    public void launchApp(String pkgName, String path) {
        PluginManager.getInstance(mContext).openPluginWithUri(pkgName, path);
    }

    @Override
    public long getPluginVersion(String pkgName) {
        return PluginManager.getInstance(mContext).getPluginVersion(pkgName);
    }
}

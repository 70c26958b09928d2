/*
 * Module entry point. On application start it records the application context for static access
 * and, in the main process only, installs this module's card and container factories. The process
 * check comes first. Plugin mode is then set only when all three hold: the application class is
 * named CardPluginApplication, plugin info for the card plugin package exists, and the crash
 * handler's shouldDisablePlugin returns true. In that case the crash handler is also installed
 * before the factory provider is built.
 */
package com.baidu.appsearch.cardstore;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.crash.CardCrashHandler;
import com.baidu.appsearch.core.CoreFactoryInstaller;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.plugin.PluginApkInfo;
import com.baidu.appsearch.modulemng.AbsAppsearchModule;
import com.baidu.appsearch.util.Utility;

public final class CardStoreModule extends AbsAppsearchModule {
    private boolean pluginDisabled;
    private static Context appContext;

    /**
     * The default constructor marks the module removable.
     */
    public CardStoreModule() {
        this(true);
    }

    public CardStoreModule(boolean isCanRemove) {
        mIsCanRemove = isCanRemove;
    }

    @Override
    public boolean isCanRemove() {
        return mIsCanRemove;
    }

    @Override
    public void onApplicationCreate(Context appContext) {
        try {
            // Stored before the process check, so getAppContext returns the application context
            // even in processes that skip factory installation.
            CardStoreModule.appContext = appContext.getApplicationContext();
            boolean pluginMode = false;
            //如果不是主进程,就直接返回
            String processName = Utility.ProcessUtil.getProcessName(appContext);
            // True when the process name equals the package name or is empty, so both the main
            // process and an unresolved name proceed.
            boolean mainThread = TextUtils.equals(appContext.getPackageName(), processName)
                    || TextUtils.isEmpty(processName);
            if (!mainThread) {
                return;
            }

            String simpleName = CardStoreModule.appContext.getClass().getSimpleName();
            //如果是出现插件application --->  则是插件进程
            if (TextUtils.equals(simpleName, "CardPluginApplication")) {
                //获取到当前卡仓的插件信息
                PluginApkInfo pluginApkInfo = CoreInterface.getFactory().getPluginManager()
                        .getPluginApkInfo("com.baidu.appsearch.cardplugin");
                if (null != pluginApkInfo) {
                    CardCrashHandler crashHandler = CardCrashHandler.getInstance(appContext);
                    if (crashHandler.shouldDisablePlugin(pluginApkInfo.getVersionCode())) {
                        crashHandler.install();
                        pluginMode = true;
                    }
                }
            }
            //当没有被禁用插件的时候,就注册主流程
            if (!pluginDisabled) {
                CardStoreFactoryProvider cardStoreFactoryProvider = new CardStoreFactoryProvider
                        (CardStoreModule.appContext,
                        pluginMode);
                // Any Throwable thrown up to here is swallowed by the catch below, so a failure
                // leaves the factories uninstalled without crashing start-up.
                CoreFactoryInstaller.install(cardStoreFactoryProvider);
            }
        } catch (Throwable e) {
            //忽略任何错误
        }
    }

    /** 获取卡仓插件对应的 application 的 context **/
    public static Context getAppContext() {
        // Null until onApplicationCreate has run.
        return appContext;
    }
}

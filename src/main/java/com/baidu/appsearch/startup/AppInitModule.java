/*
 * Starts and stops the app as a module that cannot be removed. onApplicationCreate stores the
 * application context in a static field and enables request config; in a secondary process it then
 * stops after common init. The main process also gets crash handling, card factories, account
 * setup, the FH SDK, three receivers and background loading. Connectivity broadcasts go to
 * scheduleBackgroundService, which keeps at most one pending start of the background service.
 * onApplicationClose flushes statistics, cancels requests and clears the shared view pool, using
 * the static context set at startup.
 */
package com.baidu.appsearch.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.appsearch.AppContext;
import com.baidu.appsearch.basestatisticsmgr.BaseStatisticsManager;
import com.baidu.appsearch.basestatisticsmgr.SettingsManager;
import com.baidu.appsearch.common.CommonInitializer;
import com.baidu.appsearch.common.CommonResources;
import com.baidu.appsearch.config.MetaDataConfig;
import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.config.LaunchState;
import com.baidu.appsearch.core.CoreFactoryInstaller;
import com.baidu.appsearch.core.card.base.GlobalRecycledViewPool;
import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.countmanager.CountdownManager;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.location.AppActionSource;
import com.baidu.appsearch.login.LoginManager2;
import com.baidu.appsearch.modulemng.AbsAppsearchModule;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.AppMessageCenter;
import com.baidu.appsearch.myapp.MyAppConstants;
import com.baidu.appsearch.myapp.helper.AppUpdater;
import com.baidu.appsearch.requestor.RequestManager;
import com.baidu.appsearch.statistic.report.CountRecordReporter;
import com.baidu.appsearch.statistic.report.StatisticWorker;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.CrashHandler;
import com.baidu.appsearch.util.ScheduleUtil;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.sofire.ac.FH;

import java.util.concurrent.ScheduledFuture;

/**
 * 应用启动模块：在onApplicationCreate中初始化全局变量和各项服务，<br>
 * 在onApplicationClose中保存统计信息并释放资源。<br>
 */
public class AppInitModule extends AbsAppsearchModule {
    /**
     * 应用全局Context
     */
    public static Context appContext;

    /**
     * Null until onApplicationCreate runs.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public boolean isCanRemove() {
        return false;
    }

    @Override
    public void onApplicationCreate(Context context) {
        // A Throwable from any step skips every step after it, and the catch block does nothing
        // with it.
        try {
            appContext = context.getApplicationContext();
            // Placed right after appContext is set, because DownloadManager.setAllowRequestConfig
            // reads that field. It also comes before the process check, so every process gets it.
            applyRequestConfigSwitch(true);

            AppContext.setContext(appContext);
            // 非主进程只做公共初始化
            String curProcessName = Utility.ProcessUtil.getCurProcessName(context);
            // An empty process name is treated as the main process.
            if (!TextUtils.equals(context.getPackageName(), curProcessName) && !TextUtils.isEmpty(curProcessName)) {
                CommonInitializer.init(context);
                return;
            }
            // 初始化crash
            CrashHandler crashHandler = CrashHandler.getInstance(appContext);
            crashHandler.init();

            // 设置CardFactory
            CoreFactoryInstaller.install(new CardFactoryProvider(context));
            CommonInitializer.init(context);

            LoginManager2.getInstance(appContext).initAccount();

            FH.init(appContext, MetaDataConfig.getAppKey(appContext), MetaDataConfig.getAppSecret(appContext), 1);
            // Both callbacks return null and ignore their arguments, so nothing is done with the
            // outcome of this call.
            FH.call(100028, "sri", new com.baidu.sofire.ac.Callback() {

                @Override
                public Object onEnd(Object... objects) {
                    return null;
                }

                @Override
                public Object onError(Object... objects) {
                    return null;
                }
            }, new Class[]{int.class, int.class}, CommonResources.layout.layout_notify,
                    CommonResources.drawable.ic_notify);
            AppCoreUtils.initSamSungClipUIManger(appContext);

            registerNetworkReceivers();
            initBackgroundTasks();
        } catch (Throwable exception) {
        }
    }

    /**
     * Registers three receivers on the application context: for connectivity changes, for battery
     * changes and for the screen going on or off. A registration failure is only printed.
     */
    private void registerNetworkReceivers() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            appContext.registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each connectivity broadcast only reschedules the service start.
                    scheduleBackgroundService(intent);
                }
            }, filter);

            appContext.registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(final Context context, final Intent intent) {
                    // Battery values are stored off the receiver thread. Missing extras fall back
                    // to status 0, level 0 and scale 100.
                    Utility.executeSafeAsyncTask(new Runnable() {
                        @Override
                        public void run() {
                            LaunchState.setStatus(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
                            LaunchState.setLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
                            LaunchState.setScale(intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
                            LaunchState.save();
                        }
                    });
                }
            }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            appContext.registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Handed on in the app as its own screen actions, which the push cache and
                    // the cards listen for.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                            Intent.ACTION_SCREEN_ON.equals(intent.getAction())
                                    ? MyAppConstants.ACTION_SCREEN_ON : MyAppConstants.ACTION_SCREEN_OFF));
                }
            }, screenFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络变化后延迟启动后台服务的任务
     */
    private ScheduledFuture refreshTask;

    private void scheduleBackgroundService(final Intent intent) {
        // Debounce: a pending start is cancelled without interrupting one already running, and a
        // new start is scheduled 1000 ms later. Three changes 300 ms apart give one service start,
        // about 1 s after the last change, carrying the last intent.
        if (refreshTask != null) {
            refreshTask.cancel(false);
        }

        refreshTask = ScheduleUtil.schedule(new Runnable() {
            public void run() {
                // Copying keeps the broadcast's action and extras; only the target class is set to
                // the background service.
                Intent serviceIntent = new Intent(intent);
                serviceIntent.setClassName(appContext, "com.baidu.appsearch.core.BackgroundService");
                StorageUtils.startServiceSafely(appContext, serviceIntent);
            }
        }
                , 1000L);
    }

    /**
     * 初始化后台任务
     *
     */    
    private void initBackgroundTasks()
    {
        // Creates the app manager and message center singletons and loads the config off the
        // calling thread.
        Utility.executeSafeAsyncTask(new Runnable()
        {
            @Override
            public void run()
            {
    	        AppManager.getInstance(appContext);
    	        
    	        AppMessageCenter.getInstance(appContext);
    	        
                BaseConfigURL.ConfigLoader.load(appContext);
            }
        });
        
    }    

    @Override
    public void onApplicationClose(Context context) {
        // Statistics are flushed after the worker stops. The forced showlog upload runs only when
        // the basestatistics_showlog setting is on.
        super.onApplicationClose(context);
        CoreAppService.getInstance().shutdown();
        CountdownManager.getInstance().reset();
        CountRecordReporter.getInstance(appContext).report(false);
        StatisticWorker.stop();
        BaseStatisticsManager.getInstance(appContext).flushStatistics();
        if (SettingsManager.getInstance(appContext).getBooleanSetting("basestatistics_showlog")) {
            BaseStatisticsManager.getInstance(appContext).forceUpload("showlog");
        }
        // 退出主进程：取消网络请求，清空全局复用的ViewPool
        RequestManager.getInstance().cancelAll();
        GlobalRecycledViewPool.getInstance().clear();
    }

    /**
     * 请求配置开关
     *
     * @param enabled 是否允许请求
     */
    private void applyRequestConfigSwitch(boolean enabled) {
        // Applies the same switch to action source, updater and download manager.
        AppActionSource.setRequestEnabled(enabled);
        AppUpdater.setRequestEnabled(enabled);
        DownloadManager.setAllowRequestConfig(appContext, enabled);
    }
}

/*
 * A background service that acts on intents sent to onStartCommand, choosing the work by the
 * intent's action string: network changes, package events, process launch, async init, launch-time
 * update checks and signature checks. onCreate registers broadcast receivers and, on Android N and
 * later, an event listener that adds a default-network callback while the app is in the foreground
 * and removes it in the background; onDestroy undoes these registrations. Delayed work runs either
 * through ScheduleUtil with fixed delays or on the handler made in onCreate. On that handler the
 * reusable networkTask and appHelperTask are removed before being posted again, so repeated
 * triggers leave one pending run. Every path of onStartCommand returns START_NOT_STICKY.
 */
package com.baidu.appsearch.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.baidu.android.pushservice.PushServiceReceiver;
import com.baidu.android.pushservice.RegistrationReceiver;
import com.baidu.appsearch.upgrade.AdManager;
import com.baidu.appsearch.apiserver.ResourceIds;
import com.baidu.appsearch.startup.AppInitModule;
import com.baidu.appsearch.basestatisticsmgr.BaseStatisticsManager;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.config.ProcessUtil;
import com.baidu.appsearch.config.properties.PropertyManager;
import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.core.lifecycle.NetworkEventInfo;
import com.baidu.appsearch.downloads.DownloadReceiver;
import com.baidu.appsearch.freeflow.FreeFlowManager;
import com.baidu.appsearch.freqstatistic.FreqDataCollector;
import com.baidu.appsearch.freqstatistic.FreqStatisticManager;
import com.baidu.appsearch.modulemng.AppsearchModuleManager;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.UpdatePrefs;
import com.baidu.appsearch.myapp.helper.AppUpdater;
import com.baidu.appsearch.pulginapp.PluginManager;
import com.baidu.appsearch.push.PushConnectivityReceiver;
import com.baidu.appsearch.requestor.RequestorManager;
import com.baidu.appsearch.security.NativeBds;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppSettingsStore;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.RomInfo;
import com.baidu.appsearch.util.ScheduleUtil;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.serverconfig.CommonConfigManager;

import java.util.List;

/**
 * 后台运行的一些定时收集信息的接口, 统计操作并发可以在这里运行
 *
 */
public class BackgroundService extends BaseService {

    /**
     * Application context taken in onCreate; every task, listener and helper below reads it, so
     * none of them may run before onCreate.
     */
    private Context context;
    /**
     * wifi状态是否已经检测过工时间
     */
    private boolean wifiChecked = false;
    /**
     * Both stay null until the first foreground event on Android N or later; networkCallback is
     * set back to null on a background event, so a non-null pair in onDestroy means a callback is
     * still registered.
     */
    private ConnectivityManager connectivityManager;
    private NetworkStateCallback networkCallback;
    private EventListener settingListener;
    /**
     * Created with the service, registered in registerReceivers and unregistered in onDestroy.
     */
    private PushServiceReceiver pushReceiver = new PushServiceReceiver();
    private RegistrationReceiver registrationReceiver = new RegistrationReceiver();
    /**
     * Created on first use in registerReceivers and reused if it already exists.
     */
    private DownloadReceiver downloadReceiver;
    /**
     * The handler and both reusable tasks are created in onCreate; postNetworkTask and
     * postAppHelperTask do nothing while the handler is null.
     */
    private Runnable appHelperTask = null;
    /**
     * Set by the first checkSignature call and never cleared, so later action_check_signature
     * intents do nothing for the rest of this instance's life.
     */
    private boolean signatureChecking = false;
    private Handler handler = null;
    private Runnable networkTask = null;


    /**
     * The handler and tasks are created before anything can post them, because onStartCommand only
     * runs after onCreate and relies on them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        handler = new Handler();
        networkTask = new StartupTask();
        appHelperTask = new AppHelperTask();

        registerReceivers();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (settingListener == null) {
                // The listener is kept in a field so that onDestroy unregisters the same instance;
                // each event's bundle is parsed into NetworkEventInfo, and isBackground decides
                // between removing and adding the network callback.
                settingListener = new EventListener() {
                    @Override
                    public void onEvent(String eventId, Bundle bundle) {
                        NetworkEventInfo info = new NetworkEventInfo(bundle);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // In the background the network callback is dropped and forgotten, so
                            // onDestroy does not unregister it a second time; unregistering a
                            // callback that was never registered throws, which the empty catch
                            // absorbs.
                            if (info.isBackground()) {
                                if (connectivityManager != null && networkCallback != null) {
                                    try {
                                        connectivityManager.unregisterNetworkCallback(networkCallback);
                                    } catch (Throwable e) {
                                    }
                                    networkCallback = null;
                                }
                            } else {
                                // The manager is created lazily on the first foreground event and
                                // reused afterwards; the callback is built again after each
                                // background event.
                                if (connectivityManager == null) {
                                    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                }
                                if (networkCallback == null) {
                                    networkCallback = new NetworkStateCallback(context);
                                }
                                if (connectivityManager != null) {
                                    connectivityManager.registerDefaultNetworkCallback(networkCallback);
                                }
                            }
                        }
                    }
                };
            }
            EventManager.getInstance(this).register("com.baidu.appsearch.app.background", settingListener);
        }
    }


    /**
     * Run through postNetworkTask after connectivity and package events. It triggers a
     * frequency-stat upload, then resumes queued plugin downloads on Wi-Fi or pauses the visible
     * one on any other network. If CoreAppService is not running it starts the RecvHandleService
     * process; otherwise it may show the mobile-data warning. It ends with an auth request.
     */
    private class StartupTask implements Runnable {

        @Override
        public void run() {
            FreqStatisticManager.getInstance(context).triggerUpload();
            boolean isWifi = Utility.StreamReader.isWifi(context);
            if (isWifi) {
                PluginManager.getInstance(context).resumeQueuedDownloads();
            } else {
                PluginManager.getInstance(context).pauseVisibleDownload();
            }

            if (!CoreAppService.getInstance().isRunning()) {
                ProcessUtil.startProcessService(context, "RecvHandleService");
            } else {
                //非wifi下流量提醒
                if (Utility.StreamReader.isNetworkAvailable(context) && !isWifi && !PropertyManager.getInstance(context).getBoolean(
                        "data_use_warn_showed", false)) {
                    Utility.handlerSafePost(handler, new Runnable() {
                        @Override
                        public void run() {
                            Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                                    ResourceIds.StringRes2.data_use_warn_toast, false);
                        }
                    });
                    // The flag is written right after the toast is posted, so the warning appears
                    // at most once; later runs on mobile data skip it.
                    PropertyManager.getInstance(context).putBoolean("data_use_warn_showed", true);
                }
            }
            FreeFlowManager.getInstance(context).requestAuth("3");
        }
    }

    /**
     * Scheduled 5 s after async init. Only while FreqDataCollector is enabled does it start
     * ordered Wi-Fi downloads (when on Wi-Fi), trigger the upload and set wifiChecked. While
     * collection is disabled, every async init schedules it again.
     */
    private class WifiDownloadTask implements Runnable {

        @Override
        public void run() {
            if (FreqDataCollector.isEnabled(AppInitModule.getAppContext())) {
                if (Utility.StreamReader.isWifi(getApplicationContext())) {
                    AppManager.getInstance(getApplicationContext()).startWifiOderDown();
                }
                FreqStatisticManager.getInstance(context).triggerUpload();
                wifiChecked = true;
            }
        }
    }

    /**
     * 安装包升级检查
     *
     */
    private class AppHelperTask implements Runnable {

        @Override
        public void run() {
            // Both arguments are false here; this runs through postAppHelperTask after async init,
            // after connectivity changes past the back-off interval, and after package additions.
            AppUpdater.getInstance(context).checkUpdate(false, false);
        }

    }

    /**
     * Handles the asyncinit action. The home-page-load-over dispatch and a forced config request
     * run at once. The wifi task (if not yet checked), the ad and shortcut version checks and the
     * plugin list refresh each run after 5 s, and the update check runs after 10 s on the handler.
     */
    private void runAsyncInit() {
        if (!wifiChecked) {
            ScheduleUtil.schedule(new WifiDownloadTask(), 5 * 1000);
        }
        AppsearchModuleManager.getInstance(context).dispatchHomePageLoadOver();
        ScheduleUtil.schedule(new Runnable() {
            @Override
            public void run() {
                AdManager adManager = new AdManager(getApplicationContext());
                adManager.checkVersion();
                adManager.checkShortcutVersion();
                PluginManager.getInstance(context).refreshPluginList();
            }
        }, 5000);
        postAppHelperTask(1000 * 10);
        CommonConfigManager.getInstance(context).requestConfig(true);
    }

    /**
     * Both the download receiver and the push receiver get CONNECTIVITY_ACTION; the push receiver
     * also gets user-present and power connect and disconnect events.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
        }
        registerReceiver(downloadReceiver, filter);

        filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(pushReceiver, filter);
        registerReceiver(registrationReceiver, new IntentFilter(Intent.ACTION_PACKAGE_REMOVED));
    }

    /**
     * Removing before posting keeps at most one pending StartupTask: two connectivity intents 5 s
     * apart, each posting with a 20 s delay, leave a single run 20 s after the second intent.
     */
    private void postNetworkTask(long delay) {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(networkTask);
        Utility.handlerSafePost(handler, networkTask, delay);
    }

    /**
     * wifiChecked is reset first so the next instance schedules the wifi task again. The remaining
     * steps share one try whose catch swallows any exception, so a step that throws ends the
     * method there. The network callback is unregistered only when the pair is non-null, which
     * after a background event it is not.
     */
    @Override
    public void onDestroy() {
        try {
            wifiChecked = false;

            if (pushReceiver != null) {
                unregisterReceiver(pushReceiver);
            }

            if (registrationReceiver != null) {
                unregisterReceiver(registrationReceiver);
            }

            if (downloadReceiver != null) {
                unregisterReceiver(downloadReceiver);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (connectivityManager != null && networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
                EventManager.getInstance(this).unregister("com.baidu.appsearch.app.background", settingListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same remove-then-post pattern as postNetworkTask: a package addition at t=0 posts a run at
     * 60 s, and a connectivity change at t=5 s replaces it with a run at 15 s.
     */
    private void postAppHelperTask(long delay) {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(appHelperTask);
        Utility.handlerSafePost(handler, appHelperTask, delay);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null intent or one with an empty action skips all branches; an action that matches no
     * branch is also ignored.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (TextUtils.equals(intent.getAction(), "com.baidu.appsearch.action.APPCHECKBYLAUNCH")) {
                checkAppsOnLaunch(intent);
            } else if (TextUtils.equals(intent.getAction(), "com.baidu.appsearch.asyncinit")) {
                runAsyncInit();
            } else if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                postNetworkTask(20000);
                long timelast = UpdatePrefs.getTimeCheckedDate(context);
                // The 3600L literal makes the product a long, so hours convert to milliseconds
                // without int overflow; with mBackIntval 6 the threshold is 21,600,000 ms, and a
                // last check 7 h ago passes it and schedules the update check after 10 s.
                long diff = AppUpdater.getInstance(context).mBackIntval * 3600L * 1000;
                if (System.currentTimeMillis() - timelast > diff) {
                    CommonGloabalVar.setTag(ConnectivityManager.CONNECTIVITY_ACTION + ".iswifi." + Utility.StreamReader.isWifi(context));
                    postAppHelperTask(10000);
                }
                // Posted without delay to the handler, this shows the network error toast only if
                // no network is available when it runs.
                Utility.handlerSafePost(handler, new Runnable() {
                    @Override
                    public void run() {
                        if (!Utility.StreamReader.isNetworkAvailable(context)) {
                            Utility.ThemeAttrHelper.showToast(context, context.getResources().getString(ResourceIds.StringRes2.network_error), false);
                        }
                    }
                });
            } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED) ||
                    TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_CHANGED) ||
                    TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
                // Events about this app's own package are dropped, as is the removal half of a
                // package replace (EXTRA_REPLACING is true), so an update is not treated as an
                // uninstall. An intent without data is also dropped. PACKAGE_ADDED re-arms the
                // update check at 60 s, and every remaining package event re-arms the network task
                // at 60 s.
                if (null != context && intent.getData() != null) {
                    if (TextUtils.equals(context.getPackageName(), intent.getData().getSchemeSpecificPart())) {
                        return START_NOT_STICKY;
                    }
                    if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
                        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                            return START_NOT_STICKY;
                        }
                    }

                    if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
                        CommonGloabalVar.setTag(intent.getAction());
                        postAppHelperTask(60 * 1000);
                    }
                    postNetworkTask(60000);
                } else {
                    return START_NOT_STICKY;
                }
            } else if ("com.baidu.appsearch.process_launch".equals(intent.getAction())) {
                handleProcessLaunch(intent);
            } else if (TextUtils.equals("action_check_signature", intent.getAction())) {
                checkSignature();
            }

        }

        return START_NOT_STICKY;
    }

    /**
     * Runs through executeSafeAsyncTask. setChecking is called before startUpdateCheck; the two
     * branches differ only in the second argument, which is false when the launch came from the
     * app manager. The source is then recorded in the statistics cache.
     */
    private void checkAppsOnLaunch(final Intent intent) {
        Utility.executeSafeAsyncTask(new Runnable() {
            @Override
            public void run() {
                final boolean isFromAppmanger =
                        intent.getBooleanExtra("isFromAppmanger", false);
                AppUpdater.setChecking();
                if (isFromAppmanger) {
                    AppUpdater.getInstance(getApplicationContext()).startUpdateCheck(true, false, null, null, false);
                } else {
                    AppUpdater.getInstance(getApplicationContext()).startUpdateCheck(true, true, null, null, false);
                }
                StatisticProcessor.addValueListUEStatisticCache(context,
                        "013225", intent.getAction() + ".isFromAppManager." + isFromAppmanger);
            }
        });
    }

    /**
     * An intent that names another process is ignored; an empty name, or one equal to the package
     * name, continues. Push receiver registration, the plugin list refresh, the auth request and
     * async requestor init start at once. The package receiver is registered next. Frequency
     * collection follows at 5 s, statistics, storage info and the log service at 10 s, and a
     * config request at 15 s.
     */
    private void handleProcessLaunch(Intent intent) {
        String launchProcessName = intent.getStringExtra("launch_proc_name");
        if (!TextUtils.isEmpty(launchProcessName) && !TextUtils.equals(getPackageName(), launchProcessName)) {
            return;
        }

        PushConnectivityReceiver.register(context);
        PluginManager.getInstance(context).updatePluginListIfExpired();
        FreeFlowManager.getInstance(context).requestAuth("1");
        Utility.executeSafeAsyncTask(new Runnable() {
            @Override
            public void run() {
                RequestorManager.getInstance().init(context);
                PropertyManager.getInstance(context).putBoolean("can_get_new_feed", true);
            }
        });

        registerPackageReceiver();

        ScheduleUtil.schedule(new Runnable() {
            @Override
            public void run() {
                FreqDataCollector.collect(context);
            }
        }, 5000);
        ScheduleUtil.schedule(new Runnable() {
            @Override
            public void run() {
                BaseStatisticsManager.getInstance(context).checkNeedSendStatistics();
                recordSdcardInfo();
                startReportLogService();
            }
        }, 10000);
        ScheduleUtil.schedule(new Runnable() {
            @Override
            public void run() {
                CommonConfigManager.getInstance(context).requestConfig(false);
            }
        }, 15000);
    }

    /**
     * On Android O and later this registers at runtime, on the application context, a receiver
     * whose filter needs the package data scheme to match package broadcasts. It copies each
     * broadcast, action and data included, and sends it to this service, where onStartCommand
     * handles it.
     */
    private void registerPackageReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            intentFilter.addDataScheme("package");
            BroadcastReceiver packageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Intent serviceIntent = new Intent(intent);
                    serviceIntent.setClass(context, BackgroundService.class);
                    serviceIntent.setPackage(context.getPackageName());
                    StorageUtils.startServiceSafely(context, serviceIntent);
                }
            };
            context.registerReceiver(packageReceiver, intentFilter);
        }
    }

    /**
     * Reports storage figures once: after the first report is_statistic_sdcard_info is stored as
     * true and later calls do nothing. External sizes are summed over every external path and stay
     * 0 when there is none. The result has the form innersdcardpath:&avaliable:1.2 GB&total:32
     * GB|extrasdcardpath:&free:0 B&total:0 B|imagesize:…|videosize:….
     */
    private void recordSdcardInfo() {
        boolean isInit = PropertyManager.getInstance(context).getBoolean("is_statistic_sdcard_info", false);
        if (!isInit) {
            StringBuilder customStr = new StringBuilder();
            StringBuffer innerSdcard = new StringBuffer();
            long avaliableInnerSdcard = RomInfo.getAvailableInternalSize();
            long totalInnerSdcard = RomInfo.getTotalInternalSize();
            innerSdcard.append("&avaliable:")
                    .append(Formatter.formatShortFileSize(
                            getApplicationContext(), avaliableInnerSdcard + 0))
                    .append("&total:")
                    .append(Formatter.formatShortFileSize(
                            getApplicationContext(), totalInnerSdcard));
            StringBuffer extraSdcard = new StringBuffer();
            long avaliableExtraSdcard = 0;
            long totalExtraSdcard = 0;
            if (RomInfo.hasExternalSdcard()) {
                List<String> extraSdcardPaths = RomInfo.getExternalSdcardPaths();
                if (RomInfo.hasExternalSdcard() && extraSdcardPaths != null && !extraSdcardPaths.isEmpty()) {
                    for (String exSdcardPath : extraSdcardPaths) {
                        avaliableExtraSdcard += RomInfo.getAvailableSize(exSdcardPath);
                        totalExtraSdcard += RomInfo.getTotalSize(exSdcardPath);
                    }
                }
            }
            extraSdcard.append("&free:").append(Formatter.formatShortFileSize(getApplicationContext(), avaliableExtraSdcard)).append("&total:").append(Formatter.formatShortFileSize(getApplicationContext(), totalExtraSdcard));

            customStr.append("innersdcardpath:").append(innerSdcard.toString()).append("|").append("extrasdcardpath:").append(extraSdcard.toString()).append("|")
                    .append("imagesize:").append(Formatter.formatShortFileSize(context, RomInfo.getImageSize(context))).append("|")
                    .append("videosize:").append(Formatter.formatShortFileSize(context, RomInfo.getVideoSize(context)));

            StatisticProcessor.addValueListUEStatisticCache(context, "040134", customStr.toString());
            PropertyManager.getInstance(context).putBoolean("is_statistic_sdcard_info", true);
        }
    }

    /**
     * The first call sets signatureChecking and schedules, with zero delay, a task that copies
     * need_check_signature from AppSettingsStore into the common property store. The task then
     * records a statistics key only when NativeBds.isFaked returns true.
     */
    private void checkSignature() {
        if (signatureChecking) {
            return;
        } else {
            signatureChecking = true;
        }
        ScheduleUtil.schedule(new Runnable() {
            @Override
            public void run() {
                PropertyManager.getInstance(getApplicationContext(), "common")
                        .putBoolean("need_check_signature",
                                AppSettingsStore.getInstance(getApplicationContext()).getBooleanSetting(
                                        "need_check_signature"));
                boolean faked = NativeBds.isFaked(getApplication());
                if (faked) {
                    StatisticProcessor.addOnlyKeyUEStatisticCache(context, "020211");
                }
            }
        }, 0);
    }

    private void startReportLogService() {
        PluginManager.getInstance(context).startPluginService("com.baidu.appsearch.plugin.reportlog",
                "com.baidu.appsearch.plugin.reportlog.UploadLogService");
    }

}

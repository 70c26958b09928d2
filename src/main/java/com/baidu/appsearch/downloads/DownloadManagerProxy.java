/*
 * Routes download requests either to a built-in task manager or to a download wrapper loaded from
 * an installed plugin, and decides which one per process and per URL. The singleton constructor
 * reads download settings into one TaskManagerConfiguration, then calls updatePluginState,
 * initTaskMng and loadPlugin in that order, because loadPlugin reads the flag that
 * updatePluginState sets. The start, stop, pause and query methods share useBuiltinTaskMng,
 * pluginWrapper and jarOnlyUrls, so each URL goes to the engine that started it. Work asked for
 * before the plugin is ready is queued as PluginReadyCallback objects and run under lock once the
 * plugin reports version 7.
 */
package com.baidu.appsearch.downloads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.appsearch.pulginapp.ContextCallback;
import com.baidu.appsearch.pulginapp.PluginData;
import com.baidu.appsearch.pulginapp.PluginManagerProxy;
import com.baidu.appsearch.pulginapp.db.PluginAppDao;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.SharedPrefUtils;
import com.baidu.down.common.FileMsg;
import com.baidu.down.common.IDownloadWrapper;
import com.baidu.down.common.StatisticInfo;
import com.baidu.down.common.TaskManagerConfiguration;
import com.baidu.down.common.TaskObserver;
import com.baidu.down.request.taskmanager.BinaryTaskMng;
import com.baidu.down.request.taskmanager.TaskFacade;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public final class DownloadManagerProxy {
    
    /**
     * Created on the first getInstance call; getInstance is synchronized, so only one proxy is
     * built per process.
     */
    private static DownloadManagerProxy instance;

    /**
     * Built-in engine, used as the fallback and for jar-only URLs; it stays null if TaskFacade
     * creation throws or returns null.
     */
    private BinaryTaskMng binaryTaskMng;
    /**
     * Set only after the plugin's wrapper class was instantiated and reported common version 7;
     * every load failure resets it to null.
     */
    private IDownloadWrapper pluginWrapper;
    /**
     * Entries come from addJarUrl and are removed when that URL is stopped or paused on the plugin
     * path.
     */
    private CopyOnWriteArrayList<String> jarOnlyUrls;// 仅使用jar下载的url列表，直接添加到些集合中的url下载将只使用jar，而不调用插件。
    /**
     * Deferred actions that need a ready pluginWrapper; doLoadPlugin runs them in insertion order
     * and clears the list.
     */
    private CopyOnWriteArrayList<PluginReadyCallback> pendingCallbacks;
    /**
     * The same object is passed to the built-in TaskFacade and to pluginWrapper.setup, so both
     * engines run with the same settings.
     */
    public TaskManagerConfiguration configuration;
    /**
     * Cached "&downapkver=<versionCode>" suffix, filled once by getDownloadStatParam.
     */
    public String versionParam;
    private Context context;
    /**
     * When true, requests go to binaryTaskMng; updatePluginState sets it, and so does every
     * failure branch in doLoadPlugin.
     */
    private boolean useBuiltinTaskMng = false;// 当版本不匹配时将重试为jar下载。
    /**
     * Set when doLoadPlugin starts and never cleared in this class, so after any load attempt
     * shouldRecheckPlugin always returns false.
     */
    private boolean pluginLoading = false;
    /**
     * Guards pluginWrapper and pendingCallbacks between the plugin's ready callback and the public
     * methods that queue work.
     */
    private Object lock = new Object();
    /**
     * Action deferred until the plugin is set up; doLoadPlugin calls it with status 0.
     */
    interface PluginReadyCallback {
        void onReady(int status);
    }
    
    private DownloadManagerProxy(Context ctx) {
        // Only the application context is kept, so the long-lived singleton does not hold the
        // caller's context.
        context = ctx.getApplicationContext();
        jarOnlyUrls = new CopyOnWriteArrayList<String>();
        pendingCallbacks = new CopyOnWriteArrayList<DownloadManagerProxy.PluginReadyCallback>();
        configuration = new TaskManagerConfiguration();
        // 初始化下载功能配置
        long[] retryIntervals = null;
        String retryIntervalArrays = DownloadSettings.getInstance(context).getStringValue(
                "download_retry_intervals");
        JSONArray array;
        // The JSONArray constructor throws on null or malformed text; the catch swallows it. For
        // example, "[1000,3000]" yields {1000, 3000}.
        try {
            array = new JSONArray(retryIntervalArrays);
            if (array != null && array.length() > 0) {
                long[] intervals = new long[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    intervals[i] = array.getLong(i);
                }
                retryIntervals = intervals;
            }
        } catch (Exception e) {
        }
        String urlRetryHosts = DownloadSettings.getInstance(context).getStringValue(
                "download_request_retry_hosts");
        configuration.setURLRetryHostReg(urlRetryHosts);
        String domainHostNames = DownloadSettings.getInstance(context).getStringValue(
                "download_domain_name_to_ip_reg");
        configuration.setDomainNameToIpReg(domainHostNames);
        // 域名转IP
        configuration.setDomainNameToIpEnable(DownloadSettings.getInstance(context)
                .getBooleanSetting("download_domain_name_to_ip_enable"));
        // http retry strategy
        configuration.setHttpRetryStrategyEnable(DownloadSettings.getInstance(context)
                .getBooleanSetting("download_http_retry_strategy_enable"));
        configuration.setRetryIntervals(retryIntervals);
        int httpLibType = DownloadSettings.getInstance(context).getIntSetting("download_sdk_http_lib_type");
        configuration.setHttpLibType(httpLibType);

        boolean enableSpeedStat = DownloadSettings.getInstance(context).getBooleanSetting("download_speed_stat_enable");
        configuration.setDownSpeedStatEnable(enableSpeedStat);
        // updatePluginState must run before loadPlugin, which reads its flag. initTaskMng always
        // builds the built-in engine because it is the fallback on every path.
        updatePluginState();
        initTaskMng();
        loadPlugin();
    }
    
    /**
     * Decides whether this launch may try the plugin, using a launch-attempt counter kept in a
     * preference file. It stores the check time first, so shouldRecheckPlugin waits an hour after
     * any evaluation.
     */
    private void updatePluginState() {
        SharedPrefUtils.putLongInFile("pref_download_sdk_plugin_file",
                context, "check_choose_sdk_time", System.currentTimeMillis());
        if (DownloadSettings.getInstance(context).getBooleanSetting(
                "download_sdk_plugin_enable")) {
            // Counts launches that tried the plugin without a successful load; doLoadPlugin resets
            // it to 0 on success.
            int retryCount = SharedPrefUtils.getIntInFile(
                    "pref_download_sdk_plugin_file",
                    context,
                    "max_retry_download_sdk_plugin_launcher_key", 0);
            // Holds either a start timestamp or the milliseconds between two attempts, depending
            // on the parity of the counter (see below).
            long lastLauncherTime = SharedPrefUtils.getLongInFile(
                    "pref_download_sdk_plugin_file",
                    context,
                    "plugin_launcher_error_interval_time",
                    0L);
            long startForbiddenTime = SharedPrefUtils.getLongInFile(
                    "pref_download_sdk_plugin_file",
                    context,
                    "start_forbidden_plugin_time",
                    0L);
            boolean isPluginInstalled = PluginManagerProxy.getInstance().isPackageInstalled(
                    "com.async.download.manager.sdk.plugin");
            // Because && binds tighter than ||, this falls back when the plugin is not installed,
            // or two attempts passed without success and the gap between them was under 5000 ms,
            // or a forbidden time was set within the last 24 hours. Example: retryCount 2 with gap
            // 3000 falls back; retryCount 2 with gap 8000 goes on and the counter becomes 3.
            if (!isPluginInstalled
                    || retryCount >= 2
                    && lastLauncherTime < 5000
                    || startForbiddenTime != 0L
                    && Math.abs(System.currentTimeMillis() - startForbiddenTime) < 24 * 60 * 60000) {
                // Counter and interval are reset, so the next eligible launch starts counting
                // afresh.
                SharedPrefUtils.putIntInFile("pref_download_sdk_plugin_file",
                        context, "max_retry_download_sdk_plugin_launcher_key", 0);
                SharedPrefUtils.putLongInFile("pref_download_sdk_plugin_file",
                        context, "plugin_launcher_error_interval_time", 0L);
                // Only the repeated-failure case starts a new 24-hour window; a fallback for a
                // missing plugin or for a window that is already running does not move its start.
                if (retryCount >= 2) {
                    SharedPrefUtils.putLongInFile("pref_download_sdk_plugin_file",
                            context, "start_forbidden_plugin_time",
                            System.currentTimeMillis());
                    // 统计启动错误，并且在24小时内不在重试
                    StatisticProcessor.addOnlyKeyUEStatisticCache(context,
                            "0117407");
                }
                useBuiltinTaskMng = true;
                return;
            }
            
            // An even attempt stores the current time; an odd attempt replaces it with the
            // milliseconds elapsed since then. Example: attempt 0 at t=100000 and attempt 1 at
            // t=103000 store 3000, so the next call, with retryCount 2, falls back.
            if (retryCount % 2 == 0) {
                SharedPrefUtils.putLongInFile("pref_download_sdk_plugin_file",
                        context, "plugin_launcher_error_interval_time",
                        System.currentTimeMillis());
            } else {
                SharedPrefUtils.putLongInFile("pref_download_sdk_plugin_file",
                        context, "plugin_launcher_error_interval_time",
                        Math.abs(System.currentTimeMillis() - lastLauncherTime));
            }
            SharedPrefUtils.putIntInFile("pref_download_sdk_plugin_file", context,
                    "max_retry_download_sdk_plugin_launcher_key", retryCount + 1);
            // Clears the forbidden time, since reaching here means any earlier window has expired.
            SharedPrefUtils.putLongInFile("pref_download_sdk_plugin_file",
                    context, "start_forbidden_plugin_time", 0L);
            // A second check against the local plugin database, which also requires the INSTALLED
            // state, separate from the PluginManagerProxy check above.
            if (!isPluginInstalled(context, "com.async.download.manager.sdk.plugin")) {
                useBuiltinTaskMng = true;
                StatisticProcessor.addOnlyKeyUEStatisticCache(
                        context,
                        "0117408");
                return;
            }
            useBuiltinTaskMng = false;
            return;
        }
        // With the plugin setting off, the built-in engine is used and the counters are left
        // untouched.
        useBuiltinTaskMng = true;
    }
    
    /**
     * True only when the DAO has a record for the package and its state is INSTALLED.
     */
    public static boolean isPluginInstalled(Context context, String packageName) {
        PluginAppDao pluginDao = PluginAppDao.getInstance(context);
        PluginData pluginData = pluginDao.getByPkg(packageName);
        return pluginData != null && pluginData.getState() == PluginData.State.INSTALLED;
    }
    
    /**
     * Does nothing in built-in mode. Off the old-SDK path, the load runs on the caller's thread,
     * which may be inside the synchronized startDownload.
     */
    private void loadPlugin() {
        if (!useBuiltinTaskMng) {
            if (isOldSdk()) {
                // 旧系统上在主线程加载插件
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        doLoadPlugin();
                    }
                });
            } else {
                doLoadPlugin();
            }
        }
    }
    
    /**
     * True only when no load has started and more than 3,600,000 ms (one hour) have passed since
     * updatePluginState last stored its check time. Example: a check 3,500,000 ms ago gives false.
     */
    private boolean shouldRecheckPlugin() {
        long lastCheckTime = SharedPrefUtils.getLongInFile(
                "pref_download_sdk_plugin_file", context,
                "check_choose_sdk_time", 0L);
        if (pluginLoading || System.currentTimeMillis() - lastCheckTime <= 3600000) {
            return false;
        }
        return true;
    }
    
    private void initTaskMng() {
        // Any Throwable is swallowed so construction continues; binaryTaskMng then stays null.
        try {
            if (binaryTaskMng == null) {
                TaskFacade facade = TaskFacade.getInstanceByConfig(context,
                        configuration);
                if (facade != null) {
                    binaryTaskMng = facade.getBinaryTaskMng();
                }
            }
        } catch (Throwable e) {
        }
    }
    /**
     * Only the first caller's context is used; later ctx arguments are ignored.
     */
    public synchronized static DownloadManagerProxy getInstance(Context ctx) {
        if (instance == null) {
            instance = new DownloadManagerProxy(ctx);
        }
        return instance;
    }
    
    /**
     * Asks PluginManagerProxy to load the plugin and gives it a callback that receives the
     * plugin's context. Until that callback succeeds, pluginWrapper stays null and the public
     * methods queue or reroute work.
     */
    private void doLoadPlugin() {
        pluginLoading = true;
        try {
            PluginManagerProxy.getInstance().loadAndApplicationContext(context,
                    "com.async.download.manager.sdk.plugin", new ContextCallback() {
                        @Override
                        public void onContextReady(Context context) {
                            synchronized (lock) {
                                try {
                                    // Both classes are loaded through the plugin's class loader so
                                    // a missing class fails with ClassNotFoundException before the
                                    // wrapper is built; the loaded classes are not otherwise used.
                                    @SuppressWarnings("unused")
                                    Class<?> binaryTaskMngClass = context.getClassLoader()
                                            .loadClass(
                                                    "com.baidu.down.request.taskmanager.BinaryTaskMng");
                                    @SuppressWarnings("unused")
                                    Class<?> facadeClass = context.getClassLoader().loadClass(
                                            "com.baidu.down.request.taskmanager.TaskFacade");
                                    // Built through its no-argument constructor by reflection; the
                                    // cast throws ClassCastException if the object does not
                                    // implement this IDownloadWrapper type.
                                    pluginWrapper = (IDownloadWrapper) context
                                            .getClassLoader()
                                            .loadClass(
                                                    "com.baidu.down.plugin.DownloadWrapperImpl")
                                            .newInstance();
                                    int commonVersion = pluginWrapper.getDownloadCommonVersion();
                                    // Only common version 7 is accepted; any other version routes
                                    // all work to the built-in engine.
                                    if (commonVersion == 7){
                                        useBuiltinTaskMng = false;
                                        // Setup runs before the queued actions, so deferred
                                        // observers and thread limits reach an engine that is
                                        // already configured.
                                        pluginWrapper.setup(context, configuration);
                                        // Re-entering lock does not block, because Java monitors
                                        // are reentrant for the thread that already holds them.
                                        synchronized(lock) {
                                            // Each queued action runs once with status 0, in the
                                            // order it was queued, and then the list is cleared.
                                            int count = pendingCallbacks.size();
                                            for(int i=0; i<count; i++) {
                                                PluginReadyCallback callback = pendingCallbacks.get(i);
                                                if (callback != null) {
                                                    callback.onReady(0);
                                                }
                                            }
                                            pendingCallbacks.clear();
                                        }

                                        // A successful load resets the launch counter and
                                        // interval, so this launch does not count toward the next
                                        // fallback.
                                        SharedPrefUtils.putIntInFile(
                                                "pref_download_sdk_plugin_file",
                                                DownloadManagerProxy.this.context,
                                                "max_retry_download_sdk_plugin_launcher_key", 0);
                                        SharedPrefUtils.putLongInFile(
                                                "pref_download_sdk_plugin_file",
                                                DownloadManagerProxy.this.context,
                                                "plugin_launcher_error_interval_time", 0L);
                                    }
                                    else {
                                        pluginWrapper = null;
                                        useBuiltinTaskMng = true;
                                        StatisticProcessor
                                        .addOnlyKeyUEStatisticCache(
                                                DownloadManagerProxy.this.context,
                                                "0117413");
                                    }
                                } catch (ClassNotFoundException e) {
                                    // Each failure branch switches to the built-in engine and
                                    // drops the wrapper; the pending callbacks stay queued.
                                    useBuiltinTaskMng = true;
                                    pluginWrapper = null;
                                    StatisticProcessor
                                            .addOnlyKeyUEStatisticCache(
                                                    DownloadManagerProxy.this.context,
                                                    "0117409");
                                    e.printStackTrace();
                                } catch (InstantiationException e) {
                                    useBuiltinTaskMng = true;
                                    pluginWrapper = null;
                                    StatisticProcessor
                                            .addOnlyKeyUEStatisticCache(
                                                    DownloadManagerProxy.this.context,
                                                    "0117409");
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    useBuiltinTaskMng = true;
                                    pluginWrapper = null;
                                    StatisticProcessor
                                            .addOnlyKeyUEStatisticCache(
                                                    DownloadManagerProxy.this.context,
                                                    "0117409");
                                    e.printStackTrace();
                                } catch (ClassCastException e) {
                                    useBuiltinTaskMng = true;
                                    pluginWrapper = null;
                                    StatisticProcessor
                                            .addOnlyKeyUEStatisticCache(
                                                    DownloadManagerProxy.this.context,
                                                    "0117409");
                                    e.printStackTrace();
                                }catch (Exception e) {
                                    useBuiltinTaskMng = true;
                                    pluginWrapper = null;
                                    StatisticProcessor
                                    .addOnlyKeyUEStatisticCache(
                                            DownloadManagerProxy.this.context,
                                            "0117409");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Handles exceptions thrown directly by loadAndApplicationContext, before any
            // callback; pluginWrapper is not touched here.
            useBuiltinTaskMng = true;
            StatisticProcessor.addOnlyKeyUEStatisticCache(context,
                    "0117409");
        }
    }
    
    /**
     * The observer is always registered on the built-in engine first, since jar-only URLs report
     * there. On the plugin path it is added now if the wrapper is ready, or else queued. In
     * built-in mode it is also queued, so it would reach the plugin if a later load succeeds.
     */
    public void addObserver(final TaskObserver observer) {
        binaryTaskMng.addObserver(observer);
        synchronized(lock) {
            if (!useBuiltinTaskMng) {
                if(pluginWrapper != null) {
                    pluginWrapper.addObserver(observer);
                } else {
                    pendingCallbacks.add(new PluginReadyCallback() {
                        @Override
                        public void onReady(int status) {
                            pluginWrapper.addObserver(observer);
                        }
                    });
                }
            } else {
                pendingCallbacks.add(new PluginReadyCallback() {
                    @Override
                    public void onReady(int status) {
                        pluginWrapper.addObserver(observer);
                    }
                });
            }
        }
        
    }
    /**
     * Synchronized on the instance, which is a different monitor from lock. In built-in mode it
     * may re-evaluate the plugin at most once an hour. If that re-evaluation enables the plugin,
     * this URL still downloads on the built-in engine and is marked jar-only, so a later stop or
     * pause goes there as well.
     */
    public synchronized void startDownload(final FileMsg msg) {
        if (useBuiltinTaskMng) {
            if(shouldRecheckPlugin()) {
                updatePluginState();
                loadPlugin();
            }
            if (!useBuiltinTaskMng){
                addJarUrl(msg.mUrl);
            } 
            binaryTaskMng.startDownload(msg);
            StatisticProcessor.addOnlyKeyUEStatisticCache(context,
                    "0117410");
        } else {
            synchronized(lock) {
                // The URL is pinned to the built-in engine when the wrapper is not ready yet or
                // the plugin setting has been turned off since launch.
                if(pluginWrapper == null || !DownloadSettings.getInstance(context).getBooleanSetting("download_sdk_plugin_enable")) {
                    addJarUrl(msg.mUrl);
                }

                // Routing is by URL, so a URL that is already pinned, such as one restarted after
                // an error, stays on the built-in engine.
                if (jarOnlyUrls.contains(msg.mUrl)) {
                    binaryTaskMng.startDownload(msg);
                    StatisticProcessor.addOnlyKeyUEStatisticCache(context,
                            "0117411");
                } else {
                    if (pluginWrapper != null) {
                        pluginWrapper.startDownload(msg);
                    }
                    StatisticProcessor.addOnlyKeyUEStatisticCache(context,
                                "0117412");
                }
            }
        }
    }
    /**
     * Not synchronized. A jar-only URL is unpinned as it is stopped, so a later call with the same
     * URL goes to the plugin. When the URL is not pinned and the wrapper is null, nothing is
     * stopped.
     */
    public void stopDownload(String url, long id, boolean deleteBySelf) {
        if (useBuiltinTaskMng) {
            binaryTaskMng.stopDownload(url, id, deleteBySelf);
        } else {
            if (jarOnlyUrls.contains(url)) {
                jarOnlyUrls.remove(url);
                binaryTaskMng.stopDownload(url, id, deleteBySelf);
            } else {
                if (pluginWrapper != null) {
                    pluginWrapper.stopDownload(url, id, deleteBySelf);
                } 
            }
        }
    }

    /**
     * Pausing also unpins a jar-only URL. A later startDownload for it pins it again only if the
     * wrapper is missing or the setting is off; otherwise the resumed download goes to the plugin.
     */
    public void pauseDownload(String url, long id) {
        if (useBuiltinTaskMng) {
            binaryTaskMng.pauseDownload(url, id);
        } else {
            if (jarOnlyUrls.contains(url)) {
                jarOnlyUrls.remove(url);
                binaryTaskMng.pauseDownload(url, id);
            } else {
                if(pluginWrapper != null) {
                    pluginWrapper.pauseDownload(url, id);
                } 
            }
        }
    }

    /**
     * Same pattern as addObserver: the limit is applied to the built-in engine now, and to the
     * plugin now or once it is ready.
     */
    public void setMaxDownloadThread(final int maxThreads) {
        binaryTaskMng.setMaxDownloadThread(maxThreads);
        if (!useBuiltinTaskMng) {
            synchronized(lock) {
                if(pluginWrapper != null) {
                    pluginWrapper.setMaxDownloadThread(maxThreads);
                } else {
                    pendingCallbacks.add(new PluginReadyCallback() {
                        @Override
                        public void onReady(int status) {
                            pluginWrapper.setMaxDownloadThread(maxThreads);
                        }
                    });
                }
            }
        } else {
            pendingCallbacks.add(new PluginReadyCallback() {
                @Override
                public void onReady(int status) {
                    pluginWrapper.setMaxDownloadThread(maxThreads);
                }
            });
        }
    }

    /**
     * On the plugin path, falls back to the built-in engine's count while the wrapper is null.
     */
    public int getCurrentVacant() {
        if (useBuiltinTaskMng) {
            return binaryTaskMng.getCurrentVacant();
        } else {
            if(pluginWrapper != null) {
                return pluginWrapper.getCurrentVacant();
            } else {
                return binaryTaskMng.getCurrentVacant();
            }
        }
    }
    
    /**
     * Static pass-through that affects the built-in engine whichever instance exists.
     */
    public static void setAllowRequestConfig(boolean value) {
        BinaryTaskMng.setAllowRequestConfig(value);
    }
    /**
     * Prevents duplicates, so the single remove in stop or pause is enough to unpin a URL.
     */
    public void addJarUrl(String url) {
        if (!jarOnlyUrls.contains(url)) {
            jarOnlyUrls.add(url);
        }
    }

    /**
     * Same routing as getCurrentVacant: the built-in engine answers in built-in mode or while the
     * wrapper is null.
     */
    public StatisticInfo getStatisticInfo(long downloadId) {
        if(useBuiltinTaskMng) {
            return binaryTaskMng.getStatsticInfo(downloadId);
        } else {
            if(pluginWrapper != null) {
                return pluginWrapper.getStatisticInfo(downloadId);
            } else {
                return binaryTaskMng.getStatsticInfo(downloadId);
            }
        }
    }
    
    /**
     * Returns a query fragment naming the engine: "&downst=jar" in built-in mode or for pinned
     * URLs, otherwise "&downst=apk&downapkver=<versionCode>". The version is looked up once and
     * then reused from versionParam.
     */
    public String getDownloadStatParam(String url) {
        String ver;
        if (useBuiltinTaskMng){
            ver="&downst=jar";
        } else {
            if (jarOnlyUrls.contains(url)) {
                ver="&downst=jar";
            } else {
                if (versionParam == null) {
                    String version = String.valueOf(PluginManagerProxy.getInstance()
                            .getPackageInfoVersionCode("com.async.download.manager.sdk.plugin"));
                    versionParam = "&downapkver=" + version;
                }
                ver="&downst=apk" + versionParam;
            }
        }
        return ver;
    }

    private boolean isOldSdk() {
        // Parses the legacy string Build.VERSION.SDK; API levels below 14 count as old.
        if (Integer.parseInt(Build.VERSION.SDK) < 14) {
            return true;
        }
        return false;
    }

}

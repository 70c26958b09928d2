/*
 * Manages the host app's plugins as one shared instance. It fetches the remote plugin list and
 * merges it with the rows stored by PluginAppDao and the in-memory PluginRegistry, downloads
 * plugin packages through DownloadManager, installs and uninstalls them through GPTPlugin, and
 * starts plugin activities and services. Download progress arrives through downloadListener and
 * install results through pluginReceiver's local broadcasts. Both update the PluginData state,
 * save it and pass it to StateChangeListeners. Background downloads are held in installQueue and
 * updateQueue, and processQueue starts at most one of them per call, only while no hidden download
 * is waiting or downloading. getInstance must run first, because it registers both listeners and
 * schedules the startup state check.
 */
package com.baidu.appsearch.pulginapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.config.LaunchState;
import com.baidu.appsearch.config.properties.PropertyManager;
import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.megapp.maruntime.Download;
import com.baidu.megapp.maruntime.Download.DownloadState;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.downloads.DownloadManagerProxy;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.pulginapp.PluginData.State;
import com.baidu.appsearch.pulginapp.db.PluginAppDao;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.res.AppResources;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppUtils;
import com.baidu.appsearch.util.ScheduleUtil;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.gptplugin.GPTPlugin;
import com.baidu.gptplugin.model.GPTPackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 此类为插件管理器，管理插件的安装卸载、启动插件、插件界面跳转等。
 *
 */
public final class PluginManager {
    /**
     * The single instance: getInstance creates it and release clears it.
     */
    private static PluginManager instance;

    /**
     * Holds the application context, so the long-lived instance never keeps an Activity passed to
     * getInstance.
     */
    private Context settingContext;
    /**
     * Stores plugin rows. Most state changes are written here, and save errors are swallowed so
     * they never stop a callback.
     */
    private PluginAppDao storage;
    /**
     * Plugins that cachePlugin sees in UPDATE state, or that are silent and not flagged for
     * download. launchUpdatePlugins feeds them to updateQueue, and resumeQueuedDownloads re-queues
     * the Wi-Fi-only ones. Nothing in this class removes entries.
     */
    private Map<String, PluginData> updateCache = new NullSafeMap<String, PluginData>();

    /**
     * Plugins flagged isDownload that are not in UPDATE state. launchAutoPlugins feeds them to
     * installQueue after each list request. Nothing in this class removes entries.
     */
    private Map<String, PluginData> preloadCache = new NullSafeMap<String, PluginData>();
    /**
     * Every read and write of this list synchronizes on the list itself, and callbacks walk it
     * from the last entry to the first.
     */
    private List<StateChangeListener> listeners = new ArrayList<StateChangeListener>();
    /**
     * Bound to the main looper. State changes arrive on download, broadcast and worker threads,
     * and listener callbacks are posted here so listeners run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Pending background installs keyed by package name, so a package is queued at most once.
     * processQueue removes one entry per step, in ConcurrentHashMap iteration order, which is not
     * insertion order.
     */
    private ConcurrentHashMap<String, PluginData> installQueue = new ConcurrentHashMap<String, PluginData>(10);
    /**
     * Pending background updates. It is drained by processQueue after a download finishes, and
     * only when canRunUpdates allows it.
     */
    private ConcurrentHashMap<String, PluginData> updateQueue = new ConcurrentHashMap<String, PluginData>(10);

    /**
     * 此变量保存了已启动过的插件包名，持久化。
     */
    private Set<String> launchedPlugins;

    /**
     * Set to true once a list request succeeds.
     */
    private boolean listLoaded = false;

    /**
     * 插件更新标记位
     */
    private boolean updating;

    /**
     * Handles the plugin runtime's install, install-failure and uninstall broadcasts. It finds the
     * plugin by package, moves its state, saves it and notifies listeners.
     */
    private BroadcastReceiver pluginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String pkgName = "";
            int versionCode = 0;
            // The package name and version are read from the plugin_info parcelable when it is
            // present. The plain plugin_name and plugin_ver extras then fill in whichever of the
            // two is still missing.
            if (intent.getParcelableExtra("plugin_info") != null) {
                pkgName = ((GPTPackageInfo) intent.getParcelableExtra("plugin_info")).getPackageName();
                versionCode = ((GPTPackageInfo) intent.getParcelableExtra("plugin_info")).getVersion();
            }

            if (TextUtils.isEmpty(pkgName)) {
                pkgName = intent.getStringExtra("plugin_name");
            }

            // Zero also means "not found", so a version of 0 in plugin_info is replaced by the
            // plugin_ver extra.
            if (versionCode == 0) {
                versionCode = intent.getIntExtra("plugin_ver", 0);
            }

            // 查找到对应插件，回调
            PluginData plugin = PluginRegistry.getInstance(settingContext).getPlugin(pkgName);
            // Broadcasts for packages the registry does not hold are dropped before anything is
            // saved or notified.
            if (plugin == null) {
                return;
            }
            if ("gptplugin.plugin.installed".equals(action)) {
                // 更新状态
                plugin.setState(State.INSTALLED);
                plugin.setVersion(versionCode);

                // The download id is read before it is reset to -1, so the finished download
                // record can still be cancelled in the download manager once the plugin no longer
                // points at it.
                long downloadId = plugin.getDownloadId();
                plugin.setDownloadId(-1);
                // Also clears the id on the entry the registry returns for this package.
                PluginRegistry.getInstance(settingContext).getPlugin(pkgName).setDownloadId(-1);

                downloadManager.cancel(downloadId);
                StatisticProcessor.addUEStatisticRealtime(settingContext, "017356",
                        pkgName, versionCode + "");

            } else if ("gptplugin.plugin.install.fail".equals(action)) {
                plugin.setState(State.INSTALL_FAIL);
                // The failure toast appears only for downloads shown to the user. Hidden
                // background installs fail with only the statistic recorded.
                Download info = downloadManager.getDownloadInfo(plugin.getDownloadId());
                if (info != null && info.isVisible()) {
                    Utility.ThemeAttrHelper.showToast(settingContext, AppResources.string.plugin_install_fail, true);
                }

                StatisticProcessor.addUEStatisticRealtime(settingContext, "017384",
                        pkgName + "", versionCode + "");
            } else if ("gptplugin.plugin.uninstall".equals(action)) {
                plugin.setState(State.UNINSTALLED);

                // 强制禁用后且已经卸载，需要清理状态
                if (plugin.isForcedDisable()) {
                    plugin.setState(State.UNKNOWN);
                    plugin.setDownloadId(-1);

                    plugin.setDisable("0");
                    cachePlugin(plugin);
                    // 加入队列重新下载安装
                    enqueueInstall(plugin);
                }
                StatisticProcessor.addUEStatisticRealtime(settingContext, "017385",
                        plugin.getPkgName(), plugin.getVersion() + "");
            }
            try {
                // Plugins left in UNINSTALLED are not saved, so their stored row keeps its earlier
                // state. A forced-disable plugin was reset to UNKNOWN above, so it is saved.
                if (plugin.getState() != State.UNINSTALLED) {
                    storage.save(plugin);
                }
            } catch (Exception e) {
            }
            // After an install broadcast, the id passed here is -1 because it was cleared above.
            notifyPluginState(plugin.getDownloadId(), plugin);
        }
    };

    private DownloadManager downloadManager;

    /**
     * Maps each download-manager update back to its plugin by download id and mirrors the download
     * state into the plugin state. Downloads that no plugin points at are ignored.
     */
    private DownloadManager.OnStateChangeListener downloadListener = new DownloadManager.OnStateChangeListener() {

        @Override
        public void onStateChanged(long downloadId, final Download info) {
            final PluginData plugin = findPluginByDownloadId(downloadId);
            if (plugin == null) {
                return;
            }

            DownloadState state = info.getState();
            // Converts a download state to a plugin state by ordinal plus one. This mapping
            // depends on State keeping DownloadState's order shifted by one slot, so reordering
            // either enum changes it.
            plugin.setState(State.getState(state.ordinal() + 1));
            cachePlugin(plugin);
            try {
                // The database write runs on AsyncTask's pool so the download callback is not
                // blocked. The row may therefore be saved after listeners have already been told.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    public void run() {
                        storage.save(plugin);
                    }
                });
            } catch (Exception e) {
            }
            // Listeners are called synchronously on the download callback thread here.
            // notifyPluginState, by contrast, posts to the main thread and also updates the
            // registry.
            notifyDownloadState(downloadId, plugin);

            // On FINISH the package is installed, then the next queued install is tried. Queued
            // updates proceed only when canRunUpdates allows. The statistic's third field is "1"
            // for a visible download and "0" for a hidden one.
            if (state.equals(DownloadState.FINISH)) {
                // 安装下载
                installDownloadedPlugin(plugin);
                // 处理队列
                processQueue(installQueue);
                if (Utility.SystemUtils.canRunUpdates(settingContext)) {
                    processQueue(updateQueue);
                }

                if (info.isVisible()) {
                    StatisticProcessor.addUEStatisticRealtime(settingContext,
                            "017355", plugin.getPkgName(), "1", plugin.getVersion() + "");
                } else {
                    StatisticProcessor.addUEStatisticRealtime(settingContext,
                            "017355", plugin.getPkgName(), "0", plugin.getVersion() + "");
                }
            }
        }
    };

    /**
     * 私有构造方法
     *
     * @param context Context实例
     */
    private PluginManager(Context context) {
        this.settingContext = context.getApplicationContext();
        storage = PluginAppDao.getInstance(settingContext);
        downloadManager = DownloadManager.getInstance(settingContext);
        // The download listener and the broadcast receiver are removed only by release, through
        // unregisterListeners.
        downloadManager.registerOnStateChangeListener(downloadListener);
        // uninstall old plugin
        uninstallLegacyPlugin();

        // register status change listener
        IntentFilter filter = new IntentFilter();
        filter.addAction("gptplugin.plugin.installed");
        filter.addAction("gptplugin.plugin.uninstall");
        filter.addAction("gptplugin.plugin.install.fail");
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(context).registerReceiver(pluginReceiver, filter);
    }

    /**
     * 删除插件运行时中已安装的全部插件文件
     */
    public static void deletePluginFiles() {
        // Static, so it works without an instance. It uninstalls every package the runtime lists
        // but leaves database rows and registry entries as they are.
        for (GPTPackageInfo info : GPTPlugin.getPluginInfoList()) {
            GPTPlugin.uninstall(info.getPackageName());
        }
    }

    /**
     * 获取PluginManager实例
     *
     * @param context Context
     * @return PluginManager 实例
     */
    public static synchronized PluginManager getInstance(Context context) {
        // Creation and startup scheduling happen together under the class lock, so startup is
        // scheduled once per instance. After release, the next call builds a new instance and
        // schedules startup again.
        if (instance == null) {
            instance = new PluginManager(context);
            instance.scheduleStartup();
        }
        return instance;
    }

    /**
     * 调度进行启动检查
     */
    private void scheduleStartup() {
        // After the delay given to ScheduleUtil, loads the registry on the scheduler's thread and
        // posts a list-changed notice to the main thread. It then reconciles each plugin's stored
        // state with the runtime and the download manager.
        ScheduleUtil.schedule(new Runnable() {

            @Override
            public void run() {
                // 初始化插件配置
                PluginRegistry.getInstance(settingContext);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 插件列表更新中时由更新结果通知，等待列表的界面不把此通知当作结果
                        synchronized (listeners) {
                            // The updating flag is checked on every pass of the loop condition, so
                            // if a list request starts before the posted task runs, no listener
                            // gets this notice.
                            for (int i = listeners.size() - 1; !updating && i >= 0; i--) {
                                listeners.get(i).onPluginListChanged();
                            }
                        }
                    }
                });
                // 检查安装状态
                GPTPlugin.getPluginInfoList();
                // Reconciliation runs only after the registry has been loaded above, because it
                // walks the registry's plugin list.
                refreshPluginStates();
            }

        }, 2000);

        // Loads the launched-plugin set from preferences on a background thread, so later
        // isLaunched calls use the cached set.
        Utility.executeSafeAsyncTask(new Runnable() {

            @Override
            public void run() {
                getLaunchedPlugins();
            }
        });
    }


    /**
     * 卸载旧插件
     *
     */
    private void uninstallLegacyPlugin() {
        // Calls uninstall only when the runtime reports that package, so on a device without it
        // nothing happens.
        GPTPackageInfo info = GPTPlugin.getPluginInfo("com.baidu.appsearch_plugin");
        if (info == null) {
            return;
        }
        GPTPlugin.uninstall("com.baidu.appsearch_plugin");
    }

    /**
     * 检查已安装插件的状态，初始化内部变量，主要在进程起来时执行
     */
    private void refreshPluginStates() {
        // For each registry plugin, a ready plugin in any state other than INSTALLED or UPDATE
        // becomes INSTALLED. For a plugin that is not ready, INSTALLING or INSTALL_FAIL becomes
        // INSTALL_FAIL, INSTALLED with no runtime info becomes UNKNOWN, and any other state is
        // derived again from its download record. A missing record gives UNKNOWN with download id
        // -1.
        List<PluginData> plugins = PluginRegistry.getInstance(settingContext).getPluginList();
        for (PluginData plugin : plugins) {
            if (plugin == null) {
                continue;
            }

            // isPluginReady also requires the saved list version to equal the app version code.
            // After an app upgrade, installed plugins therefore take the not-ready branch until a
            // list request succeeds.
            if (isPluginReady(plugin.getPkgName())) {
                if (plugin.getState() != State.INSTALLED && plugin.getState() != State.UPDATE) {
                    plugin.setState(State.INSTALLED);
                }
            } else {
                if (plugin.getState() != State.INSTALLING && plugin.getState() != State.INSTALL_FAIL) {
                    // 当前安装状态已经安装,但未安装，需要重置状态
                    if (plugin.getState() == State.INSTALLED && GPTPlugin.getPluginInfo(plugin.getPkgName()) == null) {
                        plugin.setState(State.UNKNOWN);
                    } else {
                        // 检查下载状态
                        Download info = downloadManager.getDownloadInfo(plugin.getDownloadId());
                        if (info == null) {
                            plugin.setState(State.UNKNOWN);
                            plugin.setDownloadId(-1);
                        } else {
                            // Same ordinal-plus-one mapping as in downloadListener.
                            plugin.setState(State.getState(info.getState().ordinal() + 1));
                        }
                    }
                } else {
                    plugin.setState(State.INSTALL_FAIL);
                }
            }
            // Every plugin is saved, including unchanged ones. A failing save is swallowed so the
            // remaining plugins are still processed.
            try {
                storage.save(plugin);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取插件Map
     *
     * @return Map
     */
    public Map<String, PluginData> getPluginMap() {
        // syncPluginList walks this map to find local plugins that the remote list no longer
        // contains.
        return PluginRegistry.getInstance(settingContext).getPluginMap();
    }

    /**
     * 更新插件安装信息，并下载安装静默插件
     */
    public synchronized void updatePluginList() {
        // 防止多次调用插件网络更新
        if (updating) {
            return;
        }
        // The updating flag makes repeated calls return early until a request callback clears it.
        // The method lock only covers the check and the set; the callbacks clear the flag without
        // the lock.
        updating = true;
        // 获取更新列表
        final PluginListRequestor listRequestor = new PluginListRequestor(settingContext, true);
        listRequestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                // On success, the merge runs on AsyncTask's executor because syncPluginList
                // touches the database and the runtime. A null or empty list leaves local state
                // alone and notifies no one.
                final List<PluginData> list = listRequestor.getPlugins();
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && !list.isEmpty()) {
                            syncPluginList(list);
                            notifyListeners();
                            // Auto-install starts only when preloadCache holds entries after the
                            // merge.
                            if (preloadCache.size() > 0) {
                                launchAutoPlugins();
                            }
                        }
                    }
                });
                // save update time
                saveUpdateListTime(settingContext, System.currentTimeMillis());
                // The flag is cleared right after the merge is handed to the executor and before
                // it finishes, so a new list request can start while the earlier merge is still
                // running.
                listLoaded = true;
                updating = false;
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int statusCode) {
                // 通知view update list
                notifyListeners();
                updating = false;
                // On failure, listeners get the current list, and any plugins already in
                // preloadCache are still queued.
                if (preloadCache.size() > 0) {
                    launchAutoPlugins();
                }
            }

        });

        // 获取插件配置文件
        requestPluginConfig();
    }

    /**
     * Runs alongside every list request. Only a successful config fetch loads the crash rules; a
     * failure does nothing.
     */
    private synchronized void requestPluginConfig() {
        // 获取插件配置文件
        PluginConfigReader configReader = new PluginConfigReader(settingContext);
        configReader.request(new AbstractRequestor.OnRequestListener() {

            @Override
            public void onSuccess(AbstractRequestor requestor) {
                // load crash rules
                PluginCrashHandler.getInstance(settingContext).loadCrashRules();
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int statusCode) {
            }

        });
    }

    /**
     * 检查更新列表时间是否过期。
     */
    public synchronized void updatePluginListIfExpired() {
        // 57600000 ms is 16 hours. The saved time marks when this method last issued a request,
        // not when a request last succeeded, because it is written right after updatePluginList
        // returns, whatever the outcome.
        if (System.currentTimeMillis() - getProcessLaunchTime(settingContext) > 57600000L) {
            updatePluginList();
            saveProcessLaunchTime(settingContext, System.currentTimeMillis());
        }
    }

    /**
     * 刷新更新列表
     */
    public synchronized void refreshPluginList() {
        // Within 60000 ms (one minute) of the last successful fetch, listeners are only notified
        // with the current list. Example: a fetch saved at T and a call at T+30000 only notifies,
        // while a call at T+61000 fetches again.
        if (System.currentTimeMillis() - getUpdateListTime(settingContext) > 60000L) {
            updatePluginList();
        } else {
            notifyListeners();
        }
    }

    /**
     * 保存检查UpdateList更新的启动时间
     *
     * @param context Context
     * @param time    保存当前检查UpdateList更新时间
     */
    private void saveProcessLaunchTime(Context context, long time) {
        // All timestamps and the list version code are kept in the same "plugapp_sp_file"
        // preference file.
        PreferenceHelper.open(context, "plugapp_sp_file").putLong("plugapp_process_launch_updatelist_time", time);
    }

    /**
     * 获取检查UpdateList更新的启动时间
     *
     * @param context Context
     * @return long值的检查UpdateList更新的启动时间
     */
    private long getProcessLaunchTime(Context context) {
        // The default of 0 means the first call to updatePluginListIfExpired always fetches.
        return PreferenceHelper.open(context, "plugapp_sp_file").getLong("plugapp_process_launch_updatelist_time", 0L);
    }

    /**
     * 保存UpdateList更新时间
     *
     * @param context Context
     * @param time    更新List的时间
     */
    private void saveUpdateListTime(Context context, long time) {
        // Called only after a successful list request. It also saves the current app version code,
        // which isPluginReady and isPluginRunnable compare against.
        PreferenceHelper.open(context, "plugapp_sp_file").putLong("plugapp_updatelist_time_sp_key", time);
        PreferenceHelper.open(context, "plugapp_sp_file").putLong("plugapp_updatelist_vercode_sp_key",
                LaunchState.getVersionCode(context));
    }

    /**
     * 获取保存的UpdateList数据对应的版本
     *
     * @param context Context
     * @return long 版本
     */
    private long getUpdateListVersion(Context context) {
        // Returns -1 when no list has been saved yet.
        return PreferenceHelper.open(context, "plugapp_sp_file").getLong("plugapp_updatelist_vercode_sp_key", -1L);
    }

    /**
     * 获取UpdateList更新时间
     *
     * @param context Context
     * @return long 获取UpdateList更新时间
     */
    private long getUpdateListTime(Context context) {
        // The default of 0 means refreshPluginList always fetches the first time.
        return PreferenceHelper.open(context, "plugapp_sp_file").getLong("plugapp_updatelist_time_sp_key", 0L);
    }

    /**
     * 同步插件列表状态，下载配置插件，更新相关状态到DB
     *
     * @param plugins 待同步的插件列表
     */
    private void syncPluginList(List<PluginData> plugins) {
        // Collects the remote plugins that mergePlugin reports as changed. It then removes every
        // local plugin whose package is absent from the remote list, deleting its row, registry
        // entry and downloaded file. Finally it writes the changed plugins in one saveAll.
        final List<PluginData> pluginList = new ArrayList<PluginData>();
        Map<String, PluginData> map = new HashMap<String, PluginData>();

        // The map of remote package names is filled as the loop goes, so the pass below can tell
        // which local packages were dropped remotely.
        for (PluginData plugin : plugins) {
            map.put(plugin.getPkgName(), plugin);
            PluginData merged = mergePlugin(plugin);
            if (merged != null) {
                pluginList.add(merged);
            }
        }

        Map<String, PluginData> data = getPluginMap();
        for (Map.Entry<String, PluginData> entry : data.entrySet()) {
            if (!map.containsKey(entry.getKey())) {
                removePluginFiles(entry.getValue());
                if (isPluginReady(entry.getKey())) {
                    uninstallPluginByName(entry.getKey());
                }
            }
        }
        // Skips the batch write when every remote plugin was unchanged, disabled or failed to
        // compare.
        if (pluginList.size() > 0) {
            storage.saveAll(pluginList);
        }
    }

    /**
     * Registers the plugin, then sorts it into at most one cache. UPDATE state goes to updateCache
     * first, otherwise download-flagged goes to preloadCache, otherwise silent goes to
     * updateCache, and any other plugin is only registered. An existing cache entry is updated in
     * place with copyFrom, so queue entries that share that object see the new fields.
     */
    private void cachePlugin(PluginData plugin) {
        PluginRegistry.getInstance(settingContext).addOrUpdatePlugin(plugin);
        // cache plugin
        if (plugin.getState().equals(State.UPDATE)) {
            if (updateCache.containsKey(plugin.getPkgName())) {
                updateCache.get(plugin.getPkgName()).copyFrom(plugin);
            } else {
                updateCache.put(plugin.getPkgName(), plugin);
            }
        } else if (plugin.isDownload()) {
            if (preloadCache.containsKey(plugin.getPkgName())) {
                preloadCache.get(plugin.getPkgName()).copyFrom(plugin);
            } else {
                preloadCache.put(plugin.getPkgName(), plugin);
            }
        } else if (plugin.isSilent()) {
            if (updateCache.containsKey(plugin.getPkgName())) {
                updateCache.get(plugin.getPkgName()).copyFrom(plugin);
            } else {
                updateCache.put(plugin.getPkgName(), plugin);
            }
        }
    }

    /**
     * 合并保存到DB中的已安装的插件状态与远程最新的插件列表
     *
     * @param plugin 待合并的插件信息
     * @return PluginData
     */
    private PluginData mergePlugin(PluginData plugin) {
        // Returns the plugin to save, or null when the plugin is disabled or equal to its stored
        // row. Side effects include cancelling downloads, changing queues, uninstalling, updating
        // caches and notifying listeners.
        PluginData exist = storage.getByPkg(plugin.getPkgName());
        long minVersion = 0;
        try {
            // A missing or non-numeric minVersion leaves 0, which turns off the minimum-version
            // check below.
            minVersion = Long.parseLong(plugin.getMinVersion());
        } catch (NumberFormatException e) {
        }

        // A disabled plugin is removed locally. If the runtime has it, it is uninstalled;
        // otherwise its pending download is cancelled and it is taken out of the queues. It always
        // returns null, so no row is written for it.
        if (plugin.isDisabled()) {
            removePluginFiles(plugin);
            if (GPTPlugin.isPluginInstalled(plugin.getPkgName())) {
                GPTPlugin.uninstall(plugin.getPkgName());
                StatisticProcessor.addUEStatisticRealtime(settingContext, "017381",
                        plugin.getPkgName(), plugin.getVersion() + "");
            } else if (exist != null) {
                downloadManager.cancel(exist.getDownloadId());
                removeFromQueue(plugin.getPkgName());
            }
        } else {
            // Example: minVersion "5" with a stored version of 3 takes this branch, while a stored
            // version of 5 or more, or no stored row, skips it. A ready plugin is dropped from its
            // queue, uninstalled and marked disable "2". A plugin that is not ready has its
            // download cancelled and is requeued as UNKNOWN.
            if (minVersion > 0 && exist != null && exist.getVersion() < minVersion) {
                // 强制禁用
                if (isPluginReady(plugin.getPkgName())) {
                    // 已安装的，移除队列，卸载重新安装
                    removeFromQueue(plugin.getPkgName());
                    // 卸载插件
                    uninstallPluginByName(plugin.getPkgName());
                    // 设置禁用
                    plugin.setDisable("2");
                } else {
                    downloadManager.cancel(exist.getDownloadId());
                    plugin.setDisable("0");
                    plugin.setState(State.UNKNOWN);
                    // 取消下载，从队列中移除
                    removeFromQueue(plugin.getPkgName());
                    // 加入队列重新下载安装
                    enqueueInstall(plugin);
                }
            }

            // 用DB中同步的下载信息替换，避免上书更新列表导致覆盖掉
            State origState = null;
            State newState = null;
            // The stored state and download id take precedence over the remote copy, with two
            // exceptions. A stored INSTALLED paired with a remote UPDATE becomes UPDATE. A stored
            // INSTALL_FAIL whose signature or uri changed remotely is reset to UNKNOWN, with its
            // download cancelled.
            if (exist != null) {
                origState = exist.getState();
                newState = exist.getState();
                if (newState.equals(State.INSTALLED) && plugin.getState().equals(State.UPDATE)) {
                    newState = State.UPDATE;
                    PluginRegistry.getInstance(settingContext).updatePluginState(plugin.getPkgName(), newState);
                } else if (newState.equals(State.INSTALL_FAIL)) {
                    if (!TextUtils.equals(exist.getSignature(), plugin.getSignature()) || !TextUtils.equals
                            (exist.getUri(), plugin.getUri())) {

                        downloadManager.cancel(exist.getDownloadId());
                        // Clears the stored id, so the plugin copies -1 below and the old failed
                        // package is not reused.
                        exist.setDownloadId(-1);

                        newState = State.UNKNOWN;
                    }
                }
                plugin.setState(newState);
                plugin.setDownloadId(exist.getDownloadId());
            }

            // cache plugin
            cachePlugin(plugin);

            // Listeners are told only when the merge changed the stored state, for example
            // INSTALLED becoming UPDATE or INSTALL_FAIL becoming UNKNOWN.
            if (origState != null && newState != null && !origState.equals(newState)) {
                notifyPluginState(plugin.getDownloadId(), plugin);
            }
            try {
                // A plugin equal to its stored row, by PluginData.equals, is left out of saveAll.
                // An exception from equals is treated the same as equal.
                if (exist != null && exist.equals(plugin)) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
            return plugin;
        }
        return null;
    }

    /**
     * 安装下载的插件
     *
     * @param plugin PluginData
     */
    public synchronized void installDownloadedPlugin(PluginData plugin) {
        // The INSTALLING check stops a second FINISH callback from starting a duplicate install,
        // and the method lock serializes callers.
        if (plugin == null) {
            return;
        }
        if (plugin.getState() == State.INSTALLING) {
            return;
        }

        Download info = downloadManager.getDownloadInfo(plugin.getDownloadId());
        // A missing download record or file resets the plugin to UNKNOWN. The toast appears only
        // when the record exists and is visible.
        if (info == null || !new File(info.getDownloadFileName()).exists()) {
            plugin.setState(State.UNKNOWN);
            if (info != null && info.isVisible()) {
                Utility.ThemeAttrHelper.showToast(settingContext, AppResources.string.install_no_file_found_clear_db,
                        false);
            }
        } else {
            // The file is parsed as an APK, and its package name must match the plugin's. An
            // unreadable or mismatched file is deleted and the plugin reset to UNKNOWN.
            PackageInfo packageInfo = StorageUtils.getArchivePackageInfo(settingContext.getPackageManager(),
                    info.getDownloadFileName(), 0);
            if (packageInfo == null || !packageInfo.packageName.equals(plugin.getPkgName())) {
                plugin.setState(State.UNKNOWN);
                new File(info.getDownloadFileName()).delete();
                if (info.isVisible()) {
                    Utility.ThemeAttrHelper.showToast(settingContext, AppResources.string.install_no_file_found_clear_db,
                            false);
                }
            } else {
                try {
                    // 下载完成后开始安装
                    plugin.setState(State.INSTALLING);
                    GPTPlugin.install(info.getDownloadFileName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            storage.save(plugin);
        } catch (Exception e) {
        }
        notifyPluginState(plugin.getDownloadId(), plugin);
    }

    /**
     * 安装插件APK
     *
     * @param apkPath APK路径
     * @return GPTPackageInfo 插件安装信息
     */
    public GPTPackageInfo installPlugin(String apkPath) {
        // Calls the runtime directly and changes no plugin state, database row or listener.
        return GPTPlugin.install(apkPath);
    }

    /**
     * 安装内置插件
     */
    public void installBuiltinApps() {
        GPTPlugin.installBuildinApps();
    }

    /**
     * 卸载插件
     *
     * @param plugin PluginData
     */
    public synchronized void uninstallPlugin(PluginData plugin) {
        if (plugin == null) {
            return;
        }
        // Marks the plugin UNINSTALLING, saves it and notifies listeners before asking the runtime
        // to uninstall. pluginReceiver moves it to UNINSTALLED when the uninstall broadcast
        // arrives.
        plugin.setState(State.UNINSTALLING);
        try {
            storage.save(plugin);
        } catch (Exception e) {
        }
        notifyPluginState(plugin.getDownloadId(), plugin);
        GPTPlugin.uninstall(plugin.getPkgName());
        StatisticProcessor.addUEStatisticRealtime(settingContext, "017381", plugin.getPkgName(),
                plugin.getVersion() + "");
    }

    /**
     * 通过包名卸载插件
     *
     * @param pkgName 需卸载的插件包名
     */
    public void uninstallPluginByName(String pkgName) {
        // Packages missing from the registry are ignored.
        PluginRegistry registry = PluginRegistry.getInstance(settingContext);
        PluginData plugin = registry.getPlugin(pkgName);
        if (plugin != null) {
            uninstallPlugin(plugin);
        }
    }


    /**
     * 结束GuardService进程后卸载插件
     *
     * @param context Context
     * @param pkgName 插件包名
     */
    public void killProcessAndUninstall(Context context, String pkgName) {
        // Kills the app's own ":GuardService" process, found by findProcessPid, if it is running,
        // then uninstalls by name.
        if (findProcessPid(context) != -1) {
            android.os.Process.killProcess(PluginManager.getInstance(context).findProcessPid(context));
        }
        uninstallPluginByName(pkgName);
    }

    public void startIntent(Intent intent) {
        try {
            // Launch errors are swallowed, and nothing is returned to the caller.
            GPTPlugin.startIntent(settingContext, intent);
        } catch (Exception e) {

        }
    }

    /**
     * 用于在宿主应用启动插件服务<p/>
     * 仅限插件已安装的情况
     *
     * @param intent Intent
     */
    public void startServiceIntent(Intent intent) {
        // Needs an explicit component. The service starts only when its package passes
        // isPluginReady, and any exception is swallowed.
        if (intent == null || intent.getComponent() == null) {
            return;
        }

        try {
            String pkgName = intent.getComponent().getPackageName();
            if (!TextUtils.isEmpty(pkgName)) {
                PluginManager pluginManager = PluginManager.getInstance(settingContext);
                if (pluginManager.isPluginReady(pkgName)) {
                    GPTPlugin.startService(settingContext, intent);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 启动插件服务
     *
     * @param pkgName 包名
     * @param cls     类名
     * @return 是否成功
     */
    public boolean startPluginService(String pkgName, String cls) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        boolean started = false;
        try {
            // Any exception while building or starting the intent leaves started false.
            Intent intent = GPTPlugin.createIntent(pkgName, cls);
            started = GPTPlugin.startService(settingContext, intent);
        } catch (Exception e) {

        }
        return started;
    }

    /**
     * 通过包名启动插件
     *
     * @param pkgName 包名
     * @return 是否成功
     */
    public boolean launchPluginByName(String pkgName) {
        // Also serves as the fallback in launchPluginInternal when the uri cannot be parsed or
        // starting it throws.
        return startPluginActivity(pkgName, "");
    }

    /**
     * 启动插件Activity
     *
     * @param pkgName 包名
     * @param cls     类名
     * @return 是否成功
     */
    public boolean startPluginActivity(String pkgName, String cls) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        boolean started = false;
        try {
            Intent intent = GPTPlugin.createIntent(pkgName,
                    cls);
            started = startActivityIntent(intent);
        } catch (Exception e) {

        }
        return started;
    }

    /**
     * 启动Activity
     *
     * @param intent Intent
     * @return 是否成功
     */
    public boolean startActivityIntent(Intent intent) {
        boolean started = false;
        try {
            // Returns false when the runtime throws, so callers cannot tell a thrown error from a
            // refused launch.
            started = GPTPlugin.startActivity(settingContext, intent);
        } catch (Exception e) {
        }
        return started;

    }

    /**
     * 启动Activity 并获取启动结果
     *
     * @param context     Activity
     * @param intent      Intent
     * @param requestCode requestCode
     * @return 是否成功
     */
    public boolean startActivityForResult(Activity context, Intent intent, int requestCode) {
        // Delegates with null options.
        return startActivityForResult(context, intent, requestCode, null);
    }

    /**
     * 启动Activity 并获取启动结果
     *
     * @param context     Activity
     * @param intent      Intent
     * @param requestCode requestCode
     * @param options     Bundle
     * @return 是否成功
     */
    public boolean startActivityForResult(Activity context, Intent intent, int requestCode,
                                          Bundle options) {
        boolean started = false;
        try {
            started = GPTPlugin.startActivityForResult(context, intent, requestCode, options);
        } catch (Exception e) {
        }
        return started;
    }


    /**
     * 展示下载确认提示
     *
     * @param context Activity
     * @param pkgName 包名
     */
    public void showDownloadConfirm(final Activity context, String pkgName) {

        // Off Wi-Fi, shows a dialog that includes the package size and downloads only on the
        // positive button. On Wi-Fi it downloads at once. Unknown packages do nothing.
        final PluginData plugin = PluginRegistry.getInstance(settingContext).getPlugin(pkgName);
        if (plugin == null) {
            return;
        }
        if (!Utility.StreamReader.isWifiConnected(context)) {

            DialogInterface.OnClickListener onclick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        downloadPlugin(plugin);
                    }
                }
            };

            // download_plugapp_warn is formatted with the plugin's APK size.
            String content = context.getString(AppResources.string.download_plugapp_warn, plugin.getApkSize());
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            builder.setTitle(AppResources.string.dialog_title).setPositiveButton(AppResources.string.resume,
                    onclick).setNegativeButton(AppResources.string.cancel_confirm, onclick)
                    .setMessage(content).setPositiveButtonStyle(1).build().show();
        } else {
            downloadPlugin(plugin);
        }
    }

    /**
     * 通过包名打开插件
     *
     * @param pkgName 包名
     */
    public void openPlugin(String pkgName) {
        PluginData plugin = PluginRegistry.getInstance(settingContext).getPlugin(pkgName);
        if (plugin != null) {
            // Passes the command list as the uri; launchPluginInternal would fall back to it for
            // an empty uri anyway.
            launchPluginWithUri(plugin, plugin.getCmdList());
        }
    }


    /**
     * 通过uri启动插件
     *
     * @param pkgName 包名
     * @param uri     uri
     */
    public void openPluginWithUri(String pkgName, String uri) {
        PluginData plugin = PluginRegistry.getInstance(settingContext).getPlugin(pkgName);
        if (plugin != null) {
            launchPluginWithUri(plugin, uri);
        }
    }

    /**
     * 打开插件
     *
     * @param plugin PluginData
     */
    public void launchPlugin(final PluginData plugin) {
        // A null uri makes launchPluginInternal use the plugin's command list.
        launchPluginWithUri(plugin, null);
    }

    /**
     * 通过uri启动插件
     *
     * @param plugin PluginData
     * @param uri    String
     */
    public void launchPluginWithUri(final PluginData plugin, String uri) {
        launchPluginInternal(null, plugin, uri, 0, null);
    }

    /**
     * Every launch method ends up here. It skips null and force-disabled plugins, drops a repeated
     * launch of the same uri, and requires the package to be ready. It builds an intent from the
     * uri, or the package's default intent, and adds extras from the event. It starts the intent
     * for a result only when a request code and an Activity are given, then records statistics,
     * marks the package launched and sends start events.
     */
    public void launchPluginInternal(final Context context, final PluginData plugin, String uri, int requestCode,
                                     MessageEvent event) {

        if (plugin == null) {
            return;
        }

        if (plugin.isForcedDisable()) {
            return;
        }

        if (TextUtils.isEmpty(uri)) {
            uri = plugin.getCmdList();
        }

        // 同一uri在1秒内重复启动时忽略
        if (uri != null && uri.equals(sLastStartUri)) {
            long now = SystemClock.elapsedRealtime();
            if (now - sLastStartTime < 1000) {
                return;
            }
            sLastStartTime = now;
        }
        // The last uri is recorded even if the readiness check below then stops the launch.
        sLastStartUri = uri;

        // A plugin with an empty package name skips the readiness check.
        if (!TextUtils.isEmpty(plugin.getPkgName()) && !isPluginReady(plugin.getPkgName())) {
            return;
        }

        boolean launched = false;
        try {
            Intent intent;
            // An empty uri launches the package's default intent through createIntent. Otherwise
            // the uri is parsed with Intent.parseUri, and a parse error falls to the catch, which
            // launches by package name.
            if (TextUtils.isEmpty(uri)) {
                intent = GPTPlugin.createIntent(plugin.getPkgName(), "");
            } else {
                intent = Intent.parseUri(uri, 0);
            }

            // The result path needs both a non-zero request code and an Activity.
            // launchPluginWithUri passes null and 0, so it always takes the new-task path.
            if (requestCode != 0 && context instanceof Activity) {
                if (event != null) {
                    if (!TextUtils.isEmpty(event.extraKey)) {
                        intent.putExtra(event.extraKey, event.extraValue);
                    }

                    if (event.extras != null) {
                        intent.putExtras(event.extras);
                    }
                }
                if (!TextUtils.isEmpty(plugin.getAppName())) {
                    intent.setPackage(plugin.getAppName());
                }
                launched = startActivityForResult((Activity) context, intent, requestCode);
            } else {
                if (event != null) {
                    if (!TextUtils.isEmpty(event.extraKey)) {
                        intent.putExtra(event.extraKey, event.extraValue);
                    }

                    if (event.extras != null) {
                        intent.putExtras(event.extras);
                        event.extras.getBoolean("isshowloading", true);
                    }
                }
                // FLAG_ACTIVITY_NEW_TASK is needed because this path may start from the
                // application context, which has no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launched = startActivityIntent(intent);
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent falls back to launching the
            // package's default entry.
            launched = launchPluginByName(plugin.getPkgName());
        }

        // The statistic is recorded and the package marked launched even when launching failed.
        // The outcome is sent as the string "true" or "false".
        StatisticProcessor.addUEStatisticRealtime(settingContext,
                "017382", plugin.getPkgName(), plugin.getVersion()
                        + "", launched + "");
        markLaunched(plugin.getPkgName());

        EventManager.getInstance(settingContext).sendAction("plugin_start_action");
        EventManager eventManager = EventManager.getInstance(settingContext);
        eventManager.sendEvent(new PluginStartEvent(plugin.getPkgName()));
    }

    /**
     * 下载插件
     *
     * @param plugin PluginData
     */
    public void downloadPlugin(PluginData plugin) {
        // 从下载管理器加入下载，由下载管理器进行下载调度和处理
        Download info = downloadManager.getDownloadInfo(plugin.getDownloadId());
        // A failed visible download is resumed rather than restarted. A hidden download that is
        // still running is cancelled, so the user-requested download below replaces it.
        if (info != null && info.isVisible() && info.getState().equals(DownloadState.FAILED)) {
            downloadManager.resume(info.getId());
            return;
        } else if (info != null && !info.isVisible() && info.getState().equals(DownloadState.DOWNLOADING)) {
            downloadManager.cancel(info.getId());
            plugin.setDownloadId(-1);
            plugin.setState(State.UNKNOWN);
        }
        Download download = new Download();
        download.setUri(plugin.getUri());
        // Unlike startDownload, this download is visible without a notification and keeps the
        // default priority. Only hidden downloads block processQueue.
        download.setVisibility(Download.VISIBILITY_VISIBLE_WITHOUT_NOTIFY);
        download.setMimetype("application/vnd.android.package-archive");
        download.setSaved_path_for_user("/baidu/AppSearch/plugapp");
        download.set_data(plugin.getAppName());
        download.setSaved_source_key_user(plugin.getPkgName());
        download.mDownloadType = "outsidedownload";

        DownloadManagerProxy.getInstance(settingContext).addJarUrl(plugin.getUri());
        long downloadID = downloadManager.start(download);
        // The plugin stays WAITING until downloadListener reports progress for the new id.
        plugin.setState(State.WAITING);
        plugin.setDownloadId(downloadID);

        try {
            storage.save(plugin);
        } catch (Exception e) {
        }
        notifyPluginState(downloadID, plugin);
    }

    /**
     * 过滤无需更新的插件并更新
     */
    private synchronized void launchAutoPlugins() {
        // Wi-Fi-only plugins are skipped when Wi-Fi is off. Each enqueue also calls processQueue,
        // so a download may start during this loop.
        for (PluginData plugin : preloadCache.values()) {
            if (plugin.isWifi() && !Utility.StreamReader.isWifiConnected(settingContext)) {
                continue;
            }
            enqueuePlugin(plugin, installQueue);
        }
    }

    /**
     * 启动更新插件
     */
    public synchronized void launchUpdatePlugins() {
        // Same as launchAutoPlugins, but reads updateCache and fills updateQueue.
        for (PluginData plugin : updateCache.values()) {
            if (plugin.isWifi() && !Utility.StreamReader.isWifiConnected(settingContext)) {
                continue;
            }
            enqueuePlugin(plugin, updateQueue);
        }
    }

    /**
     * 暂停插件下载
     */
    public synchronized void pausePluginDownload() {
        // Pauses the download found by findActiveDownload, if any.
        PluginData plugin = findActiveDownload();
        if (plugin != null) {
            DownloadManager.getInstance(settingContext).pause(plugin.getDownloadId());
        }
    }

    /**
     * 插件下载加入队列等待调度
     *
     * @param plugin PluginData
     * @param queue  对应安装或更新队列
     */
    public synchronized void enqueuePlugin(PluginData plugin, ConcurrentHashMap<String, PluginData> queue) {
        // An entry already queued for the package keeps its object. processQueue runs either way,
        // to try starting a download.
        if (!queue.containsKey(plugin.getPkgName())) {
            try {
                queue.put(plugin.getPkgName(), plugin);
            } catch (Exception e) {
            }
        }
        // 尝试唤醒
        processQueue(queue);
    }

    /**
     * 加入安装队列
     *
     * @param plugin PluginData
     */
    public synchronized void enqueueInstall(PluginData plugin) {
        enqueuePlugin(plugin, installQueue);
    }

    /**
     * 从队列中移除
     *
     * @param pkgName 所要移除的包名
     */
    public synchronized void removeFromQueue(String pkgName) {
        // Removes the package from updateQueue when it is there, otherwise from installQueue, so
        // each call changes only one queue.
        if (updateQueue.containsKey(pkgName)) {
            updateQueue.remove(pkgName);
            return;
        }
        installQueue.remove(pkgName);
    }

    /**
     * 暂停可见插件下载
     */
    public void pauseVisibleDownload() {
        // Pauses the download found by findActiveVisibleDownload, but only when that plugin is
        // Wi-Fi-only.
        PluginData active = findActiveVisibleDownload();
        if (active != null && active.isWifi()) {
            DownloadManager.getInstance(settingContext).pause(active.getDownloadId());
        }
    }

    /**
     * 恢复插件下载
     */
    public void resumeQueuedDownloads() {
        // Re-queues Wi-Fi-only plugins from both caches without starting them. It then resumes the
        // download found by findActiveVisibleDownload, or, if none is found, drains installQueue.
        // updateQueue is not drained here.
        for (PluginData plugin : preloadCache.values()) {
            if (plugin.isWifi()) {
                if (!installQueue.containsKey(plugin.getPkgName())) {
                    installQueue.put(plugin.getPkgName(), plugin);
                }
            }
        }
        for (PluginData plugin : updateCache.values()) {
            if (plugin.isWifi()) {
                if (!updateQueue.containsKey(plugin.getPkgName())) {
                    updateQueue.put(plugin.getPkgName(), plugin);
                }
            }
        }
        // check active download, try to resume it
        PluginData active = findActiveVisibleDownload();
        if (active != null) {
            long downloadId = active.getDownloadId();
            resumeDownload(active, downloadId);
        } else {
            processQueue(installQueue);
        }
    }

    /**
     * 通知插件改变状态
     */
    public void notifyListeners() {
        // Posted to the main thread. Unlike the startup notice, it runs even while a list request
        // is in progress.
        handler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (listeners) {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onPluginListChanged();
                    }
                }
            }
        });
    }

    /**
     * 释放资源
     */
    public static synchronized void release() {
        // Unregisters the download listener and the receiver before the instance is dropped. The
        // next getInstance builds a new instance and runs startup again.
        if (instance != null) {
            instance.unregisterListeners();
        }
        instance = null;
    }

    /**
     * 恢复下载插件，下载地址不同时重新下载
     *
     * @param plugin     PluginData
     * @param downloadId 下载插件ID
     */
    public void resumeDownload(PluginData plugin, long downloadId) {
        // A negative id means no download exists, so a new visible one starts. An existing id is
        // resumed only when its stored uri equals the plugin's current uri; otherwise it is
        // cancelled and restarted from the new uri.
        if (downloadId < 0) {
            downloadPlugin(plugin);
        } else {
            Download info = downloadManager.getDownloadInfo(downloadId);
            // 下载地址相同
            if (!TextUtils.isEmpty(info.getUri()) && !TextUtils.isEmpty(plugin.getUri())
                    && info.getUri().equals(plugin.getUri())) {
                downloadManager.resume(downloadId);
            } else {
                downloadManager.cancel(downloadId);
                downloadPlugin(plugin);
            }
        }
    }

    /**
     * 查找插件
     *
     * @param downloadId 下载插件id
     * @return 插件
     */
    public PluginData findPluginByDownloadId(long downloadId) {
        // Linear scan over the registry that returns the first plugin whose download id matches.
        // Null entries are skipped.
        PluginRegistry registry = PluginRegistry.getInstance(settingContext);
        List<PluginData> plugins = registry.getPluginList();
        for (PluginData plugin : plugins) {
            if (plugin == null) {
                continue;
            }
            if (plugin.getDownloadId() == downloadId) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * 发送插件状态改变的通知
     *
     * @param downloadId 下载ID
     * @param plugin     PluginData
     */
    public void notifyDownloadState(final long downloadId, final PluginData plugin) {
        // Runs synchronously on the caller's thread and does not touch the registry.
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onPluginStateChanged(downloadId, plugin);
            }
        }
    }

    /**
     * 发送插件状态改变的通知
     *
     * @param downloadId 下载ID
     * @param plugin     PluginData
     */
    public void notifyPluginState(final long downloadId, final PluginData plugin) {
        // Updates the registry's state and passes the download id to updatePluginTime on the
        // caller's thread, then posts the listener callbacks to the main thread.
        PluginRegistry.getInstance(settingContext).updatePluginState(plugin.getPkgName(), plugin.getState());
        PluginRegistry.getInstance(settingContext).updatePluginTime(plugin.getPkgName(), plugin.getDownloadId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onPluginStateChanged(downloadId, plugin);
                    }
                }
            }
        });
    }

    public int findProcessPid(Context context) {
        // 按进程名查找
        final String processName = context.getApplicationContext().getPackageName() + ":GuardService";
        int pid = -1;
        List<ActivityManager.RunningAppProcessInfo> runAppList = Utility.SystemUtils.getRunningAppProcesses(context);
        for (ActivityManager.RunningAppProcessInfo process : runAppList) {
            if (process.processName.equals(processName)) {
                pid = process.pid;
                break;
            }
        }

        return pid;
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is called once per notice.
     */
    public void addListener(StateChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return;
            }

            listeners.add(listener);
        }
    }

    /**
     * Looks only at silent plugins that are not flagged for download. It returns the last one
     * whose download is hidden and not UNKNOWN, CANCEL or FINISH, so a PAUSE or FAILED download
     * also counts.
     */
    private PluginData findActiveDownload() {
        PluginData active = null;
        PluginRegistry registry = PluginRegistry.getInstance(settingContext);
        List<PluginData> plugins = registry.getPluginList();
        for (PluginData plugin : plugins) {
            if (plugin == null) {
                continue;
            }

            if (!plugin.isDownload() && plugin.isSilent()) {
                long downloadId = plugin.getDownloadId();
                Download info = downloadManager.getDownloadInfo(downloadId);
                if (info == null) {
                    continue;
                }
                DownloadState state = info.getState();
                if (state.equals(DownloadState.UNKNOWN) || state.equals(DownloadState.CANCEL)
                        || state.equals(DownloadState.FINISH)) {
                    continue;
                }

                if (info.getVisibility().intValue() == Download.VISIBILITY_HIDDEN) {
                    active = plugin;
                }
            }
        }
        return active;
    }

    /**
     * Same as findActiveDownload, but for every registry plugin, whatever its flags.
     */
    private PluginData findActiveVisibleDownload() {
        PluginData active = null;
        PluginRegistry registry = PluginRegistry.getInstance(settingContext);
        List<PluginData> plugins = registry.getPluginList();
        for (PluginData plugin : plugins) {
            if (plugin == null) {
                continue;
            }
            long downloadId = plugin.getDownloadId();
            Download info = downloadManager.getDownloadInfo(downloadId);
            if (info == null) {
                continue;
            }
            DownloadState state = info.getState();
            if (state.equals(DownloadState.UNKNOWN) || state.equals(DownloadState.CANCEL)
                    || state.equals(DownloadState.FINISH)) {
                continue;
            }
            if (info.getVisibility().intValue() == Download.VISIBILITY_HIDDEN) {
                active = plugin;
            }
        }
        return active;
    }

    /**
     * Get Active visible download
     *
     * @return boolean true，actived ;false,not active
     */
    private boolean hasActiveVisibleDownload() {
        // Returns true when any plugin's hidden download is DOWNLOADING or WAITING. processQueue
        // uses it to run background downloads one at a time; paused or failed hidden downloads do
        // not block.
        PluginRegistry registry = PluginRegistry.getInstance(settingContext);
        List<PluginData> plugins = registry.getPluginList();
        for (PluginData plugin : plugins) {
            if (plugin == null) {
                continue;
            }
            long downloadId = plugin.getDownloadId();
            Download info = downloadManager.getDownloadInfo(downloadId);
            if (info == null) {
                continue;
            }
            DownloadState state = info.getState();
            if (info.getVisibility().intValue() == Download.VISIBILITY_HIDDEN
                    && (state.equals(DownloadState.DOWNLOADING) || state.equals(DownloadState.WAITING))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理插件下载队列
     *
     * @param queue 插件队列
     */
    private void processQueue(ConcurrentHashMap<String, PluginData> queue) {
        // 检查当前是否有下载任务
        if (hasActiveVisibleDownload()) {
            // downloadListener calls processQueue again on FINISH, so the queue resumes once the
            // current hidden download completes.
            return;
        }
        // 从队列中提取插件
        PluginData data = null;
        Set<String> keys = queue.keySet();
        if (!keys.isEmpty()) {
            String key = keys.iterator().next();
            // Removes one entry whose position depends on ConcurrentHashMap iteration order. An
            // empty queue ends the recursion.
            data = queue.remove(key);
        }

        if (data == null) {
            return;
        }

        // 检查插件安装状态，如已安装则调度下一个
        boolean schedule = true;
        // An installed plugin not in UPDATE is synced to INSTALLED and skipped, while an installed
        // plugin in UPDATE goes on to download. INSTALLING and INSTALL_FAIL are skipped. Any other
        // plugin is checked against its existing download.
        if (GPTPlugin.isPluginInstalled(data.getPkgName())) {
            // 更新插件，同步状态
            if (!data.getState().equals(State.UPDATE)) {
                if (!data.getState().equals(State.INSTALLED)) {
                    data.setState(State.INSTALLED);
                    try {
                        storage.save(data);
                    } catch (Exception e) {
                    }
                    notifyPluginState(data.getDownloadId(), data);
                }
                schedule = false;
            }
        } else if (data.getState() == State.INSTALLING || data.getState() == State.INSTALL_FAIL) {
            schedule = false;
        } else {
            long downloadId = data.getDownloadId();
            // Both -1 and 0 mean the plugin has no download yet.
            if (downloadId != -1 && downloadId != 0) {
                Download info = downloadManager.getDownloadInfo(downloadId);
                if (info != null) {
                    // A visible download belongs to the user, so the queue leaves it alone and
                    // moves to the next entry.
                    if (info.getVisibility().intValue() == Download.VISIBILITY_HIDDEN) {
                        DownloadState state = info.getState();
                        switch (state) {
                            case FINISH:
                                // 检查安装包是否存在
                                File file = new File(info.getDownloadFileName());
                                // The file must exist and pass
                                // AppUtils.InstalledAppUtils.isPackageInstalled before it is kept
                                // as FINISH. A file that fails is deleted, and schedule stays true
                                // so it is downloaded again.
                                if (file.exists() && AppUtils.InstalledAppUtils.isPackageInstalled(info.getDownloadFileName(), settingContext)) {
                                    data.setState(State.FINISH);
                                    try {
                                        storage.save(data);
                                    } catch (Exception e) {
                                    }
                                    notifyPluginState(data.getDownloadId(), data);
                                    schedule = false;
                                } else if (file.exists()) { // 校验未通过，删除安装包
                                    file.delete();
                                }
                                break;
                            case WAITING:
                            case DOWNLOADING:
                                schedule = false;
                                break;
                            // A paused hidden download is resumed, or restarted through
                            // resumeDownload if its uri changed, instead of starting a second
                            // download.
                            case PAUSE:
                                resumeDownload(data, downloadId);
                                schedule = false;
                                break;
                            // A failed hidden download is cancelled, and schedule stays true so a
                            // fresh download starts below.
                            case FAILED:
                                downloadManager.cancel(downloadId);
                                break;
                        }
                    } else {
                        // 可见下载，不调度
                        schedule = false;
                    }
                }
            }
        }
        // Disabled plugins are never downloaded. Any skip recurses to the next entry, so one call
        // either starts one download or empties the queue, and the recursion depth grows with the
        // number of skipped entries.
        if (schedule && !data.isDisabled()) {
            startDownload(data);
        } else {
            processQueue(queue);
        }
    }

    /**
     * 开始下载
     *
     * @param plugin PluginData
     */
    private void startDownload(PluginData plugin) {
        // 从下载管理器加入下载，由下载管理器进行下载调度和处理
        Download download = new Download();
        download.setUri(plugin.getUri());
        // Hidden, priority 2, so hasActiveVisibleDownload and processQueue count it as the single
        // running background download.
        download.setVisibility(Download.VISIBILITY_HIDDEN);
        download.setMimetype("application/vnd.android.package-archive");
        download.setSaved_path_for_user("/baidu/AppSearch/plugapp");
        download.set_data(plugin.getAppName());
        download.setSaved_source_key_user(plugin.getPkgName());
        download.setPriority(2);
        download.mDownloadType = "outsidedownload";

        DownloadManagerProxy.getInstance(settingContext).addJarUrl(plugin.getUri());

        long downloadID = downloadManager.start(download);
        // The plugin stays WAITING until downloadListener reports the new download's progress.
        plugin.setState(State.WAITING);
        plugin.setDownloadId(downloadID);

        try {
            storage.save(plugin);
        } catch (Exception e) {
        }
        notifyPluginState(downloadID, plugin);
        StatisticProcessor.addUEStatisticRealtime(settingContext,
                "017383", plugin.getPkgName(),
                Long.toString(plugin.getVersion()), plugin.getBehavior());
    }

    /**
     * 标记插件已启动
     *
     * @param pkgName 包名
     */
    public void markLaunched(String pkgName) {
        // Writes the whole set back to preferences only the first time a package is launched.
        if (!isLaunched(pkgName)) {
            getLaunchedPlugins().add(pkgName);
            PropertyManager.getInstance(settingContext, "plugapp_sp_file").putStringSet("launched_plugins",
                    getLaunchedPlugins());
        }
    }

    /**
     * 插件删除文件
     *
     * @param plugin PluginData
     */
    public void removePluginFiles(PluginData plugin) {
        // Deletes the database row and the registry entry, then the downloaded package file. It
        // does not uninstall the plugin from the runtime.
        storage.delete(plugin.getPkgName());
        PluginRegistry.getInstance(settingContext).removePlugin(plugin.getPkgName());

        Download info = downloadManager.getDownloadInfo(plugin.getDownloadId());
        if (info != null) {
            if (new File(info.getDownloadFileName()).exists()) {
                new File(info.getDownloadFileName()).delete();
            }
        }
    }


    /**
     * Either removal step is skipped when its object is null, and a failing unregister is only
     * logged.
     */
    private void unregisterListeners() {
        if (downloadManager != null && downloadListener != null) {
            downloadManager.unRegisterOnStateChangeListener(downloadListener);
        }
        try {
            if (settingContext != null && pluginReceiver != null) {
                LocalBroadcastManager.getInstance(settingContext).unregisterReceiver(pluginReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored set once and falls back to an empty set. Later additions go to this same
     * in-memory set before it is written back.
     */
    private synchronized Set<String> getLaunchedPlugins() {
        if (launchedPlugins == null) {
            launchedPlugins = PropertyManager.getInstance(settingContext, "plugapp_sp_file").getStringSet(
                    "launched_plugins", null);
            if (launchedPlugins == null) {
                launchedPlugins = new HashSet<String>();
            }
        }

        return launchedPlugins;
    }

    /**
     * 获取插件是否已启动
     *
     * @param pkgName String
     * @return boolean
     */
    public boolean isLaunched(String pkgName) {
        // Reads from the lazily loaded set, so the first call may read preferences.
        return getLaunchedPlugins().contains(pkgName);
    }

    /**
     * 获取插件版本
     *
     * @param pkgName String
     * @return long
     */
    public long getPluginVersion(String pkgName) {
        // Returns -1 for packages not in the registry map.
        PluginData plugin = getPluginMap().get(pkgName);
        if (plugin == null) {
            return -1;
        }

        return plugin.getVersion();
    }

    /**
     * 获取插件信息
     *
     * @param pkgName String
     * @return GPTPackageInfo
     */
    public GPTPackageInfo getPluginInfo(String pkgName) {
        // An empty name returns null without calling the runtime.
        return TextUtils.isEmpty(pkgName) ? null : GPTPlugin.getPluginInfo(pkgName);
    }

    /**
     * 获取已安装插件的路径列表
     *
     * @return List
     */
    public List<String> getPluginPaths() {
        // One path for each package the runtime lists, in the runtime's order.
        List<GPTPackageInfo> gptPackageInfoList = GPTPlugin.getPluginInfoList();
        List<String> pluginPathList = new ArrayList<String>(gptPackageInfoList.size());
        for (GPTPackageInfo gptPackageInfo : gptPackageInfoList) {
            pluginPathList.add(gptPackageInfo.getPath());
        }
        return pluginPathList;
    }

    /**
     * 获取插件类加载器
     *
     * @param pkgName 插件包名
     * @return ClassLoader
     */
    public ClassLoader getClassLoader(String pkgName) {
        return GPTPlugin.fetchClassLoader(pkgName);
    }

    /**
     * 获取插件的Context
     *
     * @param pkgName 插件包名
     * @return Context
     */
    public Context getPluginContext(String pkgName) {
        return GPTPlugin.fetchContext(pkgName);
    }

    /**
     * 是否已准备就绪
     *
     * @param pkgName 插件包名
     * @return boolean
     */
    public boolean isPluginReady(String pkgName) {
        // Needs three things: the registry knows the package, the saved list version equals the
        // current app version code, and the runtime has it installed. Example: after an app
        // upgrade the saved code is the old one, so every plugin reports not ready until
        // updatePluginList succeeds.
        PluginRegistry registry = PluginRegistry.getInstance(settingContext);
        return (registry.hasPlugin(pkgName) && getUpdateListVersion(settingContext) == LaunchState.getVersionCode(settingContext))
                ? GPTPlugin.isPluginInstalled(pkgName) : false;
    }

    /**
     * 检查插件是否可运行
     *
     * @param pkgName 插件包名
     * @return true可用，false不可用
     */
    public boolean isPluginRunnable(String pkgName) {
        PluginRegistry registry = PluginRegistry.getInstance(settingContext);
        // The same registry and version checks as isPluginReady, followed by a forced-disable
        // check before the runtime is asked.
        if (!(registry.hasPlugin(pkgName) && getUpdateListVersion(settingContext) == LaunchState.getVersionCode(settingContext))) {
            // 不在列表中
            return false;
        }

        PluginData data = getPluginMap().get(pkgName);
        if (data.isForcedDisable()) {
            // 被强制禁用
            return false;
        }
        return GPTPlugin.isPluginInstalled(pkgName);
    }

    /**
     * 插件是否注册
     *
     * @param pkgName 插件包名
     * @return boolean true已注册，false未注册
     */
    public boolean isPluginRegistered(String pkgName) {
        // An empty name returns false without touching the registry.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        PluginRegistry registry = PluginRegistry.getInstance(settingContext);
        return registry.hasPlugin(pkgName);
    }


    /**
     * Repeat-launch state for launchPluginInternal. Being static, it survives release and is
     * shared with the next instance.
     */
    private static String sLastStartUri = null;
    private static long sLastStartTime = 0;

    /**
     * 解决NullPointer问题，当Map不存在时，不抛出NPE，直接返回null
     */
    private class NullSafeMap<K, V> extends ConcurrentHashMap<K, V> {
        /**
         * A plain ConcurrentHashMap get throws NullPointerException on a null key; this override
         * returns null instead. Other methods such as put and containsKey still reject null keys.
         */
        @Override
        public V get(Object key) {
            return key == null ? null : super.get(key);
        }
    }
}

/*
 * Adapts the internal AppManager to the IAppManager interface for other modules. Queries read
 * AppManager's collections of AppItem objects and return them converted by AppInfoConverter into
 * InstalledAppInfo, SrvAppInfo or DownloadAppInfo, mostly as new maps or lists built per call.
 * Update-notification state is read and written directly in the db_update_apps_table of
 * AppDatabase. Many other calls go to AppManager, AppCoreUtils or AppUpdater. The singleton must
 * be obtained through getInstance first, which subscribes one internal listener to AppManager;
 * AppManager's state events then reach every listener registered here.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.baidu.appsearch.DownloadUtil;
import com.baidu.appsearch.coreservice.interfaces.app.AppUpdateInfo;
import com.baidu.appsearch.coreservice.interfaces.app.IAppManager;
import com.baidu.appsearch.coreservice.interfaces.app.IAppStateChangedListener;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.ValueConsumer;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.freqstatistic.AppStatus;
import com.baidu.appsearch.freqstatistic.AppStatusProviderStore;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.AppState;
import com.baidu.appsearch.myapp.AppStateManager;
import com.baidu.appsearch.myapp.UpdatePrefs;
import com.baidu.appsearch.myapp.data.AppDatabase;
import com.baidu.appsearch.myapp.datastructure.AppItemCollection;
import com.baidu.appsearch.myapp.datastructure.AppItemMap;
import com.baidu.appsearch.myapp.datastructure.UsageSortedAppItemList;
import com.baidu.appsearch.myapp.appdb.AppItemDatabase;
import com.baidu.appsearch.myapp.helper.AppUpdater;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.NotInstallingFilter;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * AppManager的包装类。
 */
public final class AppManagerImpl implements IAppManager {

    /**
     * AppManager的实例。
     */
    private AppManager appManager;

    /**
     * 保存AppStateChangedListener的容器。
     */
    private CopyOnWriteArraySet<IAppStateChangedListener> listeners = new CopyOnWriteArraySet<IAppStateChangedListener>();

    /**
     * AppManager的监听对象，用于适配接收监听器
     */
    private AppManager.AppStateChangedListener stateListener = new AppManager.AppStateChangedListener() {

        // Converts each AppManager state event into the interface AppState. When the converter
        // returns null the event is dropped, and no listener sees it.
        @Override
        public void onAppStateChanged(String key, AppState appState) {
            com.baidu.appsearch.coreservice.interfaces.app.AppState state = AppInfoConverter.toAppState(appState);
            if (state != null) {
                // CopyOnWriteArraySet iterates over a snapshot, so a listener that registers or
                // unregisters during a callback causes no ConcurrentModificationException; the
                // change applies from the next event.
                for (IAppStateChangedListener listener : listeners) {
                    listener.onAppStateChanged(key, state);
                }
            }
        }
    };

    /**
     * Application Context
     */
    private Context appContext;

    /**
     * AppManagerImpl的实例，采用单例模式。
     */
    private static AppManagerImpl instance = null;

    /**
     * 构造函数。
     *
     * @param context context
     */
    private AppManagerImpl(Context context) {
        // Only the application context is kept, so this long-lived singleton holds no reference to
        // the Activity or Service that first called getInstance.
        appContext = context.getApplicationContext();
        appManager = AppManager.getInstance(appContext);
    }

    /**
     * 获取AppManagerImpl的唯一示例。
     *
     * @param context  context
     * @return AppManagerImpl的唯一示例
     */
    public static synchronized AppManagerImpl getInstance(Context context) {
        // The method is synchronized, so the bridge listener is registered with AppManager exactly
        // once, before the instance is published. Later calls ignore their context argument.
        if (instance == null) {
            AppManagerImpl impl = new AppManagerImpl(context);
            impl.appManager.registerStateChangedListener(impl.stateListener);
            instance = impl;
        }
        return instance;
    }

    /**
     * 根据包名获得对应的已安装应用信息。
     *
     * @param packageName packageName
     * @return 已安装应用信息
     */
    @Override
    public InstalledAppInfo getInstalledAppByPackageName(String packageName) {
        // A null or empty package name returns null without touching AppManager.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        // The installed map is keyed by package name; an absent entry leaves installedApp null.
        // Update info is attached only when the updates map also has an entry for the same package
        // name.
        AppItem item = appManager.getInstalledPnamesList().get(packageName);
        InstalledAppInfo installedApp = null;
        if (item != null) {
            installedApp = InstalledAppInfo.obtain();
            AppInfoConverter.fillInstalledAppInfo(appContext, item, installedApp);
            AppItem updateApp = appManager.getAppUpdatesInfo().get(packageName);
            if (updateApp != null) {
                AppUpdateInfo updateInfo = AppUpdateInfo.obtain();
                AppInfoConverter.fillUpdateAppInfo(appContext, updateApp, updateInfo);
                installedApp.setUpdateInfo(updateInfo);
            }
        }

        return installedApp;
    }

    /**
     * 根据包名启动对应的app。
     *
     * @param packageName packageName
     * @return 是否成功启动
     */
    @Override
    public boolean openApp(String packageName) {
        return Utility.OpenAppUtil.openApp(appContext, packageName);
    }

    /**
     * 根据key值安装对应的app。
     *
     * @param key key值
     */
    @Override
    public void installApk(String key) {
        // The first path covers a key that is in the download list. Its file is installed unless
        // AppCoreUtils.isDownloadHijack flags it, and then the download-failure dialog is shown
        // instead.
        AppItem downloadineItem = appManager.getDownloadApp(key);
        if (downloadineItem != null) {
            if (AppCoreUtils.isDownloadHijack(appContext, downloadineItem)) {
                AppManager.getInstance(appContext).downloadFailDialog(downloadineItem, 9);
            } else {
                AppCoreUtils.installApk(appContext, downloadineItem.mFilePath, downloadineItem);
            }
        } else {
            // Fallback for keys not in the download list: the package name is taken from the key,
            // the installed app is found, and its own key is used to look the item up in the
            // all-apps collection. If any step finds nothing, the method does nothing.
            InstalledAppInfo info = getInstalledAppByPackageName(AppCoreUtils.getPackageNameFromAppKey(key));
            if (info != null) {
                AppItem downloadedItem = appManager.getAllApps().getValue(info.getKey());
                if (downloadedItem != null) {
                    // Signature check for updates: both the local and the server sign md5 must be
                    // non-empty and different to block the install. For example, local "a" with
                    // server "b" shows the conflict dialog; an empty server value falls through to
                    // a normal install.
                    if (downloadedItem.isUpdate()
                            && !TextUtils.isEmpty(downloadedItem.getSignMd5(appContext))
                            && !TextUtils.isEmpty(downloadedItem.mServerSignmd5)
                            && !downloadedItem.getSignMd5(appContext).equals(downloadedItem.mServerSignmd5)) {
                        AppCoreUtils.showSignMd5ConflictInstallDialog(appContext, downloadedItem);
                    } else {
                        AppCoreUtils.installApk(appContext, downloadedItem.mFilePath, downloadedItem);
                    }
                }
            }
        }
    }

    /**
     * 根据SrvAppInfo实例中的参数更新相应App的信息。
     *
     * @param appInfo appInfo
     * @return DownloadId
     */
    @Override
    public long updateFromSrvAppInfo(SrvAppInfo appInfo) {
        // The SrvAppInfo is turned into an AppItem that carries its current state, then handed to
        // DownloadUtil with the caller's from and adv parameters. The value DownloadUtil returns
        // is passed back as the download id.
        AppItem appItem = AppInfoConverter.toAppItemWithState(appContext, appInfo);
        return DownloadUtil
                .updateDownload(appContext, appItem, appInfo.getFromParam(), appInfo.getAdvParam());
    }

    /**
     * 注册App状态的监听器。
     *
     * @param listener listener
     */
    @Override
    public void registerStateChangedListener(IAppStateChangedListener listener) {
        // Null listeners are ignored. Because the container is a set, registering the same
        // listener twice still gives one callback per event.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 反注册App状态的监听器。
     *
     * @param listener listener
     */
    @Override
    public void unregisterStateChangedListener(IAppStateChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 返回可升级应用列表，此方法包装了返回类型的转换
     *
     * @return 可升级应用列表
     */
    @Override
    public ArrayList<SrvAppInfo> getUpDatebleAppList() {
        // Each updatable item gets its usage time set before conversion. The returned list follows
        // the iteration order of AppManager's map.
        ArrayList<SrvAppInfo> ret = new ArrayList<SrvAppInfo>();

        AppStatusProviderStore appStatusProviderStore = AppStatusProviderStore.getInstance(appContext);
        HashMap<String, AppStatus> freqs = appStatusProviderStore.loadAllMap();
        ConcurrentHashMap<String, AppItem> tmp = appManager.getUpDatebleAppList();
        AppItemCollection collection = new UsageSortedAppItemList(new AppItemMap());
        for(Map.Entry<String, AppItem> me : tmp.entrySet()) {
            AppItem item = me.getValue();
            AppStatus freq = freqs.get(item.getPackageName());
            if (freq != null) {
                // Usage time is the sum of the two stored figures; for example 300 plus an extra
                // 50 gives 350. The AppItem object taken from AppManager's map is changed in
                // place. Apps with no stored status keep their existing usage time.
                item.setUsageTime(freq.getUsageTime() + freq.getExtraUsageTime());
            }
            collection.put(item.getPackageName(), item);
            SrvAppInfo srvApp = AppInfoConverter.toSrvAppInfo(appContext, item);
            ret.add(srvApp);
        }
        return ret;
    }

    /**
     * 用于返回可升级应用的个数。
     *
     * @return 可升级应用的个数
     */
    @Override
    public int getUpdateableAppCount() {
        return AppManager.getInstance(appContext).getUpdateableAppCount();
    }

    /**
     * 返回正在下载的app列表，此方法包装了返回类型
     *
     * @return 下载列表
     */
    @Override
    public ArrayList<DownloadAppInfo> getDownloadingAppList() {
        ArrayList<DownloadAppInfo> downloadAppList = new ArrayList<DownloadAppInfo>();
        // Only the items that pass NotInstallingFilter are converted; the list order is the order
        // AppManager returns.
        List<AppItem> downloadingApps = appManager.getDownloadAppList(new NotInstallingFilter());
        for (AppItem item : downloadingApps) {
            downloadAppList.add(AppInfoConverter.toDownloadAppInfo(appContext, item));
        }

        return downloadAppList;
    }

    /**
     * 返回所有下载中的app，此方法包装了返回类型
     *
     * @return 下载列表
     */
    @Override
    public ConcurrentHashMap<String, DownloadAppInfo> getAllDownloadAppMap() {
        ConcurrentHashMap<String, DownloadAppInfo> downloadingApps =
                new ConcurrentHashMap<String, DownloadAppInfo>();
        // The result keeps AppManager's keys and holds a converted copy of each entry, so later
        // changes to the returned map do not reach AppManager.
        ConcurrentHashMap<String, AppItem> ret = appManager.getDownloadAppList();
        for (Map.Entry<String, AppItem> item : ret.entrySet()) {
            DownloadAppInfo info = AppInfoConverter.toDownloadAppInfo(appContext, item.getValue());
            downloadingApps.put(item.getKey(), info);
        }
        return downloadingApps;
    }

    /**
     * 返回所有已安装app，该方法只是进行了返回类型的转换
     *
     * @return ConcurrentHashMap
     */
    @Override
    public ConcurrentHashMap<String, InstalledAppInfo> getInstalledPnamesList() {
        // Keyed by package name. Entries are new InstalledAppInfo objects with no update info
        // attached, unlike getInstalledAppByPackageName.
        ConcurrentHashMap<String, InstalledAppInfo> installedMap = new ConcurrentHashMap<String, InstalledAppInfo>();
        ConcurrentHashMap<String, AppItem> apps = appManager.getInstalledPnamesList();
        for (Map.Entry<String, AppItem> item : apps.entrySet()) {
            InstalledAppInfo installedApp = new InstalledAppInfo();
            AppInfoConverter
                    .fillInstalledAppInfo(appContext, item.getValue(), installedApp);
            installedMap.put(item.getKey(), installedApp);
        }

        return installedMap;
    }
    /**
     * 获取所有已安装列表，记录为key-appitem的形式
     * 类与类名做了转换
     *
     * @return ConcurrentHashMap
     */
    @Override
    public ConcurrentHashMap<String, InstalledAppInfo> getInstalledKeysList() {
        ConcurrentHashMap<String, InstalledAppInfo> retMap =
                new ConcurrentHashMap<String, InstalledAppInfo>();
        // Same conversion as getInstalledPnamesList, but the keys come from AppManager's
        // installed-app list instead of package names.
        ConcurrentHashMap<String, AppItem> appItemMap =
                appManager.getInstalledAppList();
        for (Map.Entry<String, AppItem> entry : appItemMap.entrySet()) {
            InstalledAppInfo installedApp = new InstalledAppInfo();
            AppInfoConverter
                    .fillInstalledAppInfo(appContext, entry.getValue(), installedApp);
            retMap.put(entry.getKey(), installedApp);
        }
        return retMap;
    }
    /**
     * 返回所有已安装app的包名
     *
     * @return List<String>
     */
    @Override
    public ArrayList<String> getInstalledPnamesListToUp() {
        return appManager.getInstalledPnamesListToUp();
    }

    /**
     * 设置某个appitem是否自动启动安装
     *
     * @param key         key
     * @param canAutoinst true代表可以自动安装
     */
    @Override
    public void setCanAutoInstall(String key, boolean canAutoinst) {
        // The flag is written to AppItemDatabase right away, so it outlasts the in-memory item. An
        // unknown key is a no-op.
        AppItem item = appManager.getDownloadAppItem(key);
        if (item != null) {
            item.setCanAutoInstall(canAutoinst);
            AppItemDatabase.getInstance(appContext).updateDownloadApps(item);
        }
    }

    /**
     * 取得忽略升级列表，只是返回类型有所变化
     *
     * @return 忽略升级列表
     */
    @Override
    public HashMap<String, SrvAppInfo> getIgnoreAppList() {
        HashMap<String, SrvAppInfo> retMap=new HashMap<String, SrvAppInfo>();
        // The result keeps the package-name keys of AppManager's ignore list, with each item
        // converted to a SrvAppInfo.
        HashMap<String, AppItem> appItemMap=appManager.getIgnoreAppList();
        for(Map.Entry<String, AppItem> me:appItemMap.entrySet()) {
            String pkgName = me.getKey();
            AppItem item = me.getValue();
            SrvAppInfo srvApp = AppInfoConverter.toSrvAppInfo(appContext, item);
            retMap.put(pkgName, srvApp);
        }
        return retMap;
    }

    /**
     * 根据可用的package name和 versioncode生成appitem key
     *
     * @param packageName packageName
     * @param versionCode versionCode
     * @return appitem key
     */
    @Override
    public String generateAppItemKey(String packageName, int versionCode) {
        return AppCoreUtils.generateAppItemKey(packageName, versionCode);
    }

    /**
     * 是否新安装包
     *
     * @return 是否新安装包
     */
    @Override
    public boolean isNewInstall() {
        return AppCoreUtils.isNewInstall(appContext);
    }

    /**
     * 取得appItem的key里的versioncode
     *
     * @param key key
     * @return versioncode
     */
    @Override
    public int getVersioncodeFromAppKey(String key) {
        return AppCoreUtils.getVersioncodeFromAppKey(key);
    }

    @Override
    public void installAPKBySystem(String filePath, boolean isSilent) {
        AppCoreUtils.installAPKBySystem(appContext, filePath, isSilent);
    }

    @Override
    public void updateAppUpdateVercode(InstalledAppInfo installedApp) {
        // Stores the new version code of the pending update, or 0 when the app has no update info;
        // for example, a pending update to 120 writes 120. Rows with 0 are later skipped by
        // queryLastUpdateNotifiedMap.
        ContentValues values = new ContentValues();
        String[] whereArgs = {installedApp.getPackageName()};
        values.put("last_update_notified_vercode",
                Integer.valueOf(installedApp.getUpdateInfo() != null
                        ? installedApp.getUpdateInfo().getNewVersionCode() : 0));
        // A SQLiteException is only printed, so callers are never told that the write failed.
        try {
            AppDatabase.getInstance(appContext).getDbHelper().database
                    .update("db_update_apps_table", values, "packagename LIKE ?", whereArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // Runs even when the database write fails. checkUpdate's interval check reads
        // UpdatePrefs.getTimeCheckedDate.
        UpdatePrefs.setTimeCheckedDate(appContext, System.currentTimeMillis());
    }

    @Override
    public Map<String, Integer> queryLastUpdateNotifiedMap() {
        Map<String, Integer> notifiedMap = new HashMap<String, Integer>();
        Cursor cursor = null;
        try {
            // Only rows with a positive notified code are read, grouped by package name.
            String[] columns = {"packagename", "last_update_notified_vercode"};
            cursor = AppDatabase.getInstance(appContext).getDbHelper().database
                    .query("db_update_apps_table", columns, "last_update_notified_vercode > 0", null,
                            "packagename", null, null);
            int packageNameIndex = cursor.getColumnIndex("packagename");
            int versionCodeIndex = cursor.getColumnIndex("last_update_notified_vercode");
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(packageNameIndex);
                int versionCode = cursor.getInt(versionCodeIndex);
                // 同一包名只保留最大的版本号
                if (notifiedMap.containsKey(packageName) && notifiedMap.get(packageName).intValue() >= versionCode) {
                    continue;
                }
                notifiedMap.put(packageName, versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return notifiedMap;
    }

    @Override
    public SrvAppInfo getSrvAppInfoByKey(String key) {
        // The key is looked up in AppManager's all-apps collection, and the converted item is
        // returned.
        AppItem item = AppManager.getInstance(appContext).getAllApps().getValue(key);
        return AppInfoConverter.toSrvAppInfo(appContext, item);
    }

    @Override
    public void deleteFromAppItemDao(SrvAppInfo srvAppInfo, boolean deleteDownload, boolean needDeleteLocalFile, boolean needToast) {
        // The caller's flags are passed through unchanged, and the item is rebuilt from the
        // SrvAppInfo with its current state.
        AppItem item = AppInfoConverter.toAppItemWithState(appContext, srvAppInfo);
        AppManager.getInstance(appContext).deleteFromAppItemDao(item, deleteDownload, needDeleteLocalFile, needToast);
    }

    @Override
    public void showRedownloadResComfirmDialog(SrvAppInfo srvAppInfo) {
        // The download item is found by the info's package name, not by its key.
        AppItem item = appManager.getDownloadAppItem(srvAppInfo.getPackageName());
        AppManager.getInstance(appContext).showRedownloadResComfirmDialog(item);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void changeUpdateableAppIgnoreState(InstalledAppInfo installedApp, boolean isIgnore) {
        AppItem item = null;
        // Ignoring takes the item from the updatable list; restoring takes it from the all-apps
        // collection. Both look it up by the installed app's key.
        if (isIgnore) {
            item = AppManager.getInstance(appContext).getUpDatebleAppList()
                    .get(installedApp.getKey());
        } else {
            item = AppManager.getInstance(appContext).getAllApps()
                    .getValue(installedApp.getKey());
        }
        AppManager.getInstance(appContext).changeUpdateableAppIgnoreState(item, isIgnore);
    }

    @Override
    public void updateAll(Collection<InstalledAppInfo> apkList) {
        Collection<AppItem> fakePreDownloadApps = new ArrayList<AppItem>();
        // Apps without update info are skipped. Each remaining app is matched by the update key,
        // package name and new version code, and a fresh AppItem filled from the installed info is
        // used when no state item is found.
        for (InstalledAppInfo fakePreDownloadApp : apkList) {
            if (fakePreDownloadApp.getUpdateInfo() == null) {
                continue;
            }
            String key = fakePreDownloadApp.getUpdateInfo().getKey();
            String packageName = fakePreDownloadApp.getPackageName();
            int versionCode = fakePreDownloadApp.getUpdateInfo().getNewVersionCode();

            AppItem item = AppStateManager.getAppStateWithAppItem(
                    appContext, key, packageName, versionCode, "");
            if (item == null) {
                item = new AppItem();
                AppInfoConverter.fillAppItemFromInstalled(item, fakePreDownloadApp);
            }
            fakePreDownloadApps.add(item);
        }
        AppManager.getInstance(appContext).updateAll(fakePreDownloadApps);
    }

    @Override
    public void pauseAllDownload(boolean cancelWifiOrder) {
        AppManager.getInstance(appContext).pauseAllDownload(cancelWifiOrder);
    }


    @Override
    public List<DownloadAppInfo> getUninstallApp() {
        List<DownloadAppInfo> uninstallAppList = new ArrayList<DownloadAppInfo>();
        // Converts the downloaded list and drops any entry the converter returns as null.
        List<AppItem> downloadedList=AppManager.getInstance(appContext).getDownloadedList();
        for (AppItem item : downloadedList) {
            DownloadAppInfo downloadAppInfo=AppInfoConverter.toDownloadAppInfo(appContext, item);
            if (downloadAppInfo != null) {
                uninstallAppList.add(downloadAppInfo);
            }
        }
        return uninstallAppList;
    }

    @Override
    public void updateTopApp(String key) {
        AppCoreUtils.updateTopApp(appContext, key);
    }

    @Override
    public void uninstallApk(String packageName) {
        AppCoreUtils.uninstallApk(appContext, packageName);
    }

    @Override
    public Object getFullAppStatus() {
        // getFullAppStatus returns the recent-usage map, and getAllAppStatus returns the full
        // status map.
        return getRecentStats();
    }

    @Override
    public Object getAllAppStatus() {
        return getFrequentStats();
    }

    /**
     * 返回所有应用的使用状态
     *
     * @return HashMap
     */
    public HashMap<String, AppStatus> getFrequentStats() {
        return AppStatusProviderStore.getInstance(appContext).loadAllMap();
    }

    /**
     * 返回应用最近的使用情况
     *
     * @return HashMap
     */
    public HashMap<String, AppStatus> getRecentStats() {
        return AppStatusProviderStore.getInstance(appContext).loadRecentMap();
    }

    @Override
    public boolean checkUpdate(boolean showui, boolean bgdown,
            final ValueConsumer consumer, ArrayList<String> packages, boolean bootCheck, boolean intervalCheck) {
        // Returns false without checking when the last check is no older than mForeIntval hours.
        // The 60L literal makes the product a long; with mForeIntval 6 the window is 21,600,000
        // ms, so a check made two hours ago blocks this one.
        if (intervalCheck) {
            long lastchecktime = UpdatePrefs
                    .getTimeCheckedDate(appContext);
            if (System.currentTimeMillis() - lastchecktime
                    <= AppUpdater.getInstance(appContext).mForeIntval * 60L * 60 * 1000) {
                return false;
            }
        }
        // setChecking is called before the check starts, and true means only that a check was
        // started, not its outcome. Each pushed intent goes to the consumer; a null consumer would
        // throw a NullPointerException when the first intent arrives.
        AppUpdater.setChecking();
        AppUpdater.getInstance(appContext).startUpdateCheck(showui, bgdown, new AppUpdater.PushIntentListener() {

            @Override
            public void handleIntent(Intent intent) {
                consumer.accept(intent);
            }
        }, packages, bootCheck);
        return true;
    }

}

/*
 * Keeps one in-memory view of the device's apps (installed, updatable, ignored and downloading)
 * and keeps it in step with local databases, the download manager and package broadcasts. The
 * constructor loads installed apps first, then download records, then stored update info, because
 * both later loaders look items up in the installed-package map; MD5 and usage-frequency work is
 * scheduled afterwards, and download listeners are registered last. Download callbacks drive patch
 * packing on a one-thread pool, the install checks and the failure dialogs, while package
 * broadcasts move items between the maps. Several maps share the same AppItem objects, and
 * mAppItems holds the union that the lists show. State listeners hear of every change through
 * notifyAppStateChanged, which posts their calls to the main-looper handler.
 */
package com.baidu.appsearch.myapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.baidu.appsearch.AppStateHolder;
import com.baidu.appsearch.DownloadDialogActivity;
import com.baidu.appsearch.DownloadUtil;
import com.baidu.appsearch.ReceiverClassProvider;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.common.AppResources;
import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.core.lifecycle.NetworkEventInfo;
import com.baidu.megapp.maruntime.Download;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.downloads.DownloadStore;
import com.baidu.appsearch.downloads.db.DownloadInfo2;
import com.baidu.appsearch.downloads.db.DownloadInfoDb;
import com.baidu.appsearch.downloads.db.DownloadStatisticsTracker;
import com.baidu.appsearch.freqstatistic.AppStatus;
import com.baidu.appsearch.freqstatistic.AppStatusProviderStore;
import com.baidu.appsearch.freqstatistic.FreqStatisticManager;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.module.CommonAppInfo;
import com.baidu.appsearch.module.DownloadItem;
import com.baidu.appsearch.module.InappIntent;
import com.baidu.appsearch.myapp.appdb.AppItemDatabase;
import com.baidu.appsearch.myapp.appdb.InstalledAppsDbFlag;
import com.baidu.appsearch.myapp.appdb.LocalAppsDao;
import com.baidu.appsearch.myapp.datastructure.AppItemMap;
import com.baidu.appsearch.myapp.datastructure.SequenceNumSortableList;
import com.baidu.appsearch.myapp.helper.AppUpdater;
import com.baidu.appsearch.myapp.helper.UploadApkHelper;
import com.baidu.appsearch.permissiongranter.OnRequestPermissionListener;
import com.baidu.appsearch.permissiongranter.PermissionManager;
import com.baidu.appsearch.receiver.BaseSafeReceiver;
import com.baidu.appsearch.security.md5.MD5;
import com.baidu.appsearch.statistic.StatisticObserverRegistry;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppAccessibilityService;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.AppSettingsStore;
import com.baidu.appsearch.util.AppUtils;
import com.baidu.appsearch.util.ApkParser;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.DeleteAppVersionCache;
import com.baidu.appsearch.util.NamedThreadFactory;
import com.baidu.appsearch.util.ScheduleUtil;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.down.common.DownDetail;
import com.baidu.appsearch.logupload.LogUploader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Process-wide singleton obtained through getInstance; the private constructor does all loading
 * and registration, so the first getInstance call does database and PackageManager work on the
 * calling thread.
 */
@Keep
public final class AppManager {
    public static final String TAG = "AppManager";


    private static final boolean DEBUG = false;
    public static final String TYPE_APP = "soft";
    public static final String TYPE_GAME = "game";
    /**
     * Updatable items that are not ignored, keyed by the installed item's key rather than the
     * package name. Each value is either a clone of the installed item or a reused download item
     * re-keyed to the installed key, with the update fields copied in.
     */
    private ConcurrentHashMap<String, AppItem> mUpdatebleListToShow = null;
    /**
     * Raw update records as received, keyed by package name and mirrored in the update table of
     * mAppdao. Its entries are the source that the entries of mUpdatebleListToShow and mIgnoreList
     * are built from.
     */
    private ConcurrentHashMap<String, AppItem> mUpdateInfoList = null;
    /**
     * Ignored updatable items, keyed the same way as mUpdatebleListToShow. An item sits in exactly
     * one of the two maps, as switched by changeUpdateableAppIgnoreState and
     * addUpdateableToInfoListNoCheck. This is a plain HashMap, unlike its neighbours.
     */
    private HashMap<String, AppItem> mIgnoreList = null;
    /**
     * Download entries that the user sees, keyed by item key. Silent downloads are never added
     * here, and for an update the entry can stay under the installed version's key while its
     * record in mDownloadInfoList uses the update key.
     */
    private ConcurrentHashMap<String, AppItem> mDownloadListToShow = null;
    /**
     * Every download record, silent ones included, mirrored in the download table of mAppdao. For
     * updates the key is getAppUpdateKey(), the new version's key, so look-ups from a visible
     * update item must go through that key.
     */
    private ConcurrentHashMap<String, AppItem> mDownloadInfoList = null;
    /**
     * Installed apps keyed by item key, which generateAppItemKey builds from the package name and
     * version code.
     */
    private ConcurrentHashMap<String, AppItem> mInstalledList = null;
    /**
     * Installed apps keyed by package name; most look-ups that start from a package (update
     * checks, uninstall, download reconciliation) go through this map.
     */
    private ConcurrentHashMap<String, AppItem> mInstalledPnames = null;
    // installing appitems, they may not appear in installedList when installing
    private ConcurrentHashMap<String, AppItem> mInstallingPnames = null;
    private Context mContext = null;
    private AppItemDatabase mAppdao = null;
    private final DownloadManager mDownloadManager;

    /**
     * Non-null once registerContentResolver has run; the register methods use it as the "already
     * registered" guard.
     */
    private DownloadManager.OnStateChangeListener mOnDownloadChangeListener = null;
    private DownloadManager.OnProgressChangeListener mDownloadProgressListener = null;
    private CopyOnWriteArrayList<AppStateChangedListener> mAppStateChangedListeners = null;
    /**
     * Plain ArrayList, so every access synchronizes on the list itself.
     */
    private ArrayList<InstalledAppListener> mInstalledAppChangedListeners;
    private PackageReceiver mPackReceiver = null;

    // 卸载时暂存的被删除应用信息
    private AppItem mUninstalledItem = null;

    // APP已安装的版本信息
    private AppItem mAppSearch = null;

    /**
     * Union of installed, updatable, ignored and visible download items, keyed by item key; UI
     * lists and the intent checks in notifyAppStateChanged read from it. Both installed-app
     * loaders replace it wholesale.
     */
    private SequenceNumSortableList mAppItems;
    /**
     * Reused by getDownloadedList: each call clears and refills the same list, so a caller that
     * keeps the result sees it change on the next call.
     */
    private ArrayList<AppItem> mDownLoadedAppList;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AppManager mAppManager;

    /**
     * Bound to the main looper. It receives pack results from the worker pool and runs all
     * state-listener callbacks.
     */
    private Handler mHandler;

    /**
     * Last item passed to downloadFailDialog. The dialog intent carries only the content type, so
     * the item is kept here for getDownloadFailAppItem.
     */
    private AppItem mDownloadFailAppitem = null;
    /**
     * The only type that notifyInstalledAppStatusChanged handles; it maps to PendingItem type 2.
     */
    public static final int APPS_STATUS_CHANGD_TYPE_INSTALL_LOCATION = 0;

    private LocalAppsDao mLocalApps = null;

    private MyAppServerSettings mAppServerSettings = null;

    /**
     * Intents to launch once an app is installed. notifyAppStateChanged fires and drops an entry
     * when an INSTALLED state arrives for the same key with a version code at least the requested
     * one, and drops it on DELETE.
     */
    public HashMap<String, InappIntent> mInstalledPendingIntent = new HashMap<String, InappIntent>();
    /**
     * One-shot intent checked on every state change; it is cleared only after a launch succeeds,
     * so a failed launch is retried on the next change.
     */
    private InappIntent mPendingInappIntent;

    /**
     * Core size 0, maximum 1 and an unbounded queue: the executor starts a single worker on
     * demand, which idles out after 30 seconds. All packing jobs therefore run one at a time in
     * submission order.
     */
    private ExecutorService mPackingThreadPool =
            new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("AppManager-Packer-"));

    /**
     * Once set, later calls to computeAppsMd5 return at once, so each instance schedules the MD5
     * pass only once.
     */
    private boolean isComputedMd5Running = false;

    /**
     * When a background event reports that the app is no longer in the background and the
     * background timeout has passed, this re-runs the PackageManager-to-database sync to catch
     * installs and removals missed while away.
     */
    private EventListener mBackgroudAcitonHanler = new EventListener() {
        @Override
        public void onEvent(String action, Bundle extras) {
            if (TextUtils.equals(action, "com.baidu.appsearch.app.background")) {
                NetworkEventInfo n = new NetworkEventInfo(extras);
                if (!n.isBackground()) {
                    if (checkIsNeedReloadInstallApps()) {
                        sycnDataFromApiToDB();
                    }
                }
            }
        }
    };

    /**
     * Creates all maps before any loader runs, builds the main-looper handler, registers the
     * package and silent-install receivers, and only then calls init. mLocalApps has to be
     * assigned before init because loadInstalledApps and computeAppsMd5 read it.
     */
    @TargetApi(8)
    private AppManager(Context context) {
        super();

        // Only the application context is kept, so the singleton does not hold an Activity; it is
        // also why downloadFailDialog adds FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
        mUpdatebleListToShow = new ConcurrentHashMap<String, AppItem>();
        mIgnoreList = new HashMap<String, AppItem>();
        mUpdateInfoList = new ConcurrentHashMap<String, AppItem>();
        mDownloadInfoList = new ConcurrentHashMap<String, AppItem>();
        mDownloadListToShow = new ConcurrentHashMap<String, AppItem>();
        mInstalledList = new ConcurrentHashMap<String, AppItem>();
        mInstalledPnames = new ConcurrentHashMap<String, AppItem>();
        mInstallingPnames = new ConcurrentHashMap<String, AppItem>();
        mAppStateChangedListeners = new CopyOnWriteArrayList<AppStateChangedListener>();
        mInstalledAppChangedListeners = new ArrayList<InstalledAppListener>();
        // mAppItems is still null here; the installed-app loaders replace it again during init.
        if (mAppItems == null) {
            mAppItems = new SequenceNumSortableList(new AppItemMap());
        }

        mDownloadManager = DownloadManager.getInstance(mContext);
        mAppdao = AppItemDatabase.getInstance(mContext);
        mAppServerSettings = MyAppServerSettings.getInstance(mContext);
        // Handles the result messages that packApk sends from the packing pool, so state changes
        // and dialogs happen on the main thread.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppItem ai = (AppItem) msg.obj;
                if (msg.what == MSG_APP_STATE_CHANGE_OK) {
                    Log.d(TAG, "拼包完成。。。。ai =" + ai);
                    // A successful pack continues exactly like a finished full download: state
                    // DOWNLOAD_FINISH, statistics, then the pending-install or auto-install check.
                    // No download detail is available, so null is passed.
                    processDownloadedApp(ai, null);
                } else if (msg.what == MSG_APP_STATE_CHANGE_FAIL) {
                    // A failed pack is shown as PACKING_FAIL first; handlePackFail then either
                    // falls back to a full update or shows a dialog, unless LogUploader takes the
                    // item into its QA flow.
                    ai.setState(AppState.PACKING_FAIL);
                    AppManager.this.notifyAppStateChanged(ai.getKey(), AppState.PACKING_FAIL);

                    boolean isQaFlow = LogUploader.uploadQaFile(ai, mContext);
                    if (!isQaFlow) {
                        handlePackFail(ai);
                    }
                }
                super.handleMessage(msg);
            }
        };
        // 包事件广播接收
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        // Kept apart from the package filter because that filter requires the "package" data
        // scheme, and an IntentFilter with a data scheme only matches intents that carry such
        // data; these custom and external-storage broadcasts carry none.
        IntentFilter silentfilter = new IntentFilter();
        silentfilter.addAction("com.baidu.appsearch.action.SILENTINSTALLSTART");
        silentfilter.addAction("com.baidu.appsearch.action.SILENTINSTALLFAILED");
        silentfilter.addAction("com.baidu.appsearch.action.SILENTINSTALLSUCCESS");
        silentfilter.addAction("com.baidu.appsearch.action.ROOTREQUESTFAILED");
        silentfilter.addAction("com.baidu.appsearch.action.ROOTREQUESTSUCCESS");
        silentfilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        silentfilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        mPackReceiver = new PackageReceiver();
        // A registration failure is swallowed, so the manager still works but will not see package
        // or silent-install broadcasts.
        try {
            mContext.registerReceiver(mPackReceiver, filter);
            mContext.registerReceiver(mPackReceiver, silentfilter);
        } catch (Throwable e) {
        }
        mLocalApps = LocalAppsDao.getInstance(mContext);

        // init reads mInstalledPnames, mAppdao, mDownloadManager and mLocalApps, all assigned
        // above.
        init();
        EventManager.getInstance(mContext).register("com.baidu.appsearch.app.background",
                mBackgroudAcitonHanler);
    }

    /**
     * When the network type name is "WF", the failed patch is dropped (download and files
     * deleted), the item is switched to a full-package update and that download is started; on any
     * other network, dialog content type 8 is shown.
     */
    public void handlePackFail(AppItem item) {
        if ("WF".equals(Utility.StreamReader.getNetworkTypeName(mContext))) {
            deleteFromAppItemDao(item);
            switchSmartUpdate2NormalUpdate(item);

            DownloadUtil
                    .updateDownload(mContext, item, null, item.mAdvParam);
        } else {
            downloadFailDialog(item, 8);
        }
    }

    /**
     * Stores an intent to launch after install; notifyAppStateChanged looks entries up by the key
     * of the state change.
     */
    public void addInappIntent(String pname, InappIntent intent) {
        mInstalledPendingIntent.put(pname, intent);
    }

    /**
     * Called when a downloaded file fails verification. On the "WF" network type it deletes the
     * file, swaps the download host when the setting allows and the URI matches, adds flag 16 and
     * retries through redownload; otherwise it shows dialog content type 10.
     */
    public void handleAnalysisFailed(AppItem item) {
        if ("WF".equals(Utility.StreamReader.getNetworkTypeName(mContext))) {
            removeDownloadedApkFile(item, false);
            // 替换下载域名后重试
            if (AppSettingsStore.getInstance(mContext)
                    .getBooleanSetting("is_replace_host_enable")) {
                if (HostRedirect.isGdownUrl(item.mDownloadUri)) {
                    // The new URI is written both to the item and to the download manager's
                    // record, so the resumed download uses the replaced host.
                    item.mDownloadUri = HostRedirect.replaceHost(mContext, item.mDownloadUri);
                    DownloadManager.getInstance(mContext).updateDownloadUri(item.mDownloadId,
                            item.mDownloadUri);
                }
            }
            item.addFlag(16L);
            redownload(item);
        } else {
            downloadFailDialog(item, 10);
        }
    }

    /**
     * 注册下载状态与进度监听
     */
    public void registerContentResolver() {
        if (mOnDownloadChangeListener != null) {
            return;
        }
        mOnDownloadChangeListener = new DownloadStateListener();
        mDownloadProgressListener = new DownloadManager.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(long id, int progress, long sizeB) {
                for (AppItem item : mDownloadListToShow.values()) {
                    if (item != null && item.mDownloadId == id) {
                        item.mProgress = progress;
                    }
                }
                for (AppItem item : mDownloadInfoList.values()) {
                    if (item != null && item.mDownloadId == id) {
                        item.mProgress = progress;
                    }
                }
            }
        };
        mDownloadManager.registerOnStateChangeListener(mOnDownloadChangeListener);
        mDownloadManager.registerOnProgressChangeListener(mDownloadProgressListener);
    }

    /**
     * 初始化AppManager的数据
     */
    private void init() {
        loadInstalledApps();
        loadDownload();
        loadUpdatableAppInfo();
        computeAppsMd5();
        loadAppUseStatus();

        // 最后注册下载监听
        registerContentResolver();
    }

    /**
     * 先从DB里取得已安装的app信息, 需要时再从PM同步一次。
     */
    private void loadInstalledApps() {
        // 数据库还没创建时，先从API里读取并写入数据库。
        if (InstalledAppsDbFlag.isInstalledAppsDbCreated(mContext)) {
            loadInstalledAppsFromDB();
            ReceiverClassProvider p = AppStateHolder.getInstance().getValue();
            boolean needSync = true;
            if (p != null) {
                if (p.getReceiverClass() != null) {
                    needSync = !Utility.OpenAppUtil.isServiceRunning(mContext,
                            p.getReceiverClass().getName());
                }
            }
            if (needSync) {
                sycnDataFromApiToDB();
            }
        } else {
            loadInstalledAppsFromApi();
            insertApiDataToDB();
        }

        // Publishes the installed package names to statistics observers after whichever path
        // filled the maps.
        StatisticObserverRegistry.getInstance(mContext).updateInstalledPackages(mInstalledPnames.keySet());
    }

    /**
     * Runs on a background task and compares the database rows with the PackageManager's
     * third-party packages by package name. It then applies inserts, updates and deletes, and
     * finally sends state notifications for inserts and deletes.
     */
    private void sycnDataFromApiToDB() {
        Utility.executeSafeAsyncTask(new Runnable() {

            @Override
            public void run() {
                ArrayList<AppItem> apps = LocalAppsDao.getInstance(mContext).getAllApps();
                HashMap<String, AppItem> dbapps = new HashMap<String, AppItem>();
                List<PackageInfo> packs = AppUtils.InstalledAppUtils
                        .getThirdPartyPackages(mContext);
                ArrayList<AppItem> needOp = new ArrayList<AppItem>();
                HashMap<String, AppItem> dbappTemp = new HashMap<String, AppItem>();
                HashMap<String, AppItem> readapps = new HashMap<String, AppItem>();

                // dbappTemp is a working copy: every package still present on the device is
                // removed from it below, so whatever is left afterwards has been uninstalled.
                for (AppItem app : apps) {
                    dbappTemp.put(app.getPackageName(), app);
                    dbapps.put(app.getPackageName(), app);
                }
                for (PackageInfo p : packs) {
                    AppItem app = new AppItem();
                    app.setPackageName(p.packageName);
                    app.mVersionCode = p.versionCode;
                    // The PackageManager side carries only the package name, version code and
                    // signature MD5, which is all compareTo needs in order to decide between the
                    // two copies.
                    app.setSignMd5(app.getSignMd5(mContext));
                    readapps.put(app.getPackageName(), app);
                }

                // If the PackageManager returns no packages this block is skipped, every database
                // row stays in dbappTemp, and all of them are then treated as uninstalled.
                if (readapps.size() > 0) {

                    for (AppItem na : readapps.values()) {
                        AppItem oldApp = dbappTemp.get(na.getPackageName());
                        // Example: the database has a (v5) and b, the device has a (v6) and c.
                        // Then c becomes INSERT, a becomes UPDATE if compareTo returns 1, and b is
                        // left over as DELETE.
                        if (oldApp == null) {
                            na.setOperationCode(AppItem.OperationCode.INSERT);
                            needOp.add(na);
                        } else if (na.compareTo(oldApp) != 0) {
                            // update
                            if (na.compareTo(oldApp) == 1) {
                                na.setOperationCode(AppItem.OperationCode.UPDATE);
                                needOp.add(na);
                            }
                        }

                        dbappTemp.remove(na.getPackageName());
                    }
                }

                // remove which are uninstalled.
                for (AppItem oa : dbappTemp.values()) {
                    oa.setOperationCode(AppItem.OperationCode.DELETE);
                    needOp.add(oa);
                }

                if (needOp.size() == 0) {
                    return;
                }

                for (AppItem needChanged : needOp) {
                    switch (needChanged.getOperationCode()) {
                        case INSERT:
                            // updateNewInstallApp runs its own async task, which writes the
                            // database and updates the maps and listeners itself.
                            updateNewInstallApp(mContext, needChanged.getPackageName());
                            break;
                        case UPDATE:
                            AppItem newApp = AppCoreUtils.buildInstalledAppItemWithPackageName(
                                    mContext, needChanged.getPackageName());
                            // The stored signature column is reread and, when it parses as a
                            // number with bit 0x100000000L set, it replaces the freshly computed
                            // value on the rebuilt item, so that marker survives the refresh.
                            String signMd5 = LocalAppsDao.getInstance(mContext)
                                    .querySignMd5(needChanged.getPackageName());
                            boolean isSysUpdate = false;
                            if (!TextUtils.isEmpty(signMd5)) {
                                long appFlag = Long.valueOf(signMd5);
                                isSysUpdate = (appFlag & 0x100000000L) != 0;
                            }
                            if (isSysUpdate) {
                                if (newApp != null) {
                                    newApp.setSignMd5(signMd5);
                                }
                            }
                            // The rebuilt item replaces the entry in all three in-memory maps and
                            // is written back through insertApp.
                            if (newApp != null) {
                                dbapps.put(needChanged.getPackageName(), newApp);
                                mAppItems.put(newApp.getKey(), newApp);
                                mInstalledList.put(newApp.getKey(), newApp);
                                mInstalledPnames.put(newApp.getPackageName(), newApp);
                                LocalAppsDao.getInstance(mContext)
                                        .insertApp(newApp);
                            }
                            break;
                        case DELETE:
                            updateNewRemoveApp(mContext, needChanged.getPackageName());
                            break;
                        default:
                            break;
                    }
                }

                // notify
                for (AppItem needChanged : needOp) {
                    switch (needChanged.getOperationCode()) {
                        case INSERT:
                            AppItem item = AppCoreUtils.buildInstalledAppItemWithPackageName(
                                    mContext, needChanged.getPackageName());
                            if (item != null) {
                                AppManager.this.notifyAppStateChanged(item.getKey(),
                                        AppState.INSTALLED);
                            }
                            break;
                        case DELETE:
                            AppManager.this.notifyAppStateChanged(needChanged.getKey(),
                                    AppState.WILLDOWNLOAD);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Writes the PackageManager snapshot of mInstalledList to the database after a 5 second delay,
     * and only while the created flag is still unset.
     */
    private void insertApiDataToDB() {
        if (!InstalledAppsDbFlag.isInstalledAppsDbCreated(mContext)) {
            ScheduleUtil.schedule(new Runnable() {
                @Override
                public void run() {
                    mLocalApps.insertAppMap(mInstalledList);
                }
            }, 5000);
        }
    }

    /**
     * Sync only after a long enough stay in the background, as decided by BackgroundStateUtil's
     * timeout.
     */
    private boolean checkIsNeedReloadInstallApps() {
        // 在后台足够久后才重新计算
        return Utility.BackgroundStateUtil.isBackgroundTimeout();
    }

    /**
     * 计算app的md5
     */
    synchronized public void computeAppsMd5() {
        if (isComputedMd5Running) {
            return;
        }
        isComputedMd5Running = true;
        final long delay = 10 * 1000;
        ScheduleUtil.schedule(new Runnable() {

            @Override
            public void run() {
                LocalAppsDao l = mLocalApps;
                boolean notify = false;
                try {

                    if (InstallPrefs.isFingerprintChanged(mContext)) {
                        ArrayList<AppItem> appList = l.getAllApps();
                        computeAppListMd5(appList);

                        // update fingerprint
                        InstallPrefs.saveFingerprint(mContext);
                        notify = true;
                    }

                    // 需要计算的应用列表
                    final ArrayList<AppItem> needCalculateApps = l.getAppsWithoutMd5();
                    if (needCalculateApps != null && needCalculateApps.size() > 0) {
                        computeAppListMd5(needCalculateApps);
                        notify = true;
                    }

                    if (notify) {
                        Intent intent = new Intent();
                        intent.setAction("com.baidu.appsearch.action.APPCHECKBYLAUNCH");
                        intent.putExtra("isFromAppmanger", true);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    // Any failure during the pass is only printed; the running flag stays set, so
                    // the pass is not rescheduled.
                    e.printStackTrace();
                }
            }
        }, delay);
    }

    /**
     * Runs on the calling thread under the instance lock and swallows database errors; a null or
     * empty list does nothing.
     */
    public synchronized void updateLocalAppsAsyn(final List<AppItem> updateApps) {
        if (updateApps == null || updateApps.isEmpty())
            return;
        try {
            // do update.
            mLocalApps.updateAppList(updateApps);
        } catch (Exception e) {
        }
    }

    /**
     * 增加本地用户安装App的md5计算
     */
    private void computeAppListMd5(ArrayList<AppItem> appList) {
        if (appList == null || appList.isEmpty())
            return;
        ArrayList<AppItem> updateApps = new ArrayList<AppItem>();
        // do compute
        for (AppItem app : appList) {
            String md5 = AppCoreUtils.computeApkMd5(app, true);
            // An empty result marks the list entry with "error", while the in-memory copies below
            // receive the empty value that was computed.
            if (TextUtils.isEmpty(md5))
                app.setApkMd5("error");
            AppItem a = mAppItems.getValue(app.getKey());
            if (a != null) {
                a.setApkMd5(md5);
            }
            a = mInstalledList.get(app.getKey());
            if (a != null) {
                a.setApkMd5(md5);
                updateApps.add(a);
            }
        }

        // do update.
        updateAppsMd5ToDB(updateApps);
    }

    /**
     * Skips null or empty lists; otherwise updates the rows of the local apps table.
     */
    public void updateAppsMd5ToDB(List<AppItem> updateApps) {
        if (updateApps == null || updateApps.isEmpty())
            return;
        // do update.
        if (!updateApps.isEmpty()) {
            mLocalApps.updateAppList(updateApps);
        }
    }

    /**
     * load installed from DB (Name,VerName, VerCode, Pname)
     */
    private void loadInstalledAppsFromDB() {
        // 从数据库里读取本地安装的app列表
        ArrayList<AppItem> apps = mLocalApps.getAllApps();
        SequenceNumSortableList appItemList = new SequenceNumSortableList(new AppItemMap());
        ConcurrentHashMap<String, AppItem> installedList = new ConcurrentHashMap<String, AppItem>();
        ConcurrentHashMap<String, AppItem> installedPnames =
                new ConcurrentHashMap<String, AppItem>();

        for (AppItem app : apps) {
            // An app counts as on the SD card when its install dir contains neither "data/app" nor
            // "system/app"; for example "/mnt/asec/pkg-1/pkg.apk" gives true.
            if (!app.getInstalledApkDir().contains("data/app")
                    && !app.getInstalledApkDir().contains("system/app")) {
                app.mIsInstalledOnSDCard = true;
            } else {
                app.mIsInstalledOnSDCard = false;
            }

            app.setState(AppState.INSTALLED);
            appItemList.put(app.getKey(), app);
            installedList.put(app.getKey(), app);
            installedPnames.put(app.getPackageName(), app);
        }

        mAppItems = appItemList;
        mInstalledList = installedList;
        mInstalledPnames = installedPnames;

        addSowhatItemToInstallList();
        StatisticObserverRegistry.getInstance(mContext).updateInstalledPackages(mInstalledPnames.keySet());
    }

    /**
     * Builds installed items straight from the PackageManager's third-party packages; key,
     * version, size, SD-card flag and the system markers all come from the PackageInfo.
     */
    @TargetApi(8)
    private void loadInstalledAppsFromApi() {
        List<PackageInfo> packs = AppUtils.InstalledAppUtils.getThirdPartyPackages(mContext);

        SequenceNumSortableList appItemList = new SequenceNumSortableList(new AppItemMap());
        ConcurrentHashMap<String, AppItem> installedList = new ConcurrentHashMap<String, AppItem>();
        ConcurrentHashMap<String, AppItem> installedPnames =
                new ConcurrentHashMap<String, AppItem>();
        for (PackageInfo p : packs) {
            AppItem app = new AppItem();
            app.mVersionName = p.versionName;
            app.mVersionCode = p.versionCode;
            app.mIsInstalledOnSDCard = (p.applicationInfo != null)
                    && ((p.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0);
            app.setPackageName(p.packageName);
            app.setKey(AppCoreUtils.generateAppItemKey(p.packageName, p.versionCode));
            AppCoreUtils.setInstalledApkSize(mContext, p, app);

            // 说明系统更新的包，标记为系统应用
            if (p.applicationInfo != null) {
                // FLAG_UPDATED_SYSTEM_APP is tested first, so an updated system app is marked both
                // as a system app and as a system-updated app; a plain FLAG_SYSTEM app is only
                // marked as a system app.
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) {
                    app.mIsSys = true;
                    app.setSysUpdatedApp(true);
                } else if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    app.mIsSys = true;
                } else {
                    app.mIsSys = false;
                }
            }

            app.setState(AppState.INSTALLED);
            appItemList.put(app.getKey(), app);
            installedList.put(app.getKey(), app);
            installedPnames.put(app.getPackageName(), app);
        }

        mAppItems = appItemList;
        mInstalledList = installedList;
        mInstalledPnames = installedPnames;

        // This app's own item is added after the swap so that it lands in the new maps rather than
        // the discarded ones.
        addSowhatItemToInstallList();
        StatisticObserverRegistry.getInstance(mContext).updateInstalledPackages(mInstalledPnames.keySet());
    }

    /**
     * Adds this app's own installed item under its package name and key; nothing is added when the
     * item cannot be built or the package name is empty.
     */
    private void addSowhatItemToInstallList() {

        AppItem item = getAppSearchItem();
        if (!TextUtils.isEmpty(mContext.getPackageName())) {
            if (item != null) {
                mInstalledPnames.put(mContext.getPackageName(), item);
                mInstalledList.put(item.getKey(), item);
                mAppItems.put(item.getKey(), item);
            }
        }

    }

    /**
     * Built once from the PackageManager and cached; it stays null, and is retried on the next
     * call, if building fails.
     */
    public AppItem getAppSearchItem() {
        if (mAppSearch == null)
            mAppSearch = AppCoreUtils.buildInstalledAppItemWithPackageName(mContext,
                    mContext.getPackageName());
        return mAppSearch;
    }


    /**
     * @return 返回删除的版本
     */
    public AppItem getUninstalledItem() {
        return mUninstalledItem;
    }

    /**
     * When the server setting is on, hands every currently updatable, non-ignored item to
     * UploadApkHelper.
     */
    private void startUploadApkIfNeeded() {
        MyAppServerSettings s = mAppServerSettings;

        if (s.getBooleanSetting("start_upload_apk_enable")) {
            ArrayList<AppItem> updates = new ArrayList<AppItem>();
            for (AppItem app : getUpDatebleAppList().values()) {
                updates.add(app);
            }
            UploadApkHelper.getInstance(mContext).upload(updates);
        }
    }

    /**
     * 可更新app的个数
     */
    public int getUpdateableAppCount() {
        return mUpdatebleListToShow.size();
    }

    /**
     * load updateable appinfo (Name,VerName,packName, newversionCode,url,ischanged)
     */
    private void loadUpdatableAppInfo() {
        if (!DEBUG) {
            Log.d(TAG, "loadUpdatableAppInfo");
        }

        // 从数据库里读取自存储的服务器返回的updateable app列表
        ArrayList<AppItem> apps = mAppdao.getUpdateApps();
        ArrayList<AppItem> ignoreUpdate = new ArrayList<AppItem>();
        ArrayList<AppItem> rmUpdateable = new ArrayList<AppItem>();
        // remove which are not installed or reinstalled (newer or older
        // version) from updateable list.
        for (AppItem app : apps) {
            String pname = app.getPackageName();
            AppItem installedApp = mInstalledPnames.get(pname);
            if (installedApp == null || installedApp.mVersionCode >= app.mVersionCode) {
                ignoreUpdate.add(app);
                continue;
            }

            // An installed app that already has an entry in mUpdatebleListToShow has its old
            // update removed before it is re-added below.
            if (mUpdatebleListToShow.containsKey(installedApp.getKey())) {
                rmUpdateable.add(installedApp);
            }
        }

        if (rmUpdateable.size() > 0) {
            removeUpdateableFromInfolist(AppCoreUtils.appItemList2PNamesArray(rmUpdateable));
        }

        for (AppItem app : apps) {
            String pname = app.getPackageName();
            AppItem installedApp = mInstalledPnames.get(pname);
            if (installedApp == null || installedApp.mVersionCode >= app.mVersionCode) {
                if (!ignoreUpdate.contains(app)) {
                    ignoreUpdate.add(app);
                }
                continue;
            }
            // Records whose type equals TYPE_APP are kept in the database but not added to the
            // in-memory update lists.
            if (TextUtils.equals(TYPE_APP, app.getType())) {
                continue;
            }
            addUpdateableToInfoListNoCheck(app);

        }

        if (ignoreUpdate.size() > 0) {
            mAppdao.deleteUpdateApps(AppCoreUtils.appItemList2KeysArray(ignoreUpdate));
        }
    }

    /**
     * load statistic info
     */
    private void loadAppUseStatus() {
        long delay = 6 * 1000;
        ScheduleUtil.schedule(new Runnable() {
            @Override
            public void run() {
                HashMap<String, AppStatus> statusMap =
                        AppStatusProviderStore.getInstance(mContext).loadAllMap();
                // update updatebleList
                for (AppItem app : mUpdatebleListToShow.values()) {
                    AppStatus status = statusMap.get(app.getPackageName());
                    if (status == null) {
                        continue;
                    }
                    app.setFreq(status.getTotalCount() + status.getTodayCount());
                    // set 7day sum;
                    app.set7dFreq(FreqStatisticManager.getInstance(mContext)
                            .computeWeightedSum(status.getDailyCounts(), status.getTodayCount()));
                }

                // update applist.
                for (AppItem app : mAppItems.getAppsList()) {
                    AppStatus status = statusMap.get(app.getPackageName());
                    if (status == null) {
                        continue;
                    }
                    app.setFreq(status.getTotalCount() + status.getTodayCount());
                    app.set7dFreq(FreqStatisticManager.getInstance(mContext)
                            .computeWeightedSum(status.getDailyCounts(), status.getTodayCount()));
                }
            }
        }, delay);
    }

    /**
     * load download information
     */
    private void loadDownload() {
        // load download info from DB
        ArrayList<AppItem> apps = mAppdao.getDownloadApps();
        ArrayList<AppItem> removedDownload = new ArrayList<AppItem>();
        ArrayList<AppItem> isFinish = new ArrayList<AppItem>();
        AppItem appSearchItem = getAppSearchItem();


        for (AppItem app : apps) {// update.
            AppItem iApp = null;
            if (app.getPackageName() != null) {
                iApp = mInstalledPnames.get(app.getPackageName());
            }
            Download d = mDownloadManager.getDownloadInfo(app.mDownloadId);

            // The exact version being downloaded is already installed: the manager entry is
            // deleted, and its file too unless the download finished and auto-delete after install
            // is off.
            if (iApp != null && d != null && TextUtils.equals(iApp.getKey(), app.getKey())) {
                mDownloadManager.delete(d.getId());
                if ((d.getState() != Download.DownloadState.FINISH)
                        || CommonConstants.isAutoDeleteApkAfterInstall(mContext)) {
                    File f = new File(d.getDownloadFileName());
                    f.delete();
                }
                removedDownload.add(app);
                continue;
            }

            // Same cleanup for this app's own package when the downloaded version code equals the
            // installed one, even if the keys differ.
            if (iApp != null && d != null && appSearchItem != null
                    && TextUtils.equals(iApp.getPackageName(), appSearchItem.getPackageName())
                    && TextUtils.equals(iApp.getPackageName(), app.getPackageName())
                    && iApp.mVersionCode == app.mVersionCode) {
                mDownloadManager.delete(d.getId());
                if ((d.getState() != Download.DownloadState.FINISH)
                        || CommonConstants.isAutoDeleteApkAfterInstall(mContext)) {
                    File f = new File(d.getDownloadFileName());
                    f.delete();
                }
                removedDownload.add(app);
                continue;
            }

            // A patch (".bin") only applies to the installed APK it was made for; if the installed
            // MD5 is known and differs from the record's, or the package is not installed, the
            // patch download is cancelled.
            boolean md5Matched = iApp != null && (TextUtils.isEmpty(iApp.getApkmd5())
                    || TextUtils.equals(iApp.getApkmd5(), app.getApkmd5()));
            if (!md5Matched && d != null && d.get_data() != null && d.get_data().endsWith(".bin")) {
                // 未与已安装版本对应的差分包下载直接清掉
                mDownloadManager.cancel(d.getId());
                removedDownload.add(app);
                continue;
            }

            if (app.mDownloadId == -1 && app.isWifiOrderDownload()) {
                app.setState(AppState.WIFI_ORDER_DOWNLOAD);
            }
            // 不存在下载或者正常的下载，不需要de-sync
            if (!TextUtils.isEmpty(app.getKey())
                    && ((app.mDownloadId == -1) || d != null)) {

                if (d != null) {

                    app.setState(AppStateManager.translateDownloadStateToAppState(d.getState()));

                    long cur = d.getCurrent_bytes();
                    long total = d.getTotal_bytes();
                    app.mFilePath = d.getDownloadFileName();
                    if (cur > 0 && total > 0) {
                        // Progress is a whole percentage: 512 of 2048 bytes gives 25. Once current
                        // reaches total, the state becomes DOWNLOAD_FINISH, or DOWNLOAD_ERROR with
                        // failed flag 1 if the manager reports FAILED.
                        app.mProgress = (int) (cur * 100 / total);
                        app.mDownloadedSize = Formatter.formatFileSize(mContext, cur);
                        app.setApksize(Formatter.formatFileSize(mContext, total));
                        app.setApkSizeLong(total);
                        if (cur >= total) {
                            app.setState(AppState.DOWNLOAD_FINISH);
                            if (d.getState() == Download.DownloadState.FAILED) {
                                app.setDownloadFailed(1);
                                app.setState(AppState.DOWNLOAD_ERROR);
                            }
                            isFinish.add(app);
                        }
                    }
                }

                mDownloadInfoList.put(app.getKey(), app);
                if (!app.isSilentDownload()) {
                    // The visible list and mAppItems get a clone, while mDownloadInfoList keeps
                    // the original; the two copies are kept in step by the listeners, not by
                    // sharing.
                    AppItem myClone = app.cloneSelf();
                    mDownloadListToShow.put(app.getKey(), myClone);
                    mAppItems.put(app.getKey(), myClone);
                }
                continue;
            }

            removedDownload.add(app);
        }

        // remove de-synced download infos from database.
        if (isFinish.size() > 0) {
            AppItem[] appInfos = AppCoreUtils.appItemList2Array(isFinish);
            mAppdao.updateDownloadApps(appInfos);
        }
        if (removedDownload.size() > 0) {
            mAppdao.deleteDownloadApps(AppCoreUtils.appItemList2KeysArray(removedDownload));
        }
    }

    /**
     * 保存app的下载后的安全码
     *
     * @param appKey 应用key
     * @param safeCode 下载安全码
     */
    public boolean saveDownloadSafeCode(String appKey, String safeCode) {
        if (TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(safeCode)) {
            return false;
        }
        if (mDownloadInfoList != null) {
            try {
                AppItem downloadItem = mDownloadInfoList.get(appKey);
                if (downloadItem != null) {
                    JSONObject jsonObject = downloadItem.getExtraJson();
                    jsonObject.put("safecode", safeCode);
                    downloadItem.setExtraJson(jsonObject);
                    mAppdao.updateDownloadAppRows(downloadItem);
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 获取app的下载信息
     */
    public Map<String, AppItem> getDownloadInfoList() {
        return mDownloadInfoList;
    }

    /**
     * 取得AppManager的单例
     */
    public static AppManager getInstance(Context context) {

        if (mAppManager == null) {
            synchronized (AppManager.class) {
                if (mAppManager == null) {
                    mAppManager = new AppManager(context);
                }
            }
        }
        return mAppManager;


    }

    public static boolean isHasInstance() {
        return mAppManager != null;
    }


    /**
     * 取得下载的应用列表对象
     *
     * @return 下载的应用列表
     */
    public ConcurrentHashMap<String, AppItem> getDownloadAppList() {
        return mDownloadListToShow;
    }

    /**
     * Returns the visible downloads in DOWNLOAD_FINISH or INSTALLING state in a shared list that
     * the next call refills.
     */
    public ArrayList<AppItem> getDownloadedList() {
        if (mDownLoadedAppList == null) {
            mDownLoadedAppList = new ArrayList<>();
        }
        mDownLoadedAppList.clear();
        for (AppItem app : mDownloadListToShow.values()) {
            if (app.getState() == AppState.DOWNLOAD_FINISH
                    || app.getState() == AppState.INSTALLING) {
                mDownLoadedAppList.add(app);
            }
        }

        return mDownLoadedAppList;
    }

    public static interface AppItemFilter {
        public boolean accept(AppItem item);
    }

    /**
     * 拿下载的应用列表，支持使用过滤器，过滤出你想要的
     *
     * @return 下载的应用列表，根据过滤器筛选出自定义条件的应用列表中的应用
     */
    public ArrayList<AppItem> getDownloadAppList(AppItemFilter filter) {

        ArrayList<AppItem> apps = new ArrayList<AppItem>();
        if (filter != null) {
            for (AppItem app : mDownloadListToShow.values()) {
                if (filter.accept(app)) {
                    apps.add(app);
                }
            }
        } else {
            for (AppItem app : mDownloadListToShow.values())
                apps.add(app);
        }
        return apps;
    }

    /**
     * Null is ignored; the entry is stored under the item key, not the package name.
     */
    public void addInstallingApp(AppItem app) {
        if (app != null) {
            mInstallingPnames.put(app.getKey(), app);
        }
    }

    /**
     * 根据应用key取得下载应用
     *
     * @param appKey 应用key
     * @return 下载应用
     */
    public AppItem getDownloadApp(String appKey) {
        if (mDownloadListToShow == null) {
            return null;
        }
        if (appKey != null) {
            return mDownloadListToShow.get(appKey);
        }

        return null;
    }

    /**
     * True for an item already in DOWNLOAD_FINISH state even when it is not in the visible list.
     */
    public boolean isAppInDownLoadManager(AppItem item) {
        if (item.getState() == AppState.DOWNLOAD_FINISH
                || mDownloadListToShow.get(item.getKey()) != null) {
            return true;
        }
        return false;
    }

    /**
     * 取得所有app的对象，包括已安装，可升级，下载，安装中等AppItem
     *
     * @return AppItem列表
     */
    public SequenceNumSortableList getAllApps() {
        return mAppItems;
    }

    /**
     * 取得可更新应用的列表
     */
    public ConcurrentHashMap<String, AppItem> getUpDatebleAppList() {
        return mUpdatebleListToShow;
    }

    public HashMap<String, AppItem> getIgnoreAppList() {
        return mIgnoreList;
    }

    /**
     * 手机内已安装的应用列表(包括系统应用和非系统应用)
     */
    public ConcurrentHashMap<String, AppItem> getInstalledAppList() {
        return mInstalledList;
    }

    /**
     * Returns installed items for which canMoveToSDcard is true; null only if the installed map is
     * null.
     */
    public List<AppItem> getMovableAppList() {
        if (getInstalledAppList() != null) {
            List<AppItem> movablelist = new ArrayList<AppItem>();
            for (AppItem app : getInstalledAppList().values()) {
                if (app.canMoveToSDcard(mContext)) {
                    movablelist.add(app);
                }
            }
            return movablelist;
        }
        return null;
    }

    /**
     * 手机内已安装的应用包名列表，包括系统应用。
     */
    public ConcurrentHashMap<String, AppItem> getInstalledPnamesList() {
        return mInstalledPnames;
    }

    /**
     * 手机内已安装的应用包名列表(升级使用)，其中游戏类应用保证在列表的最前段，不包括系统应用
     */
    public ArrayList<String> getInstalledPnamesListToUp() {
        ArrayList<String> result = new ArrayList<String>();
        if (mInstalledPnames != null) {
            ArrayList<String> temp = new ArrayList<String>();
            Set<Map.Entry<String, AppItem>> entrySet = mInstalledPnames.entrySet();
            for (Map.Entry<String, AppItem> mapEntry : entrySet) {
                // 系统应用不升级
                if (mapEntry.getValue() == null || !mapEntry.getValue().mIsSys) {
                    if (TextUtils.equals(TYPE_GAME, mapEntry.getValue().getType())) {
                        result.add(mapEntry.getKey());
                    } else {
                        temp.add(mapEntry.getKey());
                    }
                }
            }
            result.addAll(temp);
        }
        return result;
    }
    
    /**
     * Installed items whose type is empty, keyed by package name.
     */
    public ConcurrentHashMap<String, AppItem> getInstalledListWithNoType() {
    	Collection<AppItem> installedList = getInstalledPnamesList().values();
    	ConcurrentHashMap<String, AppItem> result = new ConcurrentHashMap<String, AppItem>();
    	for (AppItem item: installedList) {
    		if (TextUtils.isEmpty(item.getType())) {
    			result.put(item.getPackageName(), item);
    		}
    	}
    	return result;
    }

    /**
     * 获取所有安装过的app应用
     */
    public ConcurrentHashMap<String, AppItem> getInstalledApps() {
        return getInstalledPnamesByType(TYPE_APP);
    }

    /**
     * 获取所有安装过的game应用
     */
    public ConcurrentHashMap<String, AppItem> getInstalledGames() {
        return getInstalledPnamesByType(TYPE_GAME);
    }

    /**
     * Filters mInstalledList by exact type and re-keys the result by package name.
     */
    private ConcurrentHashMap<String, AppItem> getInstalledPnamesByType(String type) {
        Collection<AppItem> installedList = getInstalledAppList().values();
        ConcurrentHashMap<String, AppItem> installedApps = new ConcurrentHashMap<String, AppItem>();
        for (AppItem item : installedList) {
            if (TextUtils.equals(item.getType(), type)) {
                installedApps.put(item.getPackageName(), item);
            }
        }

        return installedApps;
    }

    /**
     * @param items 需要加入下载列表的应用
     * @return 写入数据库成功返回true,失败返回false
     */
    public boolean refreshDownloadList(AppItem... items) {
        if (!updateDownloadInfoFromAppItem2Show(items)) {
            return false;
        }
        for (AppItem app : items) {
            if (!app.isSilentDownload()) {
                if (!mDownloadListToShow.containsKey(app.getKey())) {
                    mDownloadListToShow.put(app.getKey(), app);
                    mAppItems.put(app.getKey(), app);
                    notifyAppStateChanged(app.getKey(), AppState.ADD_TO_DOWNLOAD_LIST);
                }
            }
        }
        return true;
    }

    /**
     * Turns each item into its download record (see generateDownloadInfoFromAppItem2Show) and puts
     * it in mDownloadInfoList. If the batch insert returns null, every record is taken out of the
     * map again so memory matches the database.
     */
    private boolean updateDownloadInfoFromAppItem2Show(AppItem... items) {
        int i = 0;
        AppItem[] lists = new AppItem[items.length];
        for (AppItem app : items) {
            AppItem clone = generateDownloadInfoFromAppItem2Show(app);
            lists[i++] = clone;
            mDownloadInfoList.put(clone.getKey(), clone);
        }

        if (mAppdao.insertDownloadApps(lists) == null) {
            for (AppItem app : lists) {
                mDownloadInfoList.remove(app.getKey());
            }
            return false;
        }
        return true;
    }

    /**
     * Makes a silent download visible: the existing record is looked up by update key or plain
     * key, then updated or created with the silent flag cleared, and the item itself is added to
     * the visible list under its own key.
     */
    void switchSilentDownload2Visible(AppItem item) {
        AppItem clone = null;

        if (item.isUpdate()) {
            clone = mDownloadInfoList.get(item.getAppUpdateKey());
        } else {
            clone = mDownloadInfoList.get(item.getKey());
        }
        if (clone == null) {
            clone = generateDownloadInfoFromAppItem2Show(item);
            clone.setSilentDownload(false);
            mDownloadInfoList.put(clone.getKey(), clone);
            mAppdao.insertDownloadApps(clone);
        } else {
            clone.setSilentDownload(false);
            mAppdao.updateDownloadApps(clone);
        }

        if (!mDownloadListToShow.containsKey(item.getKey())) {
            mDownloadListToShow.put(item.getKey(), item);
            mAppItems.put(item.getKey(), item);
        }
    }

    /**
     * Only update items are handled. The item moves between the updatable and ignored maps, and
     * the flag is stored on the raw record in mUpdateInfoList so it survives a reload.
     */
    public void changeUpdateableAppIgnoreState(AppItem app, boolean isIgnore) {
        if (app == null)
            return;

        if (!app.isUpdate())
            return;

        app.setIsIgnoreApp(isIgnore);

        if (isIgnore) {
            mUpdatebleListToShow.remove(app.getKey());
            mIgnoreList.put(app.getKey(), app);
        } else {
            mIgnoreList.remove(app.getKey());
            mUpdatebleListToShow.put(app.getKey(), app);
        }

        mAppItems.put(app.getKey(), app);
        AppItem origin = mUpdateInfoList.get(app.getPackageName());
        if (origin != null) {
            origin.setIsIgnoreApp(isIgnore);
            mAppdao.updateUpdateApp(origin);
        }
    }

    /**
     * Clears the patch size and path on the item and on its raw update record, and sets the
     * record's size to the full new package size, so that later update downloads fetch the whole
     * APK.
     */
    public void switchSmartUpdate2NormalUpdate(AppItem item) {
        if (!item.isUpdate() || !item.isSmartUpdate()) {
            return;
        }

        item.setPatchSize(0);
        item.setPatchDownloadPath("");

        AppItem clone = mUpdateInfoList.get(item.getPackageName());
        if (clone != null) {
            clone.setPatchSize(0);
            clone.setPatchDownloadPath("");
            clone.mSizeB = clone.getNewPackageSize();
            mAppdao.updateUpdateApp(clone);
        }
    }

    /**
     * 在更新列表需要增加的应用信息列表
     */
    public void addUpdateableToInfoList(AppItem... apps) {
        if (apps == null || apps.length == 0)
            return;

        ArrayList<AppItem> dbUpdates = new ArrayList<AppItem>();
        for (AppItem app : apps) {// update status.

            if (app == null) {
                continue;
            }
            String pname = app.getPackageName();
            AppItem iApp = mInstalledPnames.get(app.getPackageName());
            if (iApp == null) {
                continue;
            }

            AppItem clone = mUpdateInfoList.get(pname);
            if (clone != null) {
                if (clone.mVersionCode > app.mVersionCode)
                    continue;
            }
            clone = mUpdatebleListToShow.get(iApp.getKey());
            if (clone == null) {
                clone = mIgnoreList.get(iApp.getKey());
                // 已忽略的应用保持忽略状态
                if (clone != null
                        && ((!TextUtils.equals(app.getPackageName(), mContext.getPackageName())
                                && !app.isMajorUpdate())
                                || TextUtils.equals(app.getPackageName(), mContext.getPackageName())
                                && app.mNewVersionCode == clone.mNewVersionCode)) {
                    app.setIsIgnoreApp(true);
                }
            }

            boolean needUpdate = true;
            if (clone != null) {
                needUpdate = needUpdate(clone, app);
                if (!needUpdate) {
                    continue;
                }
                removeUpdateableFromInfolist(pname);
            }

            addUpdateableToInfoListNoCheck(app);
            dbUpdates.add(app);
        }

        if (dbUpdates.size() > 0) {
            AppItem[] array = AppCoreUtils.appItemList2Array(dbUpdates);
            mAppdao.saveUpdateApps(array);
        }

        AppCoreUtils.sendBroadcastRefreshDataset(mContext);
    }

    public Map<String, AppItem> getAppUpdatesInfo() {
        return mUpdateInfoList;
    }

    /**
     * 在更新列表需要删除的应用信息列表
     */
    private void removeUpdateableFromInfolist(String... packagenames) {

        ArrayList<AppItem> applist = new ArrayList<AppItem>();
        for (String pname : packagenames) {
            AppItem app = mUpdateInfoList.get(pname);
            if (app != null) {
                applist.add(app);
            }
        }

        if (applist.size() > 0) {
            mAppdao.deleteUpdateApps(AppCoreUtils.appItemList2KeysArray(applist));
        }

        for (String pname : packagenames) {
            AppItem app = mUpdateInfoList.remove(pname);
            // Processing ends at the first name that has no raw update record.
            if (app == null) {
                return;
            }
            String key = app.getKey();
            final AppItem installedApp = mInstalledPnames.get(pname);

            AppItem clone = mUpdatebleListToShow.remove(installedApp.getKey());
            if (clone == null) {
                clone = mIgnoreList.remove(installedApp.getKey());
            }

            if (clone != null) {
                mAppItems.remove(clone.getKey());

                AppItem download = mDownloadInfoList.get(clone.getAppUpdateKey());
                if (download != null) {
                    mDownloadListToShow.remove(clone.getKey());

                    if (download.isSilentDownload()
                            || (clone.isSmartUpdate() && clone.getState() != AppState.DOWNLOAD_FINISH && clone
                                    .getState() != AppState.INSTALLING)) {
                        mDownloadInfoList.remove(clone.getAppUpdateKey());
                        DownloadManager.getInstance(mContext).cancel(clone.mDownloadId);
                    } else {
                        // The re-listed download gets the new version's key, so later download
                        // callbacks that look up the saved key find this entry.
                        AppItem newApp = generateDownloadInfoFromAppItem2Show(clone);
                        mDownloadListToShow.put(newApp.getKey(), newApp);
                        mAppItems.put(newApp.getKey(), newApp);

                        DownloadManager dm = DownloadManager.getInstance(mContext);
                        Download d = dm.getDownloadInfo(clone.mDownloadId);
                        if (d != null) {
                            d.setSaved_source_key_user(newApp.getKey());
                        }
                    }
                }

                AppCoreUtils.cancelSilentInstallingNotification(mContext, key);
            }
        }
    }

    /**
     * Decides whether a new update should replace an existing entry. When nothing has been
     * downloaded yet, the answer is yes unless a system app's signature differs, or the version is
     * the same and AppUpdater reports no change. After a download, the answer is only yes when the
     * version is newer and the server setting allows discarding that download.
     */
    private boolean needUpdate(AppItem oldApp, AppItem newApp) {
        if (oldApp.getState() != AppState.DOWNLOAD_FINISH
                && mAppManager.getDownloadAppList().get(oldApp.getKey()) == null) {
            // 未下载，直接更新数据库
            if (oldApp.mIsSys
                    && !oldApp.getSignMd5(mContext).equals(newApp.getSignMd5(mContext))) {
                return false;
            }
            if (oldApp.mNewVersionCode == newApp.mNewVersionCode) {
                return AppUpdater.isUpdateChanged(mContext, oldApp, newApp);
            }

            return true;
        }

        AppItem downApp = mAppManager.getDownloadAppList().get(oldApp.getKey());

        // 新版本比已有的版本更新时才重新下载
        if (oldApp.mNewVersionCode < newApp.mNewVersionCode) {
            if (downApp == null || downApp.mNewVersionCode < newApp.mNewVersionCode) {
                if (mAppServerSettings.getBooleanSetting("rewriteupdatedownloaded")) {
                    // The finished download of the older update is deleted before the caller
                    // replaces the entry.
                    deleteFromAppItemDao(oldApp, true);
                    return true;
                }
                return false;
            }
            return false;
        }

        return false;
    }

    /**
     * Adds an update without checks. If a visible, non-silent download already exists under the
     * update's key, that item is reused and re-keyed to the installed version; otherwise the
     * installed item is cloned with state UPDATE. Either way the result lands in the updatable or
     * ignored map and is announced as UPDATE.
     */
    private void addUpdateableToInfoListNoCheck(AppItem app) {

        String pname = app.getPackageName();

        mUpdateInfoList.put(pname, app);
        AppItem installedApp = mInstalledPnames.get(app.getPackageName());
        AppItem downInfo = mDownloadInfoList.get(app.getKey());
        AppItem dup = mDownloadListToShow.remove(app.getKey());
        AppItem clone = null;
        if (dup != null) {
            if (downInfo == null || downInfo.isSilentDownload()) {
                dup = null;
            }
        }
        if (dup != null) {// is downloaded
            mIgnoreList.remove(app.getKey());
            mAppItems.remove(app.getKey());

            // A downloaded full ".apk" means no patch is needed, so the patch fields are cleared.
            if (!TextUtils.isEmpty(dup.mFilePath) && dup.mFilePath.endsWith(".apk")) {
                app.setPatchSize(0);
                app.setPatchDownloadPath(null);
            }
            dup.mVersionCode = installedApp.mVersionCode;
            dup.mVersionName = installedApp.mVersionName;
            dup.setKey(installedApp.getKey());
            DownloadManager dm = DownloadManager.getInstance(mContext);
            Download d = dm.getDownloadInfo(dup.mDownloadId);
            if (d != null) {
                // Repoints the manager's saved key at the re-keyed item so DownloadStateListener
                // still finds it.
                d.setSaved_source_key_user(dup.getKey());

            }

            AppUpdater.copyUpdateInfo(app, dup);
            mDownloadListToShow.put(dup.getKey(), dup);
            // 已下载完成的差分包重新拼包
            if (dup.getState() == AppState.DOWNLOAD_FINISH && !TextUtils.isEmpty(dup.mFilePath)
                    && dup.mFilePath.endsWith(".bin")) {
                File downloadedFile = new File(dup.mFilePath.replace(".bin", ".apk"));
                File checkFile = new File(dup.mFilePath);
                if (checkFile.exists()) {
                    downloadedFile.delete();
                    dup.setState(AppState.PACKING);
                    mPackingThreadPool.execute(new Runnable() {
                        private AppItem packingItem = null;

                        // Returns the runnable itself so the item can be bound inline while the
                        // anonymous class is created.
                        public Runnable withItem(AppItem app) {
                            this.packingItem = app;
                            return this;
                        }

                        @Override
                        public void run() {
                            packApk(packingItem);
                        }

                    }.withItem(dup));
                } else if (downloadedFile.exists()) {
                    dup.mFilePath = downloadedFile.getAbsolutePath();
                }
            }

        } else {
            clone = installedApp.cloneSelf();
            AppUpdater.copyUpdateInfo(app, clone);
            clone.setState(AppState.UPDATE);
        }
        if (dup != null) {
            clone = dup;
        }
        clone.setUpdate(true);
        clone.setIsIgnoreApp(app.isIgnoredApp());

        if (clone.isIgnoredApp()) {
            mIgnoreList.put(clone.getKey(), clone);
        } else {
            mUpdatebleListToShow.put(clone.getKey(), clone);
        }
        mAppItems.put(clone.getKey(), clone);
        notifyAppStateChanged(clone.getKey(), AppState.UPDATE);
    }

    /**
     * For an update, the record describes the new version: an update from v5 to v6 gives a
     * non-update clone with version 6, new version 0 and the update key. A non-update item is just
     * cloned.
     */
    private static AppItem generateDownloadInfoFromAppItem2Show(AppItem app) {
        AppItem clone = null;

        if (!app.isUpdate()) {
            clone = app.cloneSelf();
            return clone;
        }

        clone = app.cloneSelf();
        clone.setUpdate(false);
        clone.mVersionCode = app.mNewVersionCode;
        clone.mNewVersionCode = 0;
        clone.mVersionName = app.mNewVersionName;
        clone.mNewVersionName = null;
        clone.setKey(app.getAppUpdateKey());

        return clone;
    }

    /**
     * 用匹配到的可更新应用刷新更新列表，并移除不再可更新的应用
     *
     * @param matchedApps 匹配到的可更新应用
     */
    public void refreshAppItemsToUpdateList(List<AppItem> matchedApps) {
        HashSet<String> packageNames = new HashSet<String>();
        packageNames.addAll(mUpdateInfoList.keySet());
        for (AppItem item : matchedApps) {
            if (item == null || TextUtils.isEmpty(item.getPackageName())) {
                continue;
            }
            packageNames.remove(item.getPackageName());
        }

        addUpdateableToInfoList(AppCoreUtils.appItemList2Array(matchedApps));

        if (packageNames.size() > 0) {
            int i = 0;
            String[] array = new String[packageNames.size()];
            for (String pname : packageNames) {
                array[i++] = pname;
                removeUpdateableFromInfolist(pname);
            }
            mAppdao.deleteUpdateApps(array);
        }
        loadAppUseStatus();

        startUploadApkIfNeeded();// 需要提交APK的就开启上传
    }

    /**
     * what codes for the handler messages sent from packApk.
     */
    private static final int MSG_APP_STATE_CHANGE_OK = 1000;
    private static final int MSG_APP_STATE_CHANGE_FAIL = 1001;

    /**
     * Runs on the packing pool thread; the boolean result from AppCoreUtils.packApk is handed to
     * the main-looper handler with the item as obj.
     */
    private void packApk(AppItem item) {
        Message message = mHandler.obtainMessage();
        boolean result = AppCoreUtils.packApk(item, mContext);
        if (result) {
            message.what = MSG_APP_STATE_CHANGE_OK;
            message.obj = item;
            mHandler.sendMessage(message);
        } else {
            message.what = MSG_APP_STATE_CHANGE_FAIL;
            message.obj = item;
            mHandler.sendMessage(message);
        }
    }

    public AppItem getDownloadFailAppItem() {
        return mDownloadFailAppitem;
    }

    public void setDownLoadFailAppitem(AppItem downLoadFailAppitem) {
        mDownloadFailAppitem = downLoadFailAppitem;

    }

    /**
     * Records the item, then starts DownloadDialogActivity with the given content type in a new
     * task, because mContext is never an Activity here.
     */
    public void downloadFailDialog(AppItem item, int type) {
        Context appContext = mContext;
        Intent intent = new Intent(appContext, DownloadDialogActivity.class);
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("CONTENT_TYPE", type);
        setDownLoadFailAppitem(item);
        if (!(appContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Utility.ActivityUtil.startActivitySafely(appContext, intent);
    }

    /**
     * Handles a finished file that did not parse as an APK (failed type 5) or parsed as a
     * different package (failed type 2). It records statistics, then retries through
     * handleAnalysisFailed, or shows dialog type 9 if the same failure type was already recorded
     * on this item.
     */
    private void handleHijack(AppItem item, Download download, boolean showDialog,
            ApkParser.ApkInfo info) {
        if (item == null || download == null) {
            return;
        }
        DownloadInfo2 downloadInfo2 = DownloadInfoDb.getInstance(mContext)
                .queryById(String.valueOf(item.mDownloadId));
        String downloadIp = "";
        String nettype = "";
        if (downloadInfo2 != null) {
            downloadIp = downloadInfo2.getDownloadIp();
            nettype = downloadInfo2.getNetworkType();
        }

        String totalSize = "";
        String requestHeaders = "";
        if (download != null) {
            totalSize = Utility.OpenAppUtil.formatSize(download.getTotal_bytes());
            requestHeaders = download.requestHeaders;
        }
        String pname = "";
        if (info == null) {
            pname = "";
        } else {
            pname = info.packageName;
        }

        String packageName = item.getPackageName();
        String downloadUri = item.isSmartUpdate() ? item.getPatchDownloadUrl()
                : item.mDownloadUri;
        String appSize = item.isSmartUpdate() ? String.valueOf(item.getPatchSize())
                : item.getApkSize();
        String desc = mContext.getResources().getString(AppResources.string.download_kidnap);
        if (info == null) {
            desc += "notapk";
        } else {
            desc += "errorapk";
        }
        // 打加头信息的统计
        if (mAppServerSettings.getBooleanSetting("hijackheaderstatistic")) {
            desc += requestHeaders;
        }
        boolean needInform = false;
        // The previous failed type is read before it is overwritten: a first hijack of a kind
        // retries silently, and a second one of the same kind tells the user.
        int failType = item.getDownloadFailedType();
        if (info == null) {
            if (failType == 5) {
                needInform = true;
            }
            item.setDownloadFailed(5);
        } else {
            if (failType == 2) {
                needInform = true;
            }
            item.setDownloadFailed(2);
        }
        item.mProgress = 0;
        // With showDialog the whole download is deleted; otherwise the item is marked as an error,
        // its file is deleted and the manager's record is set to FAILED.
        if (showDialog) {

            deleteFromAppItemDao(item, true, true, false);
        } else {
            item.setState(AppState.DOWNLOAD_ERROR);
            notifyAppStateChanged(item.getKey(), AppState.DOWNLOAD_ERROR);
            removeDownloadedApkFile(item, false);

            // delete downloaded file & update database
            mDownloadManager.updateDownloadStateIntoDb(item.mDownloadId,
                    Download.DownloadState.FAILED);
        }

        if (download != null) {
            DownloadStatisticsTracker tracker = DownloadStatisticsTracker
                    .getInstance(mContext);
            String ue = "";

            tracker.recordDownloadFinishDetail(item, download.getTotal_bytes(),
                    desc + ue, downloadIp, nettype, totalSize,
                    pname, packageName, downloadUri, appSize, download.mDownDetail);

            DownloadUtil.sendDownloadeErrorStatistic(mContext, item);
            tracker.uploadRecord(download.getId());
        }

        boolean isQaFlow = LogUploader.uploadQaFile(item, mContext);

        if (!isQaFlow) {
            if (!needInform) {
                handleAnalysisFailed(item);
            } else {
                downloadFailDialog(item, 9);
            }
        }
    }

    /**
     * Makes sure a start record exists in the statistics database; when nothing has been
     * downloaded yet ("0"), the start is recorded again if the download type is unset here or
     * differs from the stored one.
     */
    private void updateDownloadStatistic(AppItem app) {
        String id = String.valueOf(app.mDownloadId);
        DownloadInfo2 downloadInfo2 = DownloadInfoDb.getInstance(mContext).queryById(id);

        // 统计db中没有这条记录时，直接记入统计db中
        if (downloadInfo2 == null) {
            DownloadStatisticsTracker.getInstance(mContext)
                    .recordDownloadStart(app);
        }
        // 已下载数据为0时，下载渠道不一致或未设置则重新记录
        else if (TextUtils.equals(app.mDownloadedSize, "0")) {
            if (TextUtils.isEmpty(app.getDownloadType())) {
                app.setDownloadType(DownloadItem.DownloadSource.UNKNOWN, downloadInfo2.getDownloadType());
                DownloadStatisticsTracker.getInstance(mContext)
                        .recordDownloadStart(app);
            } else if (!TextUtils.equals(app.getDownloadType(), downloadInfo2.getDownloadType())) {
                DownloadStatisticsTracker.getInstance(mContext)
                        .recordDownloadStart(app);
            }
        }
    }

    /**
     * Marks the item as finished, notifies listeners and records completion, then either queues it
     * with PendingInstallManager or checks it for auto-install.
     */
    private void processDownloadedApp(AppItem targetApp, DownDetail downDetail) {
        targetApp.setState(AppState.DOWNLOAD_FINISH);
        notifyAppStateChanged(targetApp.getKey(), AppState.DOWNLOAD_FINISH);
        DownloadStatisticsTracker.getInstance(mContext)
                .recordDownloadComplete(targetApp, targetApp.getApkSizeLong(), downDetail);
        if (PendingInstallManager.getInstance().containsPendingItem(targetApp)) {
            PendingInstallManager.getInstance().addPendingItem(targetApp);
        } else {
            checkAutoInstall(targetApp);
        }
    }

    /**
     * Decides whether to show the install prompt. If auto-install is off, the prompt is shown with
     * false. Without both signature MD5s, updates need local and server signatures to match and
     * new installs need to match the installed copy; an app that is not installed is always
     * offered. With both, they must be equal.
     */
    private void checkAutoInstall(AppItem targetApp) {
        if (targetApp.getState() == AppState.PACKING || !targetApp.canAutoInstall()) {
            return;
        }

        if (!CommonConstants.isAutoInstallEnabled(mContext)) {
            AppCoreUtils.showDownloadedAnimationWithInstall(mContext, targetApp.mFilePath,
                    targetApp, false);
            return;
        }

        if (TextUtils.isEmpty(targetApp.getSignMd5(mContext))
                || TextUtils.isEmpty(targetApp.mServerSignmd5)) {
            AppItem installedApp = null;
            for (AppItem item : mInstalledList.values()) {
                if (item.getPackageName().equals(targetApp.getPackageName())) {
                    installedApp = mAppItems.getValue(item.getKey());
                    break;
                }
            }
            if (installedApp != null) {
                if (targetApp.isUpdate()) {
                    // 签名与服务器签名一致时才安装
                    if (!TextUtils.isEmpty(targetApp.mServerSignmd5)
                            && !TextUtils.isEmpty(targetApp.getSignMd5(mContext))
                            && targetApp.mServerSignmd5
                                    .equals(targetApp.getSignMd5(mContext))) {
                        AppCoreUtils.showDownloadedAnimationWithInstall(mContext,
                                targetApp.mFilePath, targetApp, true);
                    }
                } else {
                    if (!TextUtils.isEmpty(installedApp.getSignMd5(mContext))
                            && !TextUtils.isEmpty(targetApp.getSignMd5(mContext))
                            && installedApp.getSignMd5(mContext).equals(
                                    targetApp.getSignMd5(mContext))) {
                        AppCoreUtils.showDownloadedAnimationWithInstall(mContext,
                                targetApp.mFilePath, targetApp, true);
                    }
                }
            } else {
                if (AppCoreUtils.isFromHighSpeed(targetApp.getKey())) {
                    StatisticProcessor.addUEStatisticRealtime(
                            mContext, "0190265", targetApp.getKey());
                }
                AppCoreUtils.showDownloadedAnimationWithInstall(mContext,
                        targetApp.mFilePath, targetApp, true);
            }
        } else {
            // 服务器有对应的签名md5,比对通过的时候才显示动画
            if (targetApp.getSignMd5(mContext).equals(targetApp.mServerSignmd5)) {
                AppCoreUtils.showDownloadedAnimationWithInstall(mContext,
                        targetApp.mFilePath, targetApp, true);
            }
        }
    }

    /**
     * 删除指定的AppItem对象
     *
     * @param item 需要删除的AppItem对象
     */
    public void deleteFromAppItemDao(AppItem item) {
        deleteFromAppItemDao(item, true);
    }

    /**
     * 删除完成应用
     *
     * @param item 需要删除的AppItem对象
     * @param needDeleteLocalFile 是否删除本地文件
     */
    public void deleteFromAppItemDao(AppItem item, boolean needDeleteLocalFile) {
        if (item == null) {
            return;
        }
        if (item.getKey() == null) {
            return;
        }
        deleteFromAppItemDao(item, true, needDeleteLocalFile, true);

        notifyAppStateChanged(item.getKey(), AppState.DELETE);
    }

    /**
     * Removes the visible entry and optionally the manager download, records the cancellation, and
     * moves the wifi queue on. An update item is reset to UPDATE state and kept as updatable,
     * while any other item leaves mAppItems. The record is deleted from memory and the database by
     * the update key or the plain key.
     */
    public void deleteFromAppItemDao(AppItem oldItem, boolean deleteDownload,
            boolean needDeleteLocalFile, boolean needToast) {
        if (oldItem == null || oldItem.getKey() == null) {
            return;
        }

        mDownloadListToShow.remove(oldItem.getKey());

        if (deleteDownload) {
            if (oldItem.mDownloadId != -1) {
                mDownloadManager.delete(oldItem.mDownloadId);
            }
        }

        DownloadStatisticsTracker.getInstance(mContext).recordDownloadCancel(oldItem);
        AppCoreUtils.cancelSilentInstallingNotification(mContext, oldItem.getKey());

        // For an update the stored record lives under the update key (see
        // generateDownloadInfoFromAppItem2Show), so that key is removed from mDownloadInfoList and
        // the database.
        String oldKey = null;
        if (oldItem.isWifiOrderDownload()) {
            startWifiOderDown();
        }

        if (oldItem.isUpdate()) {
            oldKey = oldItem.getAppUpdateKey();
            oldItem.mProgress = 0;
            oldItem.mDownloadedSize = "0";
            oldItem.mDownloadId = -1;
            oldItem.mSizeB = 0;
            oldItem.setState(AppState.UPDATE);
            oldItem.setWifiOrderDownload(false);

            mUpdatebleListToShow.put(oldItem.getKey(), oldItem);
            mAppItems.put(oldItem.getKey(), oldItem);
        } else {
            oldKey = oldItem.getKey();
            mAppItems.remove(oldItem.getKey());
        }

        mAppItems.refresh();
        mDownloadInfoList.remove(oldKey);
        mDownloadListToShow.remove(oldKey);
        mAppdao.deleteDownloadApp(oldKey);
        if (needDeleteLocalFile) {
            removeDownloadedApkFile(oldItem, needToast);

        }
    }

    /**
     * 移除下载完成的应用
     *
     * @param item
     */
    public void removeDownloadedApkFile(AppItem item, boolean needToast) {
        if (TextUtils.isEmpty(item.mFilePath))
            return;
        DeleteApkTask deleteApkTask = new DeleteApkTask(mContext, item, needToast);
        deleteApkTask.execute();
    }

    /**
     * First checks the one-shot pending intent and, on INSTALLED, the per-key install intents,
     * launching those whose package matches and whose version is high enough. A DOWNLOADING state
     * also triggers the title-bar animation broadcast. Listener callbacks are then posted to the
     * main-looper handler.
     */
    public void notifyAppStateChanged(final String key, final AppState state) {

        if (mPendingInappIntent != null) {
            AppItem downloadItem = getAllApps().getValue(key);
            if (downloadItem != null) {
                if (TextUtils.equals(mPendingInappIntent.packageName, downloadItem.getPackageName())) {
                    if (downloadItem.mVersionCode >= mPendingInappIntent.versionCode) {
                        boolean result = Utility.ActivityUtil.startActivitySafely(mContext,
                                mPendingInappIntent.intent, false);
                        if (result) {
                            mPendingInappIntent = null;
                        }
                    }
                }
            }
        }
        // inapp intent
        if (state == AppState.DELETE) {
            mInstalledPendingIntent.remove(key);
        } else if (state == AppState.INSTALLED) {
            if (mInstalledPendingIntent.containsKey(key)) {
                InappIntent it = mInstalledPendingIntent.get(key);

                AppItem dbApp = getAllApps().getValue(key);
                if (dbApp != null) {
                    if (TextUtils.equals(it.packageName, dbApp.getPackageName())
                            && (dbApp.mVersionCode >= it.versionCode)) {
                        Utility.ActivityUtil.startActivitySafely(mContext, it.intent, false);

                        mInstalledPendingIntent.remove(key);
                    }
                }
            }
        }
        if (state == AppState.DOWNLOADING) {
            // 通知titlebar下载Icon开始动画
            Intent intent = new Intent("com.baidu.appsearch.action.titlebar.download.ANIM");
            intent.setPackage(mContext.getPackageName());
            try {
                mContext.sendBroadcast(intent);
            } catch (Throwable e) {
            }
        }
        // Posting means listeners always run on the main thread, after this method returns, even
        // when the change came from a background task.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppStateChangedListener listener : mAppStateChangedListeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onAppStateChanged(key, state);

                }

            }
        });

    }

    /**
     * Type 0 means installed and type 1 removed. For installs, the selected flag is true only when
     * the key was in mInstallingPnames, and the key is taken out of that map at the same time.
     */
    private void notifyInstalledAppChanged(String key, boolean isInstalled) {
        synchronized (mInstalledAppChangedListeners) {
            PendingItem item;
            if (isInstalled) {
                item = new PendingItem(key, 0);
                boolean isSlientInstall =
                        mInstallingPnames.remove(key) == null ? false : true;
                item.setSelected(isSlientInstall);
            } else {
                item = new PendingItem(key, 1);
            }
            for (InstalledAppListener listener : mInstalledAppChangedListeners) {
                listener.onInstalledAppChanged(item);
            }
        }
    }

    /**
     * Only APPS_STATUS_CHANGD_TYPE_INSTALL_LOCATION is handled; it sends a PendingItem of type 2
     * to each non-null listener.
     */
    private void notifyInstalledAppStatusChanged(String key, int type) {
        synchronized (mInstalledAppChangedListeners) {
            switch (type) {
                case APPS_STATUS_CHANGD_TYPE_INSTALL_LOCATION:
                    PendingItem item = new PendingItem(key, 2);
                    for (InstalledAppListener listener : mInstalledAppChangedListeners) {
                        if (listener != null) {
                            listener.onInstalledAppChanged(item);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Also makes sure the download listeners are registered; the same listener is never added
     * twice.
     */
    public void registerStateChangedListener(AppStateChangedListener listener) {

        // 第一次调用注册监听的时候，把状态改变的监听也注册了
        if (mOnDownloadChangeListener == null) {
            registerContentResolver();
        }

        if (!mAppStateChangedListeners.contains(listener)) {
            mAppStateChangedListeners.add(listener);
        }
    }

    public void unregisterStateChangedListener(AppStateChangedListener listener) {
        mAppStateChangedListeners.remove(listener);
    }

    /**
     * Unlike registerStateChangedListener, this one does not check for duplicates.
     */
    public void registerInstallAppChangedListener(InstalledAppListener listener) {

        // 第一次调用注册监听的时候，把状态改变的监听也注册了
        if (mOnDownloadChangeListener == null) {
            registerContentResolver();
        }
        synchronized (mInstalledAppChangedListeners) {
            mInstalledAppChangedListeners.add(listener);
        }
    }

    public void unregisterInstallAppChangedListener(InstalledAppListener listener) {
        synchronized (mInstalledAppChangedListeners) {
            mInstalledAppChangedListeners.remove(listener);
        }
    }

    public void unregisterAllInstallAppChangedListener() {
        synchronized (mInstalledAppChangedListeners) {
            mInstalledAppChangedListeners.clear();
        }
    }

    /**
     * 显示重新下载确认dialog
     *
     * @param app 需要重新下载的应用
     */
    public void showRedownloadResComfirmDialog(AppItem app) {
        if (!StorageUtils.isExternalStorageMounted()) {
            try {
                Utility.ToastUtil.show(mContext,
                        AppResources.string.download_sdcard_busy_dlg_title, true);
            } catch (Exception e) {
            }
            return;
        }
        String dialogContentString = mContext.getString(
                AppResources.string.update_failed_twice_dialog_msg, app.getAppName(mContext),
                Formatter.formatFileSize(mContext, app.getNewPackageSize()));
        Intent intent = new Intent(mContext, DownloadDialogActivity.class);
        intent.setPackage(mContext.getPackageName());
        Bundle args = new Bundle();
        args.putString("DIALOG_CONTENT", dialogContentString);
        args.putInt("CONTENT_TYPE", 2);
        args.putString("APP_KEY", app.getKey());
        intent.putExtras(args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 重新下载重试下载
     *
     * @param app
     */
    public void redownload(AppItem app) {
        app.setState(AppState.WAITINGDOWNLOAD);
        if (app.getState().equals(AppState.WIFI_ORDER_DOWNLOAD) || app.mDownloadId == -1) {
            if (app.isUpdate()) {
                DownloadUtil.updateDownload(mContext, app, app.mFpram,
                        app.mAdvParam);
            } else {
                DownloadUtil.downloadWithAppItem(mContext, app);
            }
            return;
        }
        app.setState(AppState.WAITINGDOWNLOAD);
        notifyAppStateChanged(app.getKey(), AppState.WAITINGDOWNLOAD);

        mDownloadManager.resume(app.mDownloadId);

        DownloadStatisticsTracker.getInstance(mContext).recordDownloadResume(app);
        String pkgName = app.getKey();
        if (!TextUtils.isEmpty(pkgName)) {
            AppCoreUtils.cancelSilentInstallingNotification(mContext, pkgName);
        }
    }

    /**
     * 恢复列表中应用的下载
     *
     * @param list
     */
    public void resumeItemsdownload(ArrayList<AppItem> list, boolean showToast) {
        if (list.size() == 0) {
            return;
        }

        long[] ids = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setState(AppState.WAITINGDOWNLOAD);
            if (list.get(i).mDownloadId != -1) {
                ids[i] = list.get(i).mDownloadId;
                mDownloadManager.resume(ids[i], showToast);
            }
        }

    }

    /**
     * 暂停指定应用的下载
     *
     * @param item 需要暂停或删除的应用
     * @param isUserPauseDownload 是否是用户操作
     */
    public void pauseItemDownload(AppItem item, boolean isUserPauseDownload) {
        DownloadStatisticsTracker.getInstance(mContext).recordDownloadStop(item);
        item.setState(AppState.PAUSED);
        notifyAppStateChanged(item.getKey(), AppState.PAUSED);
        mDownloadManager.pause(item.mDownloadId, isUserPauseDownload);
    }

    /**
     * @param isWifiOrderDownload true 时取消wifi定向下载,cancelWifiOrder
     */
    public void pauseAllDownload(boolean isWifiOrderDownload) {
        ArrayList<AppItem> downliad_finish = new ArrayList<AppItem>();

        // 根据条件过滤
        for (AppItem item : mDownloadListToShow.values()) {
            if (item.getState() == AppState.WAITINGDOWNLOAD
                    || item.getState() == AppState.DOWNLOADING) {
                item.setState(AppState.PAUSED);
                if (isWifiOrderDownload) {
                    cancelWifiOrder(item);
                }
                downliad_finish.add(item);
            }
        }
        if (Utility.ListUtil.isEmpty((List<?>) downliad_finish)) {
            return;
        }
        long[] ids = new long[downliad_finish.size()];
        int i = 0;
        for (AppItem ui : downliad_finish) {
            ids[i] = ui.mDownloadId;
            i++;
        }
        mDownloadManager.pause(ids);
    }

    /**
     * 暂停指定的下载
     *
     * @param downloadIds
     */
    public void pausedownload(long... downloadIds) {
        mDownloadManager.pause(downloadIds);
    }

    /**
     * Only handles broadcasts that list exactly one package. If that installed app's SD-card
     * placement changed, the installed item, its database row and any updatable copy are updated
     * and listeners get an install-location change.
     */
    @TargetApi(8)
    private void onReceiveExternalApplicationsBroadcast(Intent intent) {
        boolean needNotify = false;

        String[] changedPackages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
        if (changedPackages != null && changedPackages.length == 1) {
            String packName = changedPackages[0];

            Iterator<AppItem> iterator = mInstalledList.values().iterator();
            while (iterator.hasNext()) {
                AppItem installedItem = iterator.next();

                if (installedItem == null || TextUtils.isEmpty(installedItem.getPackageName())) {
                    continue;
                }
                if (installedItem.getPackageName().equals(packName)) {
                    String installedKey = installedItem.getKey();

                    boolean isInstalledOnSdcard = false;
                    PackageInfo pi = Utility.OpenAppUtil.getPackageInfo(mContext, installedItem.getPackageName());
                    if (pi != null && pi.applicationInfo != null) {
                        isInstalledOnSdcard =
                                (pi.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;

                        if (isInstalledOnSdcard != installedItem.mIsInstalledOnSDCard) {
                            installedItem.mIsInstalledOnSDCard = isInstalledOnSdcard;
                            installedItem.setInstalledApkDir(pi.applicationInfo.publicSourceDir);
                            mLocalApps.updateApp(installedItem);
                            AppItem updatableItem = mUpdatebleListToShow.get(installedItem.getKey());
                            if (updatableItem != null) {
                                updatableItem.mIsInstalledOnSDCard = isInstalledOnSdcard;
                                updatableItem.setInstalledApkDir(pi.applicationInfo.publicSourceDir);
                            }
                            needNotify = true;
                        }

                    }
                    if (needNotify) {
                        notifyInstalledAppStatusChanged(installedKey,
                                APPS_STATUS_CHANGD_TYPE_INSTALL_LOCATION);
                    }
                    break;
                }
            }
        }
    }

    /**
     * A failed request turns silent install and authorization off, shows a toast and falls back to
     * a normal install if auto-install is on. A success turns both on and installs the matching
     * downloaded item or downloaded update. The key must be in mAppItems.
     */
    private void onReceivedRootRequestIntent(Context ctx, Intent intent) {

        String action = intent.getAction();
        String key = intent.getStringExtra("com.baidu.appsearch.extra.APPKEY");

        AppItem downloadInfo = mAppItems.getValue(key);
        if (downloadInfo == null) {
            return;
        }
        if (action.equals("com.baidu.appsearch.action.ROOTREQUESTFAILED")) {
            // root授权失败，关闭静默安装
            CommonConstants.setSilentInstall(ctx, false);
            CommonConstants.setIsAuthorized(ctx, false);
            try {
                Utility.ToastUtil.show(ctx,
                        AppResources.string.root_request_privilege_failed, true);
            } catch (Exception e) {
            }

            if (CommonConstants.isAutoInstallEnabled(ctx)) {
                AppCoreUtils.installApk(ctx, downloadInfo.mFilePath, downloadInfo);
            }
        } else if (action.equals("com.baidu.appsearch.action.ROOTREQUESTSUCCESS")) {
            // root授权成功，开启静默安装
            CommonConstants.setSilentInstall(ctx, true);
            CommonConstants.setIsAuthorized(ctx, true);

            for (AppItem item : mDownloadListToShow.values()) {
                if (TextUtils.equals(key, item.getKey())) {
                    if (item.isDownloaded()) {
                        AppCoreUtils.installApk(ctx, item.mFilePath, item);
                    }
                    break;
                }
            }

            for (AppItem item : mUpdatebleListToShow.values()) {
                if (TextUtils.equals(key, item.getKey())) {
                    // 如果下载完成的升级包，安装该包
                    if (item.isUpdateDownloaded()) {
                        AppCoreUtils.installApk(ctx, item.mFilePath, item);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Start sets INSTALLING and notifies, success only clears the silent-installing flag, and
     * failure records the error and, when name and key are present, returns the item to
     * DOWNLOAD_FINISH.
     */
    private void onReceivedSilentInstallIntent(Intent intent) {

        String action = intent.getAction();
        String key = intent.getStringExtra("com.baidu.appsearch.extra.APPKEY");
        String appName = intent.getStringExtra("com.baidu.appsearch.extra.APPNAME");

        AppItem downloadInfo = mAppItems.getValue(key);
        if (downloadInfo == null) {
            return;
        }

        if (action.equals("com.baidu.appsearch.action.SILENTINSTALLSTART")) {
            downloadInfo.setSilentInstalling(true);
            downloadInfo.setState(AppState.INSTALLING);
            notifyAppStateChanged(key, downloadInfo.getState());
        } else if (action.equals("com.baidu.appsearch.action.SILENTINSTALLSUCCESS")) {
            downloadInfo.setSilentInstalling(false);
        } else if (action.equals("com.baidu.appsearch.action.SILENTINSTALLFAILED")) {
            DownloadStatisticsTracker.getInstance(mContext)
                    .setInstallFailReason(downloadInfo,
                            intent.getStringExtra("com.baidu.appsearch.extra.ERRORSTRING"));
            if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(key)) {
                downloadInfo.setSilentInstalling(false);
                downloadInfo.setState(AppState.DOWNLOAD_FINISH);
                notifyAppStateChanged(key, AppState.DOWNLOAD_FINISH);
            }
        }
    }

    private void onReceivedPackageAddedIntent(Context context, Intent intent) {
        if (!intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            return;
        }

        Uri uri = intent.getData();
        // For package broadcasts the scheme-specific part of the data URI is the package name.
        String packName = uri.getSchemeSpecificPart();

        updateNewInstallApp(context, packName);

    }

    /**
     * The background part builds the installed item, computes its MD5, saves it (keeping the type
     * of any earlier row) and drops an unfinished download of the same key. onPostExecute then
     * runs on the main thread and cleans up downloads, updates the maps and notifies.
     */
    private void updateNewInstallApp(Context context, final String packName) {
        new AsyncTask<Void, Void, AppItem>() {
            @Override
            protected AppItem doInBackground(final Void... params) {
                return buildItem(params);
            }

            protected AppItem buildItem(final Void... params) {
                try {
                    AppItem item = AppCoreUtils.buildInstalledAppItemWithPackageName(context,
                            packName);
                    if (item != null) {
                        AppCoreUtils.computeApkMd5(item, true);

                        AppItem appItem = LocalAppsDao.getInstance(mContext).queryByPackageName(
                                item.getPackageName());
                        if (appItem == null) {
                            LocalAppsDao.getInstance(mContext).insertApp(item);
                        } else {
                            // The stored type is copied so that a reinstall keeps its game or app
                            // classification.
                            item.setAppType(appItem.getType());
                            LocalAppsDao.getInstance(mContext).insertApp(item);
                        }

                        ConcurrentHashMap<String, AppItem> downResList = getDownloadAppList();
                        String key = item.getKey();

                        // 下载列表中存在该版本但未下载完成时，从下载列表中删除
                        if (downResList.containsKey(key)) {
                            AppItem app = downResList.get(key);
                            if (!app.isDownloaded()) {
                                // not downloaded.
                                deleteFromAppItemDao(app, true, true, false);
                            }
                        }

                        // 从删除Appitem版本缓存中删除已安装的packname
                        DeleteAppVersionCache.getInstance(mContext).removeDeletedApp(
                                packName);
                    }
                    return item;
                } catch (Throwable e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(AppItem item) {
                onInstalled(item);
            }

            protected void onInstalled(AppItem item) {
                if (item != null) {

                    // A record under the installed key means this exact version was downloaded
                    // here, so the app is auto-opened and its download entries cleaned up.
                    AppItem siApp = mDownloadInfoList.remove(item.getKey());
                    if (siApp == null) {
                        for (AppItem clone : findDownloadsToRemove(packName, item)) {
                            deleteInstalled(clone, item, packName);
                        }
                    } else {
                        AppCoreUtils.autoOpenApp(mContext, siApp);
                        if (findDownloadsToRemove(packName, item).size() == 1) {
                            deleteInstalled(siApp, item, packName);
                        } else {
                            for (AppItem clone : findDownloadsToRemove(packName, item)) {
                                deleteInstalled(clone, item, packName);
                            }
                        }
                    }

                    // The stored update is dropped once the installed version reaches it; an
                    // update that is still newer stays listed.
                    AppItem ignoredApp = mUpdateInfoList.get(item.getPackageName());
                    if (ignoredApp != null && ignoredApp.mVersionCode <= item.mVersionCode) {
                        removeUpdateableFromInfolist(item.getPackageName());
                        AppCoreUtils.sendBroadcastRefreshDataset(context);
                    }
                    mInstalledList.put(item.getKey(), item);
                    mInstalledPnames.put(packName, item);
                    StatisticObserverRegistry.getInstance(mContext).updateInstalledPackages(
                            mInstalledPnames.keySet());
                    mAppItems.put(item.getKey(), item);

                    AppManager.this.notifyAppStateChanged(item.getKey(), AppState.INSTALLED);
                    AppManager.this.notifyInstalledAppChanged(item.getKey(), true);

                    AppAccessibilityService.removeKeyword(item.getAppName(mContext));
                }
            }

            // Returns visible downloads of this package whose version is not newer than the
            // installed one, and removes their records from mDownloadInfoList as it goes.
            private List<AppItem> findDownloadsToRemove(final String packName,
                    final AppItem installed) {
                List<AppItem> toRemove = new ArrayList<AppItem>();
                for (AppItem app : mDownloadListToShow.values()) {
                    if (TextUtils.equals(packName, app.getPackageName())
                            && installed.mVersionCode >= app.mVersionCode) {
                        mDownloadInfoList.remove(app.getKey());
                        toRemove.add(app);
                    }
                }
                return toRemove;
            }
        }.execute();

    }

    /**
     * Deletes the finished download and sends install statistics. resultCode is 0 when the
     * expected size is unknown, 1 when the manager gives no total, and otherwise 2 when the sizes
     * match and 3 when they do not; for example 1000 expected and 1000 downloaded gives 2.
     */
    private void deleteInstalled(AppItem clone, AppItem item, String packName) {
        if (item == null) {
            return;
        }
        if (clone != null) {
            AppItem display = mDownloadListToShow.get(item.getKey());
            if (display == null) {
                display = clone;
            }
            DownloadManager downloadManager = DownloadManager.getInstance(mContext);
            Download download = downloadManager
                    .getDownloadInfo(clone.mDownloadId);
            int resultCode;
            if (display.mSizeB == 0) {
                resultCode = 0;
            } else if (download != null && download.getTotal_bytes() != 0) {
                resultCode = display.mSizeB == download.getTotal_bytes() ? 2 : 3;
            } else {
                resultCode = 1;
            }
            // A finished file outside the app's files dir is deleted only when auto-delete after
            // install is on; in every other case the local file is deleted.
            if (download != null && download.getState() == Download.DownloadState.FINISH
                    && (TextUtils.isEmpty(display.mFilePath)
                    || !display.mFilePath.startsWith(mContext.getFilesDir().getAbsolutePath()))) {
                deleteFromAppItemDao(display, true,
                        CommonConstants.isAutoDeleteApkAfterInstall(mContext), true);
            } else {
                deleteFromAppItemDao(display, true, true, true);
            }
            AppCoreUtils.showInstalledNotification(mContext, clone);
            // installing
            if (mInstallingPnames.containsKey(item.getKey())) {
                if (CommonGloabalVar.shouldSkipInstallerCheck()) {
                    DownloadStatisticsTracker.getInstance(mContext)
                            .setDownloadApkSizeFromApk(clone, item.getApkmd5());
                } else {
                    String pn = Utility.OpenAppUtil.getInstallerPackageName(mContext, packName);
                    String packageName = mContext.getPackageName();
                    if (pn != null && pn.equals(packageName)) {
                        DownloadStatisticsTracker.getInstance(mContext)
                                .setDownloadApkSizeFromApk(clone, item.getApkmd5());
                    }
                }
                StatisticProcessor.addValueListUEStatisticCache(mContext, "0117401",
                        clone.getPackageName(), clone.mFpram);
                DownloadUtil.sendDownInstalledStatistic(mContext, clone, item.getApkmd5(),
                        resultCode);
            }
        }
        // 劫持安装统计
        else {
            // With no download to clean up, a download record for the package is checked for an
            // install-hijack statistic.
            AppItem downRecord = getDownloadAppItem(item.getPackageName());
            if (downRecord != null) {
                // 劫持安装统计
                DownloadUtil.try2SendInstallHijackStatistic(mContext, downRecord, item);
            }
        }
    }

    /**
     * 收到卸载广播后执行
     *
     * @param ctx
     * @param intent
     */
    private void onReceivedPackageRemovedIntent(Context ctx, Intent intent) {
        if (!intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            return;
        }
        Uri uri = intent.getData();
        String packName = uri.getSchemeSpecificPart();

        updateNewRemoveApp(ctx, packName);
    }

    /**
     * Does nothing for unknown packages. A system app whose package still resolves had only its
     * update removed, so the row is rewritten with the remaining version; otherwise the row is
     * deleted. The app then leaves the update and installed maps and listeners are told.
     */
    private void updateNewRemoveApp(Context context, String packName) {
        final AppItem removeItem = mInstalledPnames.get(packName);
        if (removeItem == null) {
            return;
        }

        if (removeItem != null) {
            if (removeItem.mIsSys) {
                AppItem detailSysApp = AppCoreUtils.buildInstalledAppItemWithPackageName(context, packName);
                if (detailSysApp == null) {
                    // 说明删除了系统应用
                    LocalAppsDao.getInstance(mContext)
                            .deleteByPackageName(packName);
                } else {
                    // 说明只卸载更新了系统应用
                    LocalAppsDao.getInstance(mContext)
                            .insertApp(detailSysApp);
                }
            } else {
                LocalAppsDao.getInstance(mContext)
                        .deleteByPackageName(packName);
            }
        }

        final String key = removeItem.getKey();
        for (AppItem downloadItem : mDownloadListToShow.values()) {
            if (TextUtils.equals(downloadItem.getPackageName(), packName)) {
                // Clears the server signature on this package's visible downloads, since the
                // signature check no longer has an installed copy to compare against.
                downloadItem.mServerSignmd5 = null;
            }
        }

        // removeUpdateableFromInfolist also drops the mAppItems entry, so only apps with no update
        // have it removed here.
        if (mUpdateInfoList.get(packName) != null) {
            removeUpdateableFromInfolist(packName);
            AppCoreUtils.sendBroadcastRefreshDataset(context);
        } else {
            mAppItems.remove(key);
        }

        mInstalledList.remove(key);
        mInstalledPnames.remove(packName);
        mUninstalledItem = removeItem;

        AppManager.this.notifyAppStateChanged(key, AppState.UINSTALLED);
        AppManager.this.notifyInstalledAppChanged(key, false);
        mUninstalledItem = null;

        DeleteAppVersionCache.getInstance(mContext).removeDeletedApp(packName);
    }


    public void setPendingInappIntent(InappIntent inappIntent) {
        mPendingInappIntent = inappIntent;
    }

    /**
     * 更新所有可更新应用
     */
    public void updateAll() {
        updateAll(mUpdatebleListToShow.values());
    }

    /**
     * Warns when on a non-wifi network. Listed downloads that are paused or failed are resumed,
     * and items not in the download list start new update downloads. Signature conflicts are only
     * counted for a toast; the conflicting items are still downloaded.
     */
    public void updateAll(Collection<AppItem> apps) {
        if (Utility.StreamReader.isNetworkAvailable(mContext.getApplicationContext())
                && !Utility.StreamReader.isWifi(mContext.getApplicationContext())) {
            try {
                Utility.ToastUtil.show(mContext,
                        mContext.getResources().getString(AppResources.string.download_used_data), true);
            } catch (Exception e) {
            }
        }
        ArrayList<AppItem> notInDownloadList = new ArrayList<AppItem>();
        ArrayList<AppItem> resumeList = new ArrayList<AppItem>();
        for (AppItem app : apps) {
            if (!mDownloadListToShow.containsKey(app.getKey())) {
                notInDownloadList.add(app);
                continue;
            }
            if (app.getState() == AppState.PAUSED || app.getState() == AppState.DOWNLOAD_ERROR) {
                resumeList.add(app);
            }
        }
        resumeItemsdownload(resumeList, true);

        final ArrayList<AppItem> updateList = new ArrayList<AppItem>();
        int conflictCount = 0;
        for (AppItem app : notInDownloadList) {
            if (app.isUpdateNotDownload() && !app.isIgnoredApp()) {
                app.mProgress = 0;
                // 本地签名与服务器签名不一致
                if (!TextUtils.isEmpty(app.getSignMd5(mContext)) && !TextUtils.isEmpty(app.mServerSignmd5)
                        && !app.getSignMd5(mContext).equals(app.mServerSignmd5)) {
                    conflictCount++;
                }
                updateList.add(app);
            }
        }
        if (conflictCount > 0 && CommonConstants.isAutoInstallEnabled(mContext)) {
            try {
                Utility.ToastUtil.show(mContext,
                        mContext.getResources().getString(
                                AppResources.string.myapp_updateall_signmd5_conflict_apps,
                                Integer.valueOf(conflictCount)),
                        false);
            } catch (Exception e) {
            }
        }
        // A check result of 0 means the permission is held. When it is not, the update still
        // starts after the request; a denial (-1) additionally shows the permission guide.
        if (PermissionManager.getInstance()
                .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", mContext.getPackageName()) == 0) {
            DownloadUtil.updateDownload(mContext, updateList);
        } else {
            PermissionManager.getInstance().requestPermission(
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    mContext.getPackageName(), new OnRequestPermissionListener() {
                        @Override
                        public void onResult(String[] permissions, int[] grantResults) {
                            if (grantResults[0] == -1) {
                                PermissionManager.getInstance()
                                        .showPermissionGuideDialog("android.permission.WRITE_EXTERNAL_STORAGE");
                            }
                            DownloadUtil.updateDownload(mContext, updateList);
                        }
                    });
        }
    }

    /**
     * Finds the item by the download's saved key, or else by scanning for the id, updates its
     * path, size and state, and then branches on the new state. Unknown downloads are ignored.
     */
    private class DownloadStateListener implements DownloadManager.OnStateChangeListener {

        DownloadStateListener() {
        }

        @Override
        public void onStateChanged(final long downloadId, final Download download) {
            if (download == null) {
                return;
            }
            if (mDownloadListToShow == null) {
                return;
            }
            AppItem downloading = null;
            if (!TextUtils.isEmpty(download.getSaved_source_key_user())) {
                downloading = mDownloadListToShow.get(download
                        .getSaved_source_key_user());
            }
            if (null == downloading) {
                for (AppItem iApp : mDownloadListToShow.values()) {
                    if (iApp.mDownloadId == -1) {
                        continue;
                    }
                    if (iApp.mDownloadId == (downloadId)) {
                        downloading = iApp;
                    }
                }
            }
            if (null == downloading)
                return;

            if (download.getState() == Download.DownloadState.FINISH) {
                downloading.mProgress = 100;
            }

            AppState st = AppStateManager.translateDownloadStateToAppState(download.getState());

            downloading.mFilePath = download.getDownloadFileName();
            downloading.mDownloadedSize = String.valueOf(download.getCurrent_bytes());
            downloading.setState(st);
            updateDownloadStatistic(downloading);
            // A "No space left on device" reason sets failed type 3. Unless it is a QA flow, the
            // manager's failed type is mapped: 2 gives failed 3 and dialog 7; 3 gives failed 4 and
            // dialog 13; -1 or 5 give failed 1 and dialog 9; 0, 1 or 4 give failed 6 with no
            // dialog.
            if (st == AppState.DOWNLOAD_ERROR) {
                String failedreason = download.getFailedreason();
                if (failedreason != null && failedreason.contains("No space left on device")) {
                    downloading.setDownloadFailed(3);
                } else {
                    downloading.setDownloadFailed(1);
                }
                notifyAppStateChanged(downloading.getKey(), AppState.DOWNLOAD_ERROR);

                DownloadStatisticsTracker.getInstance(mContext)
                        .recordDownloadFinish(downloading, download.getTotal_bytes(),
                                download.getFailedreason(), download.mDownDetail);

                DownloadUtil.sendDownloadeErrorStatistic(mContext, downloading);

                boolean isQaDownload = LogUploader.uploadQaFile(downloading, mContext);
                // 非QA下载时按失败类型处理
                if (isQaDownload == false) {
                    if (download.getFailed_type().intValue() == 2) {
                        downloading.setDownloadFailed(3);
                        downloadFailDialog(downloading, 7);
                    } else if (download.getFailed_type().intValue() == 3
                            || download.getFailed_type().intValue() == -1
                            || download.getFailed_type().intValue() == 5) {
                        if (download.getFailed_type().intValue() == 3) {
                            downloading.setDownloadFailed(4);
                            downloadFailDialog(downloading, 13);
                        } else {
                            downloading.setDownloadFailed(1);
                            downloadFailDialog(downloading, 9);
                        }
                    } else if (download.getFailed_type().intValue() == 0
                            || download.getFailed_type().intValue() == 1
                            || download.getFailed_type().intValue() == 4) {
                        downloading.setDownloadFailed(6);
                    }

                }
            } else if (st == AppState.DOWNLOADING) {
                notifyAppStateChanged(downloading.getKey(), AppState.DOWNLOADING);
                String redownloadReason = download.getRedownloadReason();
                if (!TextUtils.isEmpty(redownloadReason)) {
                    DownloadStatisticsTracker.getInstance(mContext)
                            .appendRedownloadReason(downloading, redownloadReason);
                    // The redownload reason is cleared after it is recorded, so it is appended
                    // only once.
                    download.setRedownloadReason("");
                }
            } else if (downloading.isSmartUpdate() && st == AppState.DOWNLOAD_FINISH) {
                downloading.setState(AppState.PACKING);
                mAppItems.put(downloading.getKey(), downloading);
                mUpdatebleListToShow.put(downloading.getKey(), downloading);

                notifyAppStateChanged(downloading.getKey(), AppState.PACKING);

                DownloadStatisticsTracker.getInstance(mContext).recordDownloadDetail(
                        downloading, download.mDownDetail);
                DownloadUtil.sendDownloadFinishStatistic(mContext, downloading);
                final AppItem packingItem = downloading;
                mPackingThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        packApk(packingItem);
                    }
                });

            } else if (st == AppState.DOWNLOAD_FINISH) {
                cancelWifiOrder(downloading);
                PackageInfo packageInfo = null;
                PackageManager packageManager = null;
                if (mContext != null) {
                    packageManager = mContext.getPackageManager();
                    packageInfo = StorageUtils.getArchivePackageInfo(packageManager,
                            download.getDownloadFileName(), 0);
                }

                ApkParser.ApkInfo apkInfo4Check = null;
                if (packageInfo != null) {
                    apkInfo4Check = new ApkParser.ApkInfo();
                    apkInfo4Check.packageName = packageInfo.packageName;
                    apkInfo4Check.versionCode = packageInfo.versionCode;
                    apkInfo4Check.versionName = packageInfo.versionName;
                    apkInfo4Check.sdkVersion = Build.VERSION.SDK_INT;
                    if (packageManager != null) {
                        try {
                            CharSequence label =
                                    packageInfo.applicationInfo.loadLabel(packageManager);
                            if (label != null) {
                                apkInfo4Check.label = label.toString();
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    ApkParser parser = new ApkParser();
                    apkInfo4Check = parser.parse(download.getDownloadFileName());
                }

                boolean needToSaveToDb = false;
                // update database info.
                if (apkInfo4Check != null) {
                    if (TextUtils.isEmpty(downloading.getAppName(mContext))) {
                        try {
                            downloading.setAppName(apkInfo4Check.label);
                        } catch (Exception e) {
                        }
                    }

                    if (TextUtils.isEmpty(downloading.mVersionName)) {
                        downloading.mVersionCode = apkInfo4Check.versionCode;
                        downloading.mVersionName = apkInfo4Check.versionName;
                    }

                    if (TextUtils.isEmpty(downloading.getPackageName())) {
                        downloading.setPackageName(apkInfo4Check.packageName);
                        apkInfo4Check.label =
                                AppUtils.InstallerHelper.getApkLabel(mContext,
                                        new File(download.getDownloadFileName()));
                        downloading.setAppName(apkInfo4Check.label);
                        needToSaveToDb = true;
                    }
                }
                String uri = downloading.mIconUri;
                if (TextUtils.isEmpty(uri)) {
                    downloading.mIcon =
                            Utility.OpenAppUtil.getAppIcon(mContext, downloading.getPackageName());
                    needToSaveToDb = true;
                }
                if (needToSaveToDb) {
                    mAppdao.updateDownloadApps(downloading);
                }
                if (apkInfo4Check != null && TextUtils.equals(apkInfo4Check.packageName, downloading.getPackageName())) {
                    // check over, start install now.
                    downloading.setState(AppState.DOWNLOAD_FINISH);
                    downloading.setApkSizeLong(download.getTotal_bytes());
                    downloading.setApksize(Formatter.formatFileSize(mContext, download
                            .getTotal_bytes()));

                    processDownloadedApp(downloading, download.mDownDetail);

                    try {
                        DownloadUtil.sendDownloadFinishStatistic(mContext, downloading);
                    } catch (Throwable e) {
                    }

                    checkMD5AndReport(downloading, download);
                } else {
                    // handler kidnap
                    handleHijack(downloading, download, false, apkInfo4Check);
                }
            } else {
                notifyAppStateChanged(downloading.getKey(), downloading.getState());
            }
            // Any finish, error, pause or delete frees a slot, so the next queued wifi download
            // may start.
            if (st == AppState.DELETE
                    || st == AppState.DOWNLOAD_ERROR
                    || st == AppState.DOWNLOAD_FINISH
                    || st == AppState.PAUSED) {
                startWifiOderDown();
            }
        }

    }

    /**
     * When the setting is on, a background thread compares the file's MD5 with the expected check
     * code and reports a mismatch. The comparison only runs when the file size equals the expected
     * byte size.
     */
    private void checkMD5AndReport(final AppItem downloading,
                                   final Download download) {
        AppSettingsStore appSettingsStore = AppSettingsStore.getInstance(mContext);
        boolean bEnable = appSettingsStore.getBooleanSetting("check_apk_md5_enable");
        if (bEnable) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        File file = new File(downloading.mFilePath);
                        long fileSize = 0;
                        if (file.exists() && file.isFile()) {
                            fileSize = file.length();
                        }
                        if (fileSize == downloading.mSizeB) {
                            String md5 = MD5.toHexString(MD5.digest(file));
                            if (!TextUtils.equals(md5, downloading.mCheckCode)) {
                                StringBuffer sb = new StringBuffer();
                                sb.append("appName=" + downloading.getAppName(mContext));
                                sb.append(":pkgName=" + downloading.getPackageName());
                                sb.append(":downloadUri="
                                        + downloading.mDownloadUri);
                                sb.append(":domain=" + DownloadUtil
                                        .getDomainNameAndIpFromDownDetail(download.mDownDetail));
                                String ue = sb.toString();
                                StatisticProcessor
                                        .addUEStatisticRealtime(mContext, "0117420", ue);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            thread.setName("appsearch_thread_deleteAllDownloadedAppsAsync");
            thread.start();
        }
    }

    /**
     * Deletes an item's file off the main thread. Patch items also lose the packed and temp files:
     * "x.bin" also removes "x.apk" and "x.bin.temp". The toast uses a weak context and is skipped
     * if the context is gone.
     */
    private static class DeleteApkTask extends AsyncTask<Void, Void, Void> {

        private AppItem item;

        private boolean showToast;

        private WeakReference<Context> contextRef;

        DeleteApkTask(Context c, AppItem appItem, boolean bShowToast) {
            item = appItem;
            showToast = bShowToast;
            contextRef = new WeakReference<Context>(c);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            Context context = contextRef.get();
            if (showToast) {
                String toastString =
                        String.format(context.getString(
                                AppResources.string.myapp_list_dialog_deleteapk_toast),
                                item.getAppName(context));
                if (!TextUtils.isEmpty(toastString)) {
                    try {
                        Utility.ToastUtil.show(context, toastString, true);
                    } catch (Exception e) {

                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            File file = new File(item.mFilePath);
            file.delete();
            if (item.isSmartUpdate()) {
                file = new File(item.mFilePath.replace(".bin", ".apk"));
                file.delete();

                file = new File(item.mFilePath + ".temp");
                file.delete();
            }
            return null;
        }
    }

    /**
     * Sends each action to its handler; added and removed broadcasts are also forwarded as local
     * broadcasts carrying only the action.
     */
    public class PackageReceiver extends BaseSafeReceiver {

        @Override
        public void handleReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                onReceivedPackageAddedIntent(context, intent);
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent(action));
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                onReceivedPackageRemovedIntent(context, intent);
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent(action));
            } else if (action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)) {
                onReceiveExternalApplicationsBroadcast(intent);
            } else if (action.equals("com.baidu.appsearch.action.SILENTINSTALLSTART")) {
                onReceivedSilentInstallIntent(intent);
            } else if (action.equals("com.baidu.appsearch.action.SILENTINSTALLFAILED")) {
                onReceivedSilentInstallIntent(intent);
            } else if (action.equals("com.baidu.appsearch.action.SILENTINSTALLSUCCESS")) {
                onReceivedSilentInstallIntent(intent);
            } else if (action.equals("com.baidu.appsearch.action.ROOTREQUESTFAILED")) {
                onReceivedRootRequestIntent(context, intent);
            } else if (action.equals("com.baidu.appsearch.action.ROOTREQUESTSUCCESS")) {
                onReceivedRootRequestIntent(context, intent);
            }
        }
    }

    /**
     * Called on the main thread through mHandler with the item key and its new state.
     */
    public interface AppStateChangedListener {

        public void onAppStateChanged(String key, AppState state);
    }

    /**
     * Receives PendingItem type 0 for install, 1 for removal and 2 for an install-location change.
     */
    public interface InstalledAppListener {

        void onInstalledAppChanged(@NonNull PendingItem updateItem);
    }

    /**
     * Fills in a missing key from package name and version, prefers the existing AppItem for that
     * key, and otherwise converts the info.
     */
    public void putWifiOrderDown(CommonAppInfo app) {
        AppItem item = null;
        if (TextUtils.isEmpty(app.mKey)) {
            app.mKey = AppCoreUtils.generateAppItemKey(app.mPackageName, app.mVersionCode);
        }
        item = mAppItems.getValue(app.mKey);

        if (item == null) {
            item = app.toAppItem();
        }

        putWifiOrderDown(item);

    }

    /**
     * Marks the item for wifi-queued download, using the updatable entry when one exists.
     * WILLDOWNLOAD or UPDATE items become WIFI_ORDER_DOWNLOAD, and paused ones get auto-pause
     * saved. The item is then added to the download list and the change is posted.
     */
    public void putWifiOrderDown(AppItem item) {
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.getKey())) {
            item.setKey(AppCoreUtils.generateAppItemKey(item.getPackageName(),
                    item.mVersionCode));
        }

        if (mUpdatebleListToShow.containsKey(item.getKey())) {
            item = mUpdatebleListToShow.get(item.getKey());
            if (item == null) {
                return;
            }
        }
        item.setWifiOrderDownload(true);
        AppState state = item.getState();
        if (state.equals(AppState.WILLDOWNLOAD) || state.equals(AppState.UPDATE)) {

            item.setState(AppState.WIFI_ORDER_DOWNLOAD);
        } else if (state.equals(AppState.PAUSED)) {
            final Download d = mDownloadManager.getDownloadInfo(item.mDownloadId);
            if (d != null) {
                d.setAuto_pause(true);
                mDownloadManager.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        DownloadStore.getInstance(mContext).updateDownload(d);
                    }
                });
            }
        }

        refreshDownloadList(item);

        final AppItem finalItem = item;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AppManager.this.notifyAppStateChanged(finalItem.getKey(), finalItem.getState());
            }
        });
    }

    /**
     * 开始wifi队列任务下载
     */
    public void startWifiOderDown() {
        if (!Utility.StreamReader.isWifi(mContext)) {
            return;
        }

        int wifiDownloadingCount = getWifiOrderDownloadingCount();
        if (wifiDownloadingCount >= MAX_WIFI_DOWNING_NUM) {
            return;
        }

        Set<String> keys = mDownloadListToShow.keySet();
        for (String key : keys) {
            AppItem item = mDownloadListToShow.get(key);
            if (item.isWifiOrderDownload()) {
                if (wifiDownloadingCount < MAX_WIFI_DOWNING_NUM) {
                    if (item.getState().equals(AppState.WIFI_ORDER_DOWNLOAD)
                            || item.getState().equals(AppState.PAUSED)
                            || item.getState().equals(AppState.DOWNLOAD_ERROR)) {
                        redownload(item);
                        wifiDownloadingCount++;
                    }
                } else {
                    break;
                }
            }
        }

    }

    /**
     * Counts wifi-order items currently in DOWNLOADING state; queued ones that are waiting do not
     * count.
     */
    public int getWifiOrderDownloadingCount() {
        Set<String> keys = mDownloadListToShow.keySet();
        int count = 0;
        for (String key : keys) {
            AppItem item = mDownloadListToShow.get(key);
            if (item.isWifiOrderDownload() && item.getState() == AppState.DOWNLOADING) {
                count++;
            }
        }
        return count;
    }

    /**
     * Clears the wifi-order flag and rewrites the download record through
     * updateDownloadInfoFromAppItem2Show.
     */
    public void cancelWifiOrder(AppItem item) {
        if (item.isWifiOrderDownload()) {
            item.setWifiOrderDownload(false);
            updateDownloadInfoFromAppItem2Show(item);
        }
    }

    /**
     * Limit on wifi-order downloads running at once.
     */
    private static final int MAX_WIFI_DOWNING_NUM = 3;

    /**
     * Returns the first visible download with this package name, in the map's iteration order, or
     * null for an empty name.
     */
    public AppItem getDownloadAppItem(String packName) {
        if (mDownloadListToShow == null) {
            return null;
        }
        if (!TextUtils.isEmpty(packName)) {
            Set<String> keys = mDownloadListToShow.keySet();
            for (String key : keys) {
                AppItem item = mDownloadListToShow.get(key);
                if (item != null
                        && !TextUtils.isEmpty(item.getPackageName())
                        && item.getPackageName().equals(packName)) {
                    return item;
                }
            }
        }
        return null;
    }
}

/*
 * Bridges the service-level download interface onto the app's own AppManager and DownloadManager.
 * Incoming SrvAppInfo and DownloadInfo objects are converted to AppItem or Download objects before
 * delegation, and query results are converted back. A single instance subscribes once to
 * app-state, download-state and progress events and fans them out to the registered
 * OnDownloadStateChangeListener objects. Starting a download passes through a storage-permission
 * check. The batch hint method uses the network type, the saved user choice and the free-flow
 * status to decide whether to download now, book the download for Wi-Fi, or ask with a dialog.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.appsearch.DownloadUtil;
import com.baidu.appsearch.OrderDownloadCallback;
import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.config.properties.PropertyManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.appsettings.IAppSettings;
import com.baidu.appsearch.coreservice.interfaces.k.DownloadInfoConverter;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppSource;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.megapp.maruntime.Download;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.downloads.DownloadSettings;
import com.baidu.appsearch.freeflow.FreeFlowManager;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.lib.ui.DialogBuilder;
import com.baidu.appsearch.lib.ui.Showable;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.AppState;
import com.baidu.appsearch.myapp.PendingInstallManager;
import com.baidu.appsearch.myapp.SpeedDownloadToast;
import com.baidu.appsearch.permissiongranter.OnRequestPermissionListener;
import com.baidu.appsearch.permissiongranter.PermissionManager;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.ui.TextCheckBox;
import com.baidu.appsearch.util.GetDownloadStatusUtils;
import com.baidu.appsearch.util.JumpUtils;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadManagerImpl implements IDownloadManager {
    /**
     * The app's DownloadManager singleton, used to read raw download records by id and as the
     * source of state and progress events.
     */
    private DownloadManager downloadManager;
    /**
     * Always the application context, set in the constructor; the dialog and toast code in
     * showDownloadHintInSpecialNetType uses the caller's context instead.
     */
    private Context context;
    /**
     * Listeners notified of state and progress changes. Because the list is copy-on-write, each
     * notification loop iterates over a snapshot, so a listener can register or unregister during
     * a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OnDownloadStateChangeListener> listeners =
            new CopyOnWriteArrayList<OnDownloadStateChangeListener>();
    private AppManager appManager;
    /**
     * Set once by getInstance under the class lock, and typed as the interface.
     */
    private static IDownloadManager instance = null;

    /**
     * Instances are created only by getInstance, which also wires up the listeners. The given
     * context is reduced to its application context before either manager is looked up.
     */
    private DownloadManagerImpl(Context context) {
        this.context = context.getApplicationContext();
        appManager = AppManager.getInstance(this.context);
        downloadManager = DownloadManager.getInstance(this.context);
    }

    /**
     * Builds the instance on the first call and registers its three listener fields with
     * AppManager and DownloadManager exactly once, before publishing it. Field initializers run
     * during construction, so those listeners are already non-null here. Later calls ignore their
     * context argument and return the same object.
     */
    public static synchronized IDownloadManager getInstance(Context context) {
        if (instance == null) {
            DownloadManagerImpl downloadManager = new DownloadManagerImpl(context);
            downloadManager.appManager.registerStateChangedListener(downloadManager
                    .appStateChangedListener);
            downloadManager.downloadManager
                    .registerOnStateChangeListener(downloadManager.downloadStateListener);
            downloadManager.downloadManager.registerOnProgressChangeListener(
                    downloadManager.progressListener);
            instance = downloadManager;
        }

        return instance;
    }

    /**
     * Forwards app-level state changes for tracked downloads. The AppState is mapped to a
     * DownloadState, and nothing is sent when the key has no download AppItem or when the mapping
     * gives INVALIDATE. The AppItem supplies the download id passed to the listeners.
     */
    private AppManager.AppStateChangedListener appStateChangedListener =
            new AppManager.AppStateChangedListener() {
                @Override
                public void onAppStateChanged(final String key, AppState state) {
                    DownloadState downloadState = AppInfoConverter
                            .toDownloadInfoStateFromApp(state);
                    AppItem appitem = AppManager.getInstance(context).getDownloadApp(key);
                    if (appitem == null) {
                        return;
                    }
                    if (downloadState != DownloadState.INVALIDATE && !listeners.isEmpty()) {
                        try {
                            for (OnDownloadStateChangeListener lis : listeners) {
                                lis.onDownloadStateChanged(key, appitem.mDownloadId,
                                        downloadState);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            };

    /**
     * Forwards raw download state changes only for ids that no AppItem in the app manager's
     * download list claims. Ids that do match return early and are left to
     * appStateChangedListener, so such a download is not reported through both paths. The key
     * passed on is the one saved on the Download record.
     */
    private DownloadManager.OnStateChangeListener downloadStateListener = new DownloadManager.OnStateChangeListener() {
        @Override
        public void onStateChanged(long id, Download downItem) {
            Map<String, AppItem> items =  appManager.getDownloadAppList();
            if (items != null) {
                // Linear scan over all download AppItems on every state event; a match on
                // mDownloadId means the app-state path owns this id.
                for (AppItem item : items.values()) {
                    if (item.mDownloadId == id) {
                        return;
                    }
                }
            }
            if (!listeners.isEmpty()) {
                try {
                    for (OnDownloadStateChangeListener lis : listeners) {
                        lis.onDownloadStateChanged(downItem.getSaved_source_key_user(), id,
                                AppInfoConverter.toDownloadInfoState(downItem.getState()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Progress is relayed for every download id, with none of the AppItem filtering that state
     * changes get.
     */
    private DownloadManager.OnProgressChangeListener progressListener =
            new DownloadManager.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(long id, int percent, long bytesRead) {
                    for (OnDownloadStateChangeListener lis : listeners) {
                        lis.onProgressChanged(id, percent, bytesRead);
                    }
                }
            };

    /**
     * Converts the server info to an AppItem and starts it at once when WRITE_EXTERNAL_STORAGE is
     * granted, returning the new download id. Otherwise it asks for the permission and starts the
     * same item from the request callback; in that case this method returns -1 and the later id is
     * not reported back. On both paths any Wi-Fi booking for the item is cancelled afterwards.
     */
    @Override
    public long downloadApp(SrvAppInfo srvAppInfo) {
        // Shows the one-time download hint toast before anything else.
        showFirstClickDownloadHint();
        final AppItem appItem = AppInfoConverter.toAppItemWithState(context, srvAppInfo);
        // Stays -1 when the permission must first be requested.
        long id = -1;

        // 权限判断
        int writeExternalStoragePermission = PermissionManager.getInstance()
                .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        context.getPackageName());
        if (writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
            id = DownloadUtil.downloadWithAppItem(context, appItem, true);
        } else {
            PermissionManager.getInstance()
                    .requestPermission(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            context.getPackageName(), new OnRequestPermissionListener() {
                                @Override
                                public void onResult(final String[] permissions,
                                        final int[] requestResults) {
                                    // Starts the same AppItem once the request returns; its id is
                                    // dropped because downloadApp has already returned.
                                    DownloadUtil.downloadWithAppItem(context, appItem, true);
                                }
                            });
        }

        AppManager.getInstance(context).cancelWifiOrder(appItem);
        return id;
    }

    /**
     * Starts a download of an arbitrary URL through DownloadUtil with a trailing null argument,
     * and returns the id that DownloadUtil gives.
     */
    @Override
    public long downloadWithPath(String url, String fileName, String mimeType, boolean isHint) {
        return DownloadUtil.downloadWithPath(context, url, fileName, mimeType, isHint, null);
    }

    /**
     * Restarts the item's download through AppManager, then cancels any Wi-Fi booking for it.
     */
    @Override
    public void redownload(SrvAppInfo srvAppInfo) {

        AppItem appItem = AppInfoConverter.toAppItemWithState(context, srvAppInfo);
        AppManager.getInstance(context).redownload(appItem);
        AppManager.getInstance(context).cancelWifiOrder(appItem);
    }

    /**
     * Pauses through AppManager, passing on whether the user caused the pause, then drops any
     * Wi-Fi booking for the item.
     */
    @Override
    public void pauseItemDownload(SrvAppInfo item, boolean isUserPause) {
        AppItem appItem = AppInfoConverter.toAppItemWithState(context, item);
        AppManager.getInstance(context).pauseItemDownload(appItem, isUserPause);
        AppManager.getInstance(context).cancelWifiOrder(appItem);
    }

    /**
     * Looks up the tracked download AppItem by key. For update items the progress is first
     * refreshed from the live Download record, so the returned info carries the download manager's
     * current progress. An unknown key still hands the null AppItem to the converter.
     */
    @Override
    public DownloadAppInfo getDownloadAppInfoByKey(String appkey) {
        AppItem appItem = appManager.getDownloadApp(appkey);
        if (appItem != null && appItem.isUpdate()) {
            Download downloaditem = downloadManager.getDownloadInfo(appItem.mDownloadId);
            if (downloaditem != null) {
                appItem.mProgress = downloaditem.getProgress();
            }
        }
        return AppInfoConverter.toDownloadAppInfo(context, appItem);
    }

    /**
     * Returns null for null input. It tries the server key first. If that yields null, it falls
     * back to the installed app's key, but only when the installed app has an update whose new
     * versionCode equals this server versionCode. Example: an update target of 120 with server
     * info 120 gives the update download's info, while server info 121 keeps the null.
     */
    @Override
    public DownloadAppInfo getDownloadAppInfoBySrvAppInfo(SrvAppInfo srvAppInfo) {
        if (srvAppInfo == null) {
            return null;
        }

        DownloadAppInfo downloadAppInfo = getDownloadAppInfoByKey(srvAppInfo.getKey());
        if (downloadAppInfo == null) {
            InstalledAppInfo installedAppInfo = CoreInterface.getFactory().getAppManager()
                    .getInstalledAppByPackageName(srvAppInfo.getPackageName());

            // 必须对比versionCode，如果已经安装了最新的版本，不需要再找对应更新版本的下载状态
            if (installedAppInfo != null && installedAppInfo.getUpdateInfo() != null
                    && installedAppInfo.getUpdateInfo().getNewVersionCode() == srvAppInfo
                            .getVersionCode()) {
                downloadAppInfo = getDownloadAppInfoByKey(installedAppInfo.getKey());
            }
            // Hands the InstalledAppInfo back through recycle after its key has been read; it is
            // not touched afterwards.
            InstalledAppInfo.recycle(installedAppInfo);
        }
        return downloadAppInfo;
    }

    @Override
    public void orderWifiDownload(SrvAppInfo srvAppInfo) {
        // Adds the converted AppItem to AppManager's Wi-Fi order list.
        AppItem appItem = AppInfoConverter.toAppItemWithState(context, srvAppInfo);
        appManager.putWifiOrderDown(appItem);
    }

    @Override
    public void cancelWifiOrder(SrvAppInfo srvAppInfo) {
        AppItem appItem = AppInfoConverter.toAppItemWithState(context, srvAppInfo);
        appManager.cancelWifiOrder(appItem);
    }

    /**
     * Maps the tracked AppItem's state to a DownloadState. An untracked key gives WILLDOWNLOAD,
     * which the dialog code treats as not yet downloaded and starts with downloadApp rather than
     * redownload.
     */
    private DownloadState getDownloadStateByKey(String appkey) {
        AppItem appItem = appManager.getDownloadApp(appkey);
        if (appItem == null) {
            return DownloadState.WILLDOWNLOAD;
        }
        return AppInfoConverter.toDownloadInfoStateFromApp(appItem.getState());
    }

    /**
     * Prefers the state of a pending update download. When the package is installed and its known
     * update targets exactly this versionCode, the installed item's download state is taken. If
     * that gives null, WILLDOWNLOAD or INVALIDATE, the state tracked under the server key is used.
     * Example: update newVersionCode 205 and server versionCode 205 uses the update's state;
     * server 206 skips straight to the server key. Null input gives WILLDOWNLOAD.
     */
    @Override
    public DownloadState getSrvAppInfoDownloadState(SrvAppInfo srvAppInfo) {
        if (srvAppInfo == null) {
            return DownloadState.WILLDOWNLOAD;
        }

        DownloadState packageNameDownloadState = null;
        if (!TextUtils.isEmpty(srvAppInfo.getPackageName())) {
            // Both maps are read by package name; the installed item supplies the key under which
            // its update download is tracked.
            Map<String, AppItem> packageMap = appManager.getInstalledPnamesList();
            AppItem updateItem = packageMap.get(srvAppInfo.getPackageName());
            AppItem newItem = appManager.getAppUpdatesInfo().get(srvAppInfo.getPackageName());
            if (updateItem != null && newItem != null
                    && newItem.mNewVersionCode == srvAppInfo.getVersionCode()) {
                packageNameDownloadState = getDownloadStateByKey(updateItem.getKey());
            }
        }

        DownloadState returnState = packageNameDownloadState;
        if (packageNameDownloadState == null
                || packageNameDownloadState == DownloadState.WILLDOWNLOAD
                || packageNameDownloadState == DownloadState.INVALIDATE) {
            returnState = getDownloadStateByKey(srvAppInfo.getKey());
        }
        return returnState;
    }

    /**
     * Resolves a raw download id to its app: the Download record's saved source key finds the
     * AppItem. Returns null when either the record or the AppItem is missing.
     */
    @Override
    public DownloadAppInfo getDownloadAppInfoById(long id) {
        Download downloadItem = downloadManager.getDownloadInfo(id);
        if (downloadItem == null) {
            return null;
        }
        AppItem appItem = appManager.getDownloadApp(downloadItem.getSaved_source_key_user());
        if (appItem == null) {
            return null;
        }
        return AppInfoConverter.toDownloadAppInfo(context, appItem);
    }

    /**
     * Converts the raw Download record for the id, or returns null when the download manager has
     * none.
     */
    @Override
    public DownloadInfo getDownloadInfoById(long id) {
        Download download = downloadManager.getDownloadInfo(id);
        if (download == null) {
            return null;
        }
        return AppInfoConverter.toDownloadInfo(context, download, id);
    }

    /**
     * Always returns a new list. Null entries from the download manager are skipped, and each
     * remaining element is converted with DownloadInfoConverter.
     */
    @Override
    public List<DownloadInfo> getAllDownloads() {
        List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
        List<Download> downloadList = downloadManager.getAllDownloads();
        for (Download download : downloadList) {
            if (download == null) {
                continue;
            }
            DownloadInfo downloadInfo = DownloadInfoConverter.toDownloadInfo(download);
            downloadInfos.add(downloadInfo);
        }
        return downloadInfos;
    }

    /**
     * Removing before adding keeps each listener at most once and moves a re-registered listener
     * to the end of the notification order; null is ignored.
     */
    @Override
    public void registerOnStateChangeListener(OnDownloadStateChangeListener lis) {
        if (lis != null) {
            listeners.remove(lis);
            listeners.add(lis);
        }
    }

    @Override
    public void unregisterOnStateChangeListener(OnDownloadStateChangeListener lis) {
        if (lis != null) {
            listeners.remove(lis);
        }
    }

    @Override
    public void setDelayInstall(SrvAppInfo item) {
        // Hands a freshly converted AppItem to PendingInstallManager's pending list.
        AppItem ai = AppInfoConverter.toAppItemWithState(context, item);
        PendingInstallManager.getInstance().addPendingItem(ai);
    }

    @Override
    public void cancelDelayInstall(SrvAppInfo item) {
        AppItem ai = AppInfoConverter.toAppItemWithState(context, item);
        PendingInstallManager.getInstance().removePendingItem(ai);
    }

    /**
     * Delegates the status query for the id to GetDownloadStatusUtils; no result is returned here.
     */
    @Override
    public void checkDownloadStatus(long id) {
        GetDownloadStatusUtils.getInstance(context).getDownloadStatus(id);
    }

    /**
     * Finds the AppItem by key, then by package name if the key is unknown; returns false when
     * neither matches.
     */
    @Override
    public boolean isWifiOrderDownload(String key, String pkgName) {
        AppItem info = appManager.getDownloadApp(key);
        if (info == null) {
            info = appManager.getDownloadAppItem(pkgName);
        }
        if (info == null) {
            return false;
        }
        return info.isWifiOrderDownload();
    }

    /**
     * This method, resume and cancle call the download manager by raw id directly, without the
     * cancelWifiOrder step that the SrvAppInfo-based methods add.
     */
    @Override
    public void pause(long... ids) {
        DownloadManager.getInstance(context).pause(ids);
    }

    @Override
    public void resume(long id, boolean orderDownload) {
        DownloadManager.getInstance(context).resume(id, orderDownload);
    }

    @Override
    public void cancle(long... ids) {
        DownloadManager.getInstance(context).cancel(ids);
    }

    // 网络不可用时的提示及wifi预约下载
    public void showWifiOrderHint(Context context, int wifiOrderDownloadStatus, List<SrvAppInfo> srvAppInfos) {
        // With Wi-Fi ordering switched off, only a no-network toast is shown and nothing is
        // booked. Status 1, saved when the user chose mobile data and ticked the remember box,
        // gets a different toast and no booking. Any other status shows a toast and books every
        // app for Wi-Fi.
        if (!DownloadSettings.getInstance(context).getBooleanSetting("wifiorderdown_enable")) {
            Utility.ThemeAttrHelper.showToast(context, R.string.downloadall_network_not_aviliable, true);
        } else if (wifiOrderDownloadStatus == 1) {
            Utility.ThemeAttrHelper.showToast(context, R.string.wifi_download_order_toast2, true);
        } else {
            Utility.ThemeAttrHelper.showToast(context, R.string.wifi_download_order_toast, true);
            for (SrvAppInfo srvAppInfo : srvAppInfos) {
                orderWifiDownload(srvAppInfo);
            }
        }
    }

    /**
     * Starts a batch where the network may not be Wi-Fi; objContext must be a Context. The order
     * is: no network goes to showWifiOrderHint, and Wi-Fi downloads everything now. If Wi-Fi
     * ordering is enabled, the saved choice applies: negative asks with a dialog, 0 books for
     * Wi-Fi, 1 downloads over mobile data. Otherwise, when CommonConstants.isWifiDownloadEnabled
     * holds, a toast is shown and nothing starts. Failing that, a data-usage toast is shown and
     * the downloads start.
     */
    @Override
    public void showDownloadHintInSpecialNetType(Object objContext, final List<SrvAppInfo> srvAppInfos) {
        // Shadows the application-context field with the caller's context for all dialog, toast
        // and statistic calls below.
        final Context context = (Context) objContext;
        // Created before the branches but only configured and shown on the dialog path.
        final DialogBuilder builder = new CommonDialog.Builder(context);
        // 当用户没有选择过是在非Wi-Fi下是否继续下载之前，会保持在默认状态
        int wifiOrderDownloadStatus = CommonConstants.getWifiOrderDownloadStatus(context);

        if (!Utility.StreamReader.isNetworkAvailable(context.getApplicationContext())) {
            showWifiOrderHint(context, wifiOrderDownloadStatus, srvAppInfos);
        } else {
            if (Utility.StreamReader.isWifi(context.getApplicationContext())) {// Wi-Fi下直接下载
                for (SrvAppInfo srvAppInfo : srvAppInfos) {
                    downloadApp(srvAppInfo);
                }
                return;
            }
            if (DownloadSettings.getInstance(context)
                    .getBooleanSetting("wifiorderdown_enable")) {
                // A negative status means no choice has been remembered yet, so the user is asked.
                if (wifiOrderDownloadStatus < 0) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogview = inflater.inflate(R.layout.dialog_checkbox,
                            null);
                    final TextCheckBox checkbox = (TextCheckBox) dialogview
                            .findViewById(R.id.checkbox);
                    // Starts unchecked. When it is checked at click time, the chosen button saves
                    // its decision as status 0 or 1.
                    checkbox.setChecked(false);
                    checkbox.setText(R.string.remember_my_choice);
                    final List<SrvAppInfo> infos = srvAppInfos;
                    // Clicking the box only records a statistic per app; the buttons read the
                    // checked state later.
                    checkbox.setCheckClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            for (SrvAppInfo srvAppInfo : infos) {
                                StatisticProcessor.addValueListUEStatisticCache(context, "012762",
                                        srvAppInfo.getKey());
                            }

                        }
                    });

                    // 未开通免流且配置允许时，弹窗上需要有链接到购卡页面
                    String text;
                    // The free-flow message and buy-card link appear only when free flow is off
                    // and the service config flag for the free-flow dialog is true; otherwise the
                    // plain booking message is used.
                    if (FreeFlowManager.getInstance(context).isFreeFlowEnabled()
                            || !PropertyManager.getInstance(context).getBoolean(
                                    "service_config_free_flow_dialog", false)) {
                        text = context.getResources()
                                .getString(R.string.wifi_download_order_dialog_msg);
                    } else {
                        String freeflowmsg = context.getResources()
                                .getString(R.string.freeflow_msg);
                        text = context.getString(
                                R.string.wifi_download_freeflow_msg, freeflowmsg);
                        // Opens the buy-card URL through JumpUtils in a MessageEvent and records a
                        // statistic, doing nothing when the URL is empty.
                        builder.withOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String buyCartUrl = FreeFlowManager.getInstance(context)
                                        .getBuycardUrl();
                                if (TextUtils.isEmpty(buyCartUrl)) {
                                    return;
                                }
                                MessageEvent event = new MessageEvent(4, buyCartUrl);
                                JumpUtils.open(context, event);
                                StatisticProcessor.addOnlyKeyUEStatisticCache(context, "030802");
                            }
                        });

                    }
                    builder.withTitleId(R.string.wifi_download_dialog_title)
                            .withCustomView(dialogview)
                            .withMessage(text)
                            .withPositiveButton(R.string.wifi_download_order_dialog_order,
                                    new DialogInterface.OnClickListener() {
                                        // Books for Wi-Fi. It records statistics, saves status 0
                                        // when the box is checked, then checks the network again
                                        // at click time. If Wi-Fi is already on, each untracked
                                        // app (WILLDOWNLOAD) is started and each tracked one is
                                        // redownloaded; otherwise each app is booked.
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // 预约wifi下载
                                            for (SrvAppInfo srvAppInfo : infos) {
                                                StatisticProcessor.addValueListUEStatisticCache(
                                                        context, "012761", srvAppInfo.getKey());
                                            }
                                            Utility.ThemeAttrHelper.showToast(context,
                                                    R.string.wifi_download_order_ok,
                                                    true);
                                            if (checkbox.isChecked()) {
                                                CommonConstants.setWifiOrderDownloadStatus(
                                                        context,
                                                        0);

                                            }
                                            if (Utility.StreamReader.isWifi(context)) {
                                                for (SrvAppInfo srvAppInfo : infos) {
                                                    DownloadState state = getDownloadStateByKey(srvAppInfo
                                                            .getKey());
                                                    if (state == DownloadState.WILLDOWNLOAD) {
                                                        downloadApp(srvAppInfo);
                                                    } else {
                                                        redownload(srvAppInfo);
                                                    }
                                                }
                                            } else {
                                                for (SrvAppInfo srvAppInfo : infos) {
                                                    orderWifiDownload(srvAppInfo);
                                                }
                                            }
                                        }

                                    })
                            .withNegativeButton(R.string.wifi_download_order_dialog_go,
                                    new DialogInterface.OnClickListener() {
                                        // Downloads now. If the network dropped while the dialog
                                        // was open, the apps are booked for Wi-Fi instead and no
                                        // choice is saved. Otherwise status 1 is saved when the
                                        // box is checked, and each app is started and counted.
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // 判断网络状态，网络不可用时预约wifi下载
                                            if (!Utility.StreamReader
                                                    .isNetworkAvailable(context.getApplicationContext())) {
                                                Utility.ThemeAttrHelper.showToast(context,
                                                        R.string.wifi_download_order_toast,
                                                        true);
                                                // 预约wifi下载
                                                for (SrvAppInfo srvAppInfo : infos) {
                                                    orderWifiDownload(srvAppInfo);
                                                }
                                            } else {
                                                if (checkbox.isChecked()) {
                                                    Utility.ThemeAttrHelper.showToast(context,
                                                            R.string.mobilenet_download_toast,
                                                            true);
                                                    CommonConstants
                                                            .setWifiOrderDownloadStatus(
                                                                    context,
                                                                    1);
                                                }
                                                for (SrvAppInfo srvAppInfo : infos) {
                                                    downloadApp(srvAppInfo);
                                                    StatisticProcessor
                                                            .addValueListUEStatisticCache(
                                                                    context,
                                                                    "012760",
                                                                    srvAppInfo.getKey());
                                                }
                                            }

                                        }
                                    })
                            .withPositiveButtonStyle(2)
                            .withOnKeyListener(new DialogInterface.OnKeyListener() {
                                // Consumes the release of the search key while the dialog is open;
                                // every other key is left to normal handling.
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode,
                                        KeyEvent event) {
                                    return event.getAction() == KeyEvent.ACTION_UP
                                            && keyCode == KeyEvent.KEYCODE_SEARCH;
                                }
                            })
                            .withOnCancelListener(new DialogInterface.OnCancelListener() {

                                // Cancelling only records statistics; nothing is downloaded or
                                // booked.
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    for (SrvAppInfo srvAppInfo : infos) {
                                        StatisticProcessor.addValueListUEStatisticCache(context,
                                                "012763", srvAppInfo.getKey());
                                    }

                                }
                            });

                    // Built in every case, but with free flow enabled it is never shown: the apps
                    // start at once and a free-traffic toast appears instead.
                    Showable wifiOrderDialog = builder.create();
                    // Any exception from starting the downloads or showing the dialog is discarded
                    // here, so the impression statistics below are still recorded.
                    try {
                        // 若使用了freeflow,直接开始下载
                        if (FreeFlowManager.getInstance(context).isFreeFlowEnabled()) {
                            for (SrvAppInfo srvAppInfo : infos) {
                                downloadApp(srvAppInfo);
                            }
                            Utility.ThemeAttrHelper.showToast(context, "本次下载免流量", true);
                        } else {
                            wifiOrderDialog.show();
                        }
                    } catch (Exception e) {
                    }
                    // Records an impression statistic per app whether the dialog was shown or free
                    // flow started the downloads.
                    for (SrvAppInfo srvAppInfo : srvAppInfos) {
                        StatisticProcessor.addValueListUEStatisticCache(context, "012759",
                                srvAppInfo.getKey());

                    }
                } else if (wifiOrderDownloadStatus == 0) {
                    // Saved status 0 books every app for Wi-Fi without asking.
                    Utility.ThemeAttrHelper.showToast(context,
                            R.string.wifi_download_order_ok, true);
                    for (SrvAppInfo srvAppInfo : srvAppInfos) {
                        orderWifiDownload(srvAppInfo);
                    }

                } else if (wifiOrderDownloadStatus == 1) {
                    // Saved status 1 downloads every app over mobile data without asking.
                    Utility.ThemeAttrHelper.showToast(context,
                            R.string.mobilenet_download_toast, true);
                    for (SrvAppInfo srvAppInfo : srvAppInfos) {
                        downloadApp(srvAppInfo);
                    }
                }
            } else if (CommonConstants.isWifiDownloadEnabled(context)) {
                // Only the toast is shown; the apps are neither downloaded nor booked.
                DownloadUtil.showSpecialToast(context,
                        R.string.wifi_download_cannt_conitue_toast);
            } else {
                Utility.ThemeAttrHelper.showToast(context, R.string.download_used_data,
                        true);
                // Sets the download manager's mobile-net-download-indicated flag before the
                // downloads start.
                DownloadManager.getInstance(context).setMobileNetDownloadIndicated(true);
                for (SrvAppInfo srvAppInfo : srvAppInfos) {
                    downloadApp(srvAppInfo);
                }
            }
        }
    }

    /**
     * Single-app variant: callback must be a DownloadAppSource. Its app info becomes the AppItem
     * for DownloadUtil's own network hint; continuing calls source.start() and stopping calls
     * source.stop(). The AppItem is converted with the application-context field, while the hint
     * uses objContext.
     */
    @Override
    public void showDownloadHintInSpecialNetType(Object objContext, Object callback) {
        final DownloadAppSource source = (DownloadAppSource) callback;
        DownloadUtil.showDownloadHintInSpecialNetType((Context) objContext,
                new OrderDownloadCallback(AppInfoConverter.toAppItemWithState(context,
                        source.getAppInfo())) {
                            @Override
                            public void onContinue() {
                                source.start();
                            }

                            @Override
                            public void onStop() {
                                source.stop();
                            }
                        });
    }

    /**
     * Shows the one-time hint, converts each DownloadAppInfo while dropping any that convert to
     * null, and resumes the rest as one batch through AppManager with the silent flag passed on.
     */
    @Override
    public void resumeItemsdownload(List<DownloadAppInfo> downloadAppInfos, boolean silent) {
        showFirstClickDownloadHint();
        ArrayList<AppItem> items = new ArrayList<AppItem>();
        for (DownloadAppInfo downloadAppInfo : downloadAppInfos) {
            AppItem ai = AppInfoConverter.toAppItemWithState(context, downloadAppInfo.getAppInfo());
            if (ai != null) {
                items.add(ai);
            }
        }
        AppManager.getInstance(context).resumeItemsdownload(items, silent);
    }

    @Override
    public void showSpeedDownloadToast(String tip) {
        SpeedDownloadToast.create(context).showSpeedDownloading(tip);
    }

    /**
     * objectIntent must be an Intent. The server info is converted with toAppItem rather than
     * toAppItemWithState and handed to DownloadUtil together with an empty string argument.
     */
    @Override
    public void startInstallFromOtherApps(final boolean isPackage, Object objectIntent,
            SrvAppInfo srvAppInfo, final String path, final boolean startProgrammer) {
        Intent intent = (Intent) objectIntent;
        AppItem item = AppInfoConverter.toAppItem(srvAppInfo);
        DownloadUtil.startInstallFromOtherApps(context, intent, item, path, isPackage, "",
                startProgrammer);
    }

    /**
     * Starts a raw download from the converted DownloadInfo and returns the id from
     * DownloadManager.start; AppManager is not involved.
     */
    @Override
    public long downloadWithDownloadInfo(DownloadInfo downloadInfo) {
        Download download = AppInfoConverter.toDownload(downloadInfo);
        return DownloadManager.getInstance(context).start(download);
    }

    @Override
    public void delete(long id) {
        DownloadManager.getInstance(context).delete(id);

    }

    /**
     * Shows the hint toast only the first time downloadApp or resumeItemsdownload runs. The
     * first_click_download flag in the default app settings is then set to true, which suppresses
     * the toast on every later call.
     */
    private void showFirstClickDownloadHint() {
        IAppSettings settings = CoreInterface.getFactory().getDefaultAppSettings();
        if (!settings.getBoolean("first_click_download", false)) {
            Utility.ThemeAttrHelper.showToast(context.getApplicationContext(),
                    "正在下载，可到【我的】页面查看下载进度", true);
            settings.putBoolean("first_click_download", true);
        }

    }

}

/*
 * Static helpers that decide which stored app record and state apply to a given app.
 * Download-layer states are mapped onto app states. A lookup by app key searches the manager's
 * all-apps list; for missing or updatable entries, it falls back to the installed package and its
 * pending new version. Detail-page callers can then recheck a state against the installed version
 * code.
 */
package com.baidu.appsearch.myapp;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.megapp.maruntime.Download;
import com.baidu.appsearch.module.CommonAppInfo;
import com.baidu.appsearch.util.AppCoreUtils;

@Keep
public final class AppStateManager {

    private static final String TAG = "AppStateManager";
    private static final boolean DEBUG = false;

    private AppStateManager() {

    }

    /**
     * Any state not listed, including null, maps to WILLDOWNLOAD.
     */
    public static AppState translateDownloadStateToAppState(Download.DownloadState downloadState) {
        if (downloadState == Download.DownloadState.WAITING) {
            return AppState.WAITINGDOWNLOAD;
        } else if (downloadState == Download.DownloadState.DOWNLOADING) {
            return AppState.DOWNLOADING;
        } else if (downloadState == Download.DownloadState.PAUSE) {
            return AppState.PAUSED;
        } else if (downloadState == Download.DownloadState.FINISH) {
            return AppState.DOWNLOAD_FINISH;
        } else if (downloadState == Download.DownloadState.FAILED) {
            return AppState.DOWNLOAD_ERROR;
        } else if (downloadState == Download.DownloadState.CANCEL) {
            return AppState.DELETE;
        } else {
            return AppState.WILLDOWNLOAD;
        }
    }

    public static AppItem getAppStateWithAppItem(Context context, CommonAppInfo info) {
        if (info == null) {
            return null;
        }
        AppItem item = null;
        item = getAppStateWithAppItem(
                context, info.mKey, info.mPackageName, info.mVersionCode, info.mTj);
        if (item == null) {
            // With no stored record, one is built from the info and treated as not yet downloaded.
            item = info.toAppItem();
            item.setState(AppState.WILLDOWNLOAD);
        }
        return item;

    }

    public static AppItem getAppStateWithAppItem(
            Context context, String key, String packageName, int versionCode, String tj) {
        // Keys without '@' are rejected before AppCoreUtils derives a package name and version
        // code from them.
        if (TextUtils.isEmpty(key) || !key.contains("@")) {
            return null;
        }
        AppManager appManager = AppManager.getInstance(context);
        AppItem item = appManager.getAllApps().getValue(key);
        String packagename = AppCoreUtils.getPackageNameFromAppKey(key);
        int versioncode = AppCoreUtils.getVersioncodeFromAppKey(key);

        if (item == null || item.isUpdate()) {// 不在全部列表里
            AppItem installedItem = appManager.getInstalledPnamesList().get(packagename);
            if (installedItem != null) {
                AppItem installedItemInAll = appManager.getAllApps().getValue(installedItem.getKey());
                if (installedItemInAll != null) {
                    // Here versioncode comes from the key and versionCode is the argument.
                    // Example: key version 10, installed record version 12 with new version 15. An
                    // argument of 15 picks the update record, 9 picks the installed item, and
                    // anything else keeps the original item.
                    if (versioncode != installedItemInAll.mVersionCode) {// 获取的key和安装列表对比
                        if (versionCode == installedItemInAll.mNewVersionCode) {

                            if (!installedItemInAll.isIgnoredApp()) {
                                item = installedItemInAll;
                            } else {
                                // For an ignored update, falls back to its download-list entry,
                                // first by the all-apps key, then by the installed key; the result
                                // may still be null.
                                item = appManager.getDownloadAppList().get(installedItemInAll.getKey());
                                if (item == null) {
                                    item = appManager.getDownloadAppList().get(installedItem.getKey());
                                }
                            }
                        } else if (versionCode < installedItem.mVersionCode) {
                            item = installedItem;
                        }
                    } else {
                        item = installedItem;

                    }
                }
            }
        }

        if (item != null && !TextUtils.isEmpty(tj)) {
            // Writes tj onto the returned record itself.
            item.mtj = tj;
        }

        // An updatable record still marked WILLDOWNLOAD has its own state changed to UPDATE.
        if (item != null && item.isUpdate() && item.getState() == AppState.WILLDOWNLOAD) {
            item.setState(AppState.UPDATE);
        }
        return item;
    }



    public static AppState getAppStateFromItem(AppItem item, Context context) {
        AppState appState = AppState.WILLDOWNLOAD;
        if (item != null) {
            appState = item.getState();
        }
        return appState;
    }

    public static AppState getAppStateFromAppDetailInfo(Context context, CommonAppInfo info, AppItem item,
            boolean isCheckInstalled) {
        AppItem installedApp;
        AppState appState = getAppStateFromItem(item, context);

        // Only installed or update states are rechecked against the installed package, and info
        // must then be non-null. Example: with installed version 5, info 5 gives INSTALLED. Info 6
        // keeps the item's state if its new version is 6, otherwise WILLDOWNLOAD. Without an
        // installed package the state is kept.
        if (isCheckInstalled && (appState == AppState.INSTALLED || appState == AppState.UPDATE)) {
            installedApp = AppManager.getInstance(context).getInstalledPnamesList().get(info.mPackageName);
            if (installedApp != null) {
                if (info.mVersionCode != installedApp.mVersionCode) {
                    if (item != null && info.mVersionCode == item.mNewVersionCode) {
                        appState = item.getState();
                    } else {
                        appState = AppState.WILLDOWNLOAD;
                    }
                } else {
                    appState = AppState.INSTALLED;
                }
            }
        }
        return appState;
    }
}

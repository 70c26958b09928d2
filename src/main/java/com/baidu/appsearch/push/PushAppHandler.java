/*
 * Handles app-recommendation pushes. handleAppMessage checks the payload and builds an AppItem,
 * then tries three cases in turn: the app is already downloaded, already installed, or has a
 * pending update. If none applies, it starts a fresh download. Each case compares the pushed item
 * with the AppManager lists and then installs, resumes or starts a download, or only shows a
 * toast. continueFlag is shared state: the caller may clear it before the call, the install and
 * already-installed paths clear it, and handleAppMessage returns it.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.appsearch.DownloadUtil;
import com.baidu.appsearch.core.R;
import com.baidu.appsearch.module.DownloadItem;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.AppState;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.Utility;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云推app推荐
 *
 */
public class PushAppHandler {

    private Context context = null;

    private boolean continueFlag = true;

    private Handler mainHandler = null;

    public PushAppHandler(Context context) {
        this.context = context;
        // Bound to the context's main looper, so showNotification can post toasts even when
        // handleAppMessage runs on a worker thread, as it does inside an IntentService.
        mainHandler = new Handler(this.context.getMainLooper());
        setContinueFlag(true);
    }

    public void setContinueFlag(boolean continueFlag) {
        this.continueFlag = continueFlag;
    }

    public boolean handleAppMessage(JSONObject msgJsonObj) throws JSONException {

        AppManager.getInstance(context).registerContentResolver();
        String appName = msgJsonObj.optString("sname");
        String packageName = msgJsonObj.optString("packagename");
        int versionCode = msgJsonObj.optInt("versioncode");
        String versionName = msgJsonObj.optString("versionname");
        String downloadPath = msgJsonObj.optString("downurl");
        String downloadHost = msgJsonObj.optString("download_host");
        String iconUri = msgJsonObj.optString("iconurl");
        String md5 = msgJsonObj.optString("signmd5");
        String tjParam = msgJsonObj.optString("tj");
        String advParam = msgJsonObj.optString("adv_item");
        String lastUpdateTime = msgJsonObj.optString("updatetime");
        String increUrl = msgJsonObj.optString("patch_url");
        long increSize = msgJsonObj.optLong("patch_size");
        String appSize = msgJsonObj.optString("size");
        String changeLog = msgJsonObj.optString("changelog");
        // Every field listed here must be non-empty and the version code non-zero. Otherwise
        // nothing else happens and true is returned whatever continueFlag holds; for example, a
        // payload without "signmd5" returns true at once.
        if (!TextUtils.isEmpty(appName)
           && !TextUtils.isEmpty(packageName)
           && versionCode != 0
           && !TextUtils.isEmpty(versionName)
           && !TextUtils.isEmpty(downloadPath)
           && !TextUtils.isEmpty(iconUri)
           && !TextUtils.isEmpty(md5)
           && !TextUtils.isEmpty(tjParam)
           && !TextUtils.isEmpty(lastUpdateTime)) {
            AppItem item = new AppItem();
            item.setAppName(appName);
            item.setPackageName(packageName);
            item.mVersionCode = versionCode;
            item.mVersionName = versionName;
            item.mDownloadUri = downloadPath;
            item.mDownloadUrlHost = downloadHost;
            item.mIconUri = iconUri;
            // The patch is attached only when a URL and a positive size are both given. With a
            // size of 0 or an empty url, the item carries no patch.
            if (!TextUtils.isEmpty(increUrl) && increSize > 0) {
                item.setPatchDownloadPath(increUrl);
                item.setPatchSize(increSize);
            }
            item.setNewPackageSize(msgJsonObj.optLong("size"));
            item.setSignMd5(md5);
            item.mtj = URLEncoder.encode(tjParam);
            item.mAdvParam = advParam;
            item.setChangeLog(changeLog);
            item.setUpdatebleDate(lastUpdateTime);
            // This key is built from the package name and version code, and it is the key that
            // handleDownloadedApp and handleInstalledApp look up.
            item.setKey(AppCoreUtils.generateAppItemKey(item.getPackageName(), item.mVersionCode));
            // The order matters. A download under this key takes precedence over an installed
            // copy, which takes precedence over a pending update. Only when all three return false
            // does a new download start.
            if (!handleDownloadedApp(item) && !handleInstalledApp(item) && !handleUpdatableApp(
               item)) {
                startDownload(item);
            }
            // This is false when the caller set hideactivity, or when a handler above installed
            // the app or found it installed.
            return continueFlag;
        }
        return true;
    }


    /**
     * 是否是签名不匹配
     */
    private boolean isSignatureMismatch(AppItem oldItemInfo, AppItem newItemInfo) {
        // Returns true only when the known copy is a system app and both signature digests are
        // present and differ. For a non-system app, or when either digest is missing, it returns
        // false, so the caller merges the update instead of downloading the pushed item
        // separately.
        if (oldItemInfo.mIsSys && !TextUtils.isEmpty(oldItemInfo.getSignMd5(context))
           && !TextUtils.isEmpty(newItemInfo.getSignMd5(context))
           && !oldItemInfo.getSignMd5(context).equals(newItemInfo.getSignMd5(context))) {
            return true;
        }
        return false;
    }

    private boolean handleUpdatableApp(AppItem item) {
        AppItem updatableApp = null;
        // Takes the first updatable entry whose package name matches the pushed one, ignoring
        // case. updatableApp is reset to null after each non-matching entry, so after the loop it
        // is non-null only if the loop ended on a break.
        for (String appKey : AppManager.getInstance(context).getUpDatebleAppList().keySet()) {
            updatableApp = AppManager.getInstance(context).getUpDatebleAppList().get(appKey);
            if (!TextUtils.isEmpty(item.getPackageName()) && !TextUtils.isEmpty(
               updatableApp.getPackageName())) {
                if (item.getPackageName().equalsIgnoreCase(updatableApp.getPackageName())) {
                    break;
                }
            }
            updatableApp = null;
        }
        if (updatableApp != null) {
            if (AppManager.getInstance(context).getDownloadAppList().containsKey(
               updatableApp.getKey())) {
                // A newer pushed version than the update already in the download list starts a
                // separate download of the pushed item. startDownload may post its own toast as
                // well as the one below.
                if (item.mVersionCode > updatableApp.mNewVersionCode) {
                    String toastText = context.getResources().getString(
                       R.string.invoker_start_download_app, (updatableApp.getAppName(context)));
                    startDownload(item);
                    showNotification(toastText);
                    return true;
                } else if (item.mVersionCode == updatableApp.mNewVersionCode) {
                    if (updatableApp.getState() == AppState.DOWNLOAD_FINISH
                       || updatableApp.isUpdateDownloaded() || updatableApp.isDownloaded()) {
                        showNotification(
                           context.getResources().getString(R.string.push_noneed_download_upper_version_notification,
                              updatableApp.getAppName(context)));
                        AppCoreUtils.installApk(context, updatableApp);
                        setContinueFlag(false);
                        return true;
                    } else {
                        showNotification(
                           context.getResources().getString(R.string.push_noneed_download_downloaded_notification,
                              updatableApp.getAppName(context)));
                        return true;
                    }
                } else {
                    if (updatableApp.getState() == AppState.DOWNLOAD_FINISH
                       || updatableApp.isUpdateDownloaded() || updatableApp.isDownloaded()) {
                        showNotification(
                           context.getResources().getString(R.string.push_noneed_download_upper_version_notification,
                              updatableApp.getAppName(context)));
                        AppCoreUtils.installApk(context, updatableApp);
                        setContinueFlag(false);
                        return true;
                    } else {
                        showNotification(
                           context.getResources().getString(R.string.push_noneed_download_downloaded_notification,
                              updatableApp.getAppName(context)));
                        return true;
                    }
                }
            } else {
                // No download of the update exists yet. When the network hint check returns false,
                // the push counts as handled, with nothing started and no toast shown.
                if (!DownloadUtil.showDownloadHintInSpecialNetType(context)) {
                    return true;
                }
                String toastText = context.getResources().getString(
                   R.string.invoker_start_download_app, (updatableApp.getAppName(context)));
                // Example with a stored new version of 120. A push of 110 downloads the pushed APK
                // as given, and 120 resumes the stored update item. A push of 130 downloads the
                // pushed item when a system app's signature differs; otherwise its data is merged
                // into the stored item and the update runs from that.
                if (item.mVersionCode < updatableApp.mNewVersionCode) {
                    startDownload(item);
                } else if (item.mVersionCode == updatableApp.mNewVersionCode) {
                    DownloadUtil.updateDownload(context, updatableApp, null, updatableApp.mAdvParam);
                } else {
                    if (isSignatureMismatch(updatableApp, item)) {
                        startDownload(item);
                    } else {
                        //补齐数据并开始支持多签名的下载
                        AppItem finalInfo = mergeUpdateInfo(updatableApp, item);
                        DownloadUtil.updateDownload(context, finalInfo, null, finalInfo.mAdvParam);
                    }
                }
                showNotification(toastText);
                return true;
            }
        }
        return false;
    }

    private boolean handleInstalledApp(AppItem item) {
        // Looks up the package-and-version key. On a hit it shows the installed version name and
        // clears continueFlag without downloading anything.
        AppItem installedApp = AppManager.getInstance(context).getInstalledAppList().get(
           item.getKey());
        if (installedApp != null) {
            String toastText = context.getResources().getString(R.string.push_installed_notification,
               installedApp.getAppName(context),
               installedApp.mVersionName);
            showNotification(toastText);
            setContinueFlag(false);
            return true;
        }
        return false;
    }

    private boolean handleDownloadedApp(AppItem item) {
        // A finished download is installed at once and clears continueFlag. Any other state only
        // shows a toast but still counts as handled, so no new download is started.
        AppItem downloaded = AppManager.getInstance(context).getDownloadAppList().get(item.getKey());
        if (downloaded != null) {
            if (downloaded.getState() == AppState.DOWNLOAD_FINISH) {
                showNotification(context.getResources().getString(R.string.push_noneed_download_install_notification,
                   downloaded.getAppName(context)));
                setContinueFlag(false);
                AppCoreUtils.installApk(context, downloaded);
                return true;
            } else {
                showNotification(
                   context.getResources().getString(R.string.push_noneed_download_downloaded_notification,
                      downloaded.getAppName(context)));
                return true;
            }
        }
        return false;
    }

    private void startDownload(AppItem info) {
        // When the network hint check returns false, nothing is downloaded and no toast is shown,
        // yet callers still treat the push as handled.
        if (!DownloadUtil.showDownloadHintInSpecialNetType(context)) {
            return;
        }
        String toastText = context.getResources().getString(R.string.invoker_start_download_app,
           info.getAppName(context));
        // Marks the item with the CLOUDPUSH source. The download itself is requested below by URI,
        // app name and the APK MIME type.
        info.setDownloadType(DownloadItem.DownloadSource.CLOUDPUSH, "");
        showNotification(toastText);
        DownloadUtil.downloadWithPath(context, info.mDownloadUri, info.getAppName(context),
           null, "application/vnd.android.package-archive", false,
           null, null, null, true);
    }

    private void showNotification(final String content) {
        // Posting to the main looper keeps Toast creation on the UI thread, even when this is
        // called from a worker thread.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                Utility.ToastUtility.showToast(context, content, false);
            }
        });
    }

    /**
     * 补齐上次缺的数据
     *
     * @return 补齐后返回的info
     */
    private AppItem mergeUpdateInfo(AppItem dbInfo, AppItem pushInfo) {

        // dbInfo is changed in place and then returned. Afterwards the stored updatable item
        // itself carries the pushed version, URLs, server signature digest, statistics and ad
        // fields.
        dbInfo.mNewVersionCode = pushInfo.mVersionCode;
        dbInfo.mNewVersionName = pushInfo.mVersionName;
        dbInfo.mDownloadUri = pushInfo.mDownloadUri;
        dbInfo.mDownloadUrlHost = pushInfo.mDownloadUrlHost;
        dbInfo.mServerSignmd5 = pushInfo.getSignMd5(context);

        String pushUri = pushInfo.getPatchDownloadUrl();
        long pushSize = pushInfo.getPatchSize();
        // A pushed patch replaces the stored one only when it has a URL and a positive size.
        // Otherwise the stored patch is cleared, so the item keeps no patch path or size from an
        // earlier version.
        if (!TextUtils.isEmpty(pushUri) && pushSize > 0) {
            dbInfo.setPatchDownloadPath(pushUri);
            dbInfo.setPatchSize(pushSize);
        } else {
            dbInfo.setPatchDownloadPath("");
            dbInfo.setPatchSize(0);
        }
        dbInfo.setNewPackageSize(pushInfo.getNewPackageSize());
        dbInfo.mtj = pushInfo.mtj;
        dbInfo.mAdvParam = pushInfo.mAdvParam;
        dbInfo.setChangeLog(pushInfo.getChangeLog());
        dbInfo.setUpdatebleDate(pushInfo.getupdatebleDate());
        dbInfo.setAppName(pushInfo.getAppName(context));
        // The refresh broadcast is sent after all fields are merged and before the caller starts
        // the update download.
        AppCoreUtils.sendBroadcastRefreshDataset(context);
        return dbInfo;
    }


}

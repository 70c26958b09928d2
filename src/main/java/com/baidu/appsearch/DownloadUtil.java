/*
 * Starts downloads through DownloadManager, keeps AppManager's download list in step with them,
 * decides before a download whether the current network allows it, and reports download events to
 * statistics endpoints. Most start paths build a Download record and call DownloadManager.start to
 * get an id. They then create or refresh an AppItem, keyed by package and version or by file name
 * and id, and register it with AppManager. Report URLs are built from a configured base plus item
 * parameters and SDK fields, then handed to sendDownloadStatistic, which queues them for one
 * background worker that sends them after a short delay. The network check mostly ends in the
 * OrderDownloadCallback's onContinue or onStop, or in queuing the item until wifi.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.appsearch.common.AppResources;
import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.config.properties.PropertyManager;
import com.baidu.megapp.maruntime.Download;
import com.baidu.appsearch.downloads.DownloadConfirmActivity;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.downloads.DownloadManagerProxy;
import com.baidu.appsearch.downloads.DownloadSettings;
import com.baidu.appsearch.downloads.db.DownloadInfo2;
import com.baidu.appsearch.downloads.db.DownloadInfoDb;
import com.baidu.appsearch.freeflow.FreeFlowManager;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.lib.ui.DialogBuilder;
import com.baidu.appsearch.lib.ui.Showable;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.module.CommonAppInfo;
import com.baidu.appsearch.module.DownloadItem;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.module.SilentAppInfo;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.AppState;
import com.baidu.appsearch.myapp.MyAppConstants;
import com.baidu.appsearch.myapp.UpdatePrefs;
import com.baidu.appsearch.requestor.RequestManager;
import com.baidu.appsearch.requestor.ResponseListener;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.ui.TextCheckBox;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.AppUtils;
import com.baidu.appsearch.util.ConfigUrlProvider;
import com.baidu.appsearch.util.DocumentTreeStore;
import com.baidu.appsearch.util.JumpUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.uriext.UriHelper;
import com.baidu.down.common.DownDetail;
import com.baidu.down.common.StatisticInfo;
import com.baidu.down.common.UrlDNSInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

@Keep
public final class DownloadUtil {
    /**
     * Intent extra keys that startInstallFromOtherApps puts on the intent it sends to
     * DownloadConfirmActivity.
     */
    public static final String DOWNLOAD_CONFIRM_URL = "url";
    public static final String DOWNLOAD_CONFIRM_FILENAME = "filename";
    public static final String DOWNLOAD_CONFIRM_APPNAME = "appname";
    public static final String DOWNLOAD_CONFIRM_PACKAGENAME = "packagename";
    public static final String DOWNLOAD_CONFIRM_SIZE = "size";
    public static final String DOWNLOAD_CONFIRM_ICONURL = "iconurl";
    /**
     * Carries the caller's quitop value; it is added to the detail-page bundle or to the confirm
     * intent, depending on the path taken.
     */
    public static final String EXTRA_KEY_QUIT_DIRECTLY = "quitop";
    public static final String EXTRA_INTENT_FROM_SEARCHBOX_DOWNLOAD = "startFromSearchBoxDownload";
    public static final int PERCENT100 = 100;
    private static final String TAG = "DownloadUtil";
    private static final boolean DEBUG = false;
    /**
     * Milliseconds the worker waits before draining, so URLs queued in quick succession go out in
     * one run.
     */
    private static final long DOWNLOAD_STATISTIC_DELAYED_TIME = 100L;

    /**
     * Shared between every caller and the worker; a ConcurrentLinkedQueue lets callers add from
     * any thread while the worker polls.
     */
    private static Queue<String> downloadstisticUrlQueue = new ConcurrentLinkedQueue<String>();

    /**
     * The current worker, read and replaced only under the StatisticThread.class lock; a new one
     * is made when none exists or the last has ended.
     */
    private static StatisticThread statisticThread = null;

    private DownloadUtil() {

    }
    
    /**
     * Shortcut with no save path, no package, icon or display name, and visible set to true.
     */
    public static long downloadWithPath(Context context, String url, String fileName, String type,
            boolean isHints) {
        return downloadWithPath(context, url, fileName, type, isHints, null);
    }
    
    /**
     * Adds a package name; path, icon and display name stay null, and visible is true.
     */
    public static long downloadWithPath(Context context, String url, String fileName, String type,
            boolean isHints, String packageName) {
        return downloadWithPath(context, url, fileName, null, type, isHints, packageName, null, null, true);
    }
    
    /**
     * Path variant with isHint false, no package, icon or name, and visible true; only the APK
     * mimetype registers an AppItem.
     */
    public static long downloadWithPath(Context context, String url, String fileName, String path, String type) {
        return downloadWithPath(context, url, fileName, path, type, false, null, null, null, true);
    }

    /**
     * Starts a download of an arbitrary URL tagged "outsidedownload", limited to wifi and without
     * content-type checking, and returns the manager's id. For the APK mimetype it also registers
     * a WAITINGDOWNLOAD AppItem whose key combines fileName with the new id, so the id has to
     * exist before that key is built. Bit 8 of the item's flag follows visible. Other mimetypes
     * get no AppItem and are tracked only by the manager.
     */
    public static long downloadWithPath(Context context, String url, String fileName, String path, String type,
            boolean isHint, String packageName, String iconUrl, String appName, boolean visible) {
        Download download = new Download();
        download.setUri(url);
        download.setVisibility(Download.VISIBILITY_VISIBLE);
        download.setMimetype(type);
        download.set_data(fileName);
        download.setIs_hint(isHint);
        // Wifi-only and no content-type check are fixed for every download started here.
        download.setWifiOnly(true);
        download.setCheckContentType(false);
        // A null or empty path leaves the saved path unset on the record.
        if (!TextUtils.isEmpty(path)) {
            download.setSaved_path_for_user(path);
        }
        
        // "outsidedownload" separates these records from app downloads ("common",
        // "silentdownload") and the update type strings.
        download.mDownloadType = "outsidedownload";
        long downloadId = DownloadManager.getInstance(context.getApplicationContext()).start(
                download);

        // The key embeds the id returned by start, so it can only be set afterwards, on the local
        // Download object.
        download.setSaved_source_key_user(AppCoreUtils.generateAppItemKey(fileName, (int) downloadId));
        
        // Only package archives become AppItems; the comparison is exact, so any other mimetype
        // string skips this block.
        if (TextUtils.equals(type, "application/vnd.android.package-archive")) {
            AppItem app = new AppItem();
            app.mDownloadUri = url;
            app.setAppName(fileName);
            app.setState(AppState.WAITINGDOWNLOAD);
            // Bit 8 (value 8L) is set when visible and cleared otherwise; every other bit of the
            // default flag is kept.
            long flag = app.getFlag();
            if (visible) {
                app.setFlag(flag | 8L);
            } else {
                app.setFlag(flag & (~8L));
            }
            // Optional fields are copied only when non-empty, so a non-empty appName replaces the
            // file-name title set above.
            if (!TextUtils.isEmpty(packageName)) {
                app.setPackageName(packageName);
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                app.mIconUri = iconUrl;
            }
            if (!TextUtils.isEmpty(appName)) {
                app.setAppName(appName);
            }
            // Same fileName-plus-id key as the Download record, which links the list entry to this
            // download.
            app.setKey(AppCoreUtils.generateAppItemKey(fileName, (int) downloadId));
            app.mDownloadId = downloadId;
            app.mIsHints = isHint;
            AppManager.getInstance(context.getApplicationContext()).refreshDownloadList(app);
        }
        return downloadId;
    }

    /**
     * Splits fullPath at its last slash: "/sdcard/dl/a.apk" gives path "/sdcard/dl/" and name
     * "a.apk". With no slash, lastIndexOf is -1, so the path is empty and the whole string is the
     * name. No AppItem is registered, so the download is tracked only by the manager.
     */
    public static long downloadWithUrl(Context context, String url, String fullPath, String type) {
        int index_path = fullPath.lastIndexOf("/");
        String pathName = fullPath.substring(index_path + 1);
        String path = fullPath.substring(0, index_path + 1);

        Download download = new Download();
        download.setUri(url);
        download.setVisibility(Download.VISIBILITY_VISIBLE);
        download.setMimetype(type);
        download.set_data(pathName);
        download.setSaved_path_for_user(path);
        download.setWifiOnly(true);
        download.setCheckContentType(false);
        download.mDownloadType = "outsidedownload";
        long downloadId = DownloadManager.getInstance(context.getApplicationContext()).start(
                download);
        return downloadId;
    }

    /**
     * Returns true without checking when the item is already in the download list. Otherwise it
     * needs room for what running downloads still need (second element of
     * getCurrentDownloadsStorageNeed, 0 if null) plus 1.3 times this file, and at least 20 MiB
     * free. Example: 104857600 pending plus 1.3 × 10485760 gives 118489088; with 115343360 bytes
     * free the check fails. On failure a visible download opens DownloadDialogActivity with
     * content type 15 and returns false.
     */
    private static boolean checkPathSpaceAvailable(Context context, AppItem appInfo) {
        if (AppManager.getInstance(context).getDownloadApp(appInfo.getKey()) != null) {
            return true;
        }
        // The path comes from a Download built exactly as download() would build it, so the space
        // check measures the real destination.
        CommonAppInfo fileInfo = AppCoreUtils.transformAppItemToAppInfo(context, appInfo);
        Download download = DownloadUtil.createDownloadFromAppInfo(context, fileInfo);
        String path = DownloadManager.getInstance(context)
                .generateDownloadPath(download);
        long availableSpace = DocumentTreeStore.getAvailableSpace(path);
        long[] downloadingSizes = DownloadManager.getInstance(context).getCurrentDownloadsStorageNeed();
        long needSpace = downloadingSizes == null ? 0 : downloadingSizes[1];
        // The compound assignment narrows the double product back to long, e.g. 1.3 × 10485760
        // adds 13631488.
        needSpace += 1.3 * fileInfo.mSizeB;
        // Invisible downloads never show the dialog and always pass, whatever the free space.
        if (download.isVisible()
                && (availableSpace < needSpace || availableSpace < (1024 * 1024 * 20))) {
            Intent intent = new Intent(context, DownloadDialogActivity.class);
            intent.putExtra("CONTENT_TYPE", 15);
            intent.putExtra("APP_NAME", fileInfo.mSname);
            intent.putExtra("APP_SIZE", fileInfo.mSizeB);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return false;
        }
        return true;
    }
    
    /**
     * Returns -1 for a null item, or when the space check fails, in which case the check has
     * already shown its dialog for visible downloads. Otherwise it delegates to the two-argument
     * form.
     */
    public static long downloadWithAppItem(Context context, AppItem appItem, boolean checkspace) {
        if (appItem == null) {
            return -1L;
        }
        if (checkspace) {
            if (checkPathSpaceAvailable(context, appItem)) {
                return downloadWithAppItem(context, appItem);
            }
            return -1L;
        }
        return downloadWithAppItem(context, appItem);
    }
    
    /**
     * Converts the item to a CommonAppInfo and starts it through download(). Silent items use a
     * SilentAppInfo with the silent flag copied, so createDownloadFromAppInfo tags them
     * "silentdownload". The result, -1 included, is written back to newapp.mDownloadId.
     */
    public static long downloadWithAppItem(Context context, AppItem newapp) {
        CommonAppInfo appInfo = null;
        if (newapp.isSilentDownload()) {
            appInfo = new SilentAppInfo();
            AppCoreUtils.transformAppItemToAppInfo(context, newapp, appInfo);
            ((SilentAppInfo) appInfo).isSilentDownload = newapp.isSilentDownload();
        } else {
            appInfo = AppCoreUtils.transformAppItemToAppInfo(context, newapp);
        }
        // The source is UNKNOWN here; the item's own download type travels separately in
        // mDownloadTypeContent.
        appInfo.mDownloadType = DownloadItem.DownloadSource.UNKNOWN;
        appInfo.mDownloadTypeContent = newapp.getDownloadType();
        return newapp.mDownloadId = download(context, appInfo);
    }

    /**
     * Starts a download for appInfo, registers or refreshes the matching AppItem and queues a
     * "webdownload" report. Returns -1 for a null context or info or an invalid URL. It returns
     * the existing id without starting anything when the list already holds an item for mKey with
     * a non-negative id, so repeated calls do not duplicate downloads.
     */
    public static long download(Context context, CommonAppInfo appInfo) {
       
        if (appInfo == null || context == null || !isUrlValidate(appInfo.mDownloadUrl)) {
            return -1;
        }

        AppItem tempApp = AppManager.getInstance(context).getDownloadApp(appInfo.mKey);
        // Only a non-negative id counts as running; an entry holding a negative id is started
        // again below.
        if (tempApp != null && tempApp.mDownloadId >= 0) {
            return tempApp.mDownloadId;
        }

        boolean noPlaySpeedFireAnim = appInfo.mNoPlaySpeedFireAnim;

        Download download = createDownloadFromAppInfo(context, appInfo);
        long downloadId = DownloadManager.getInstance(context).start(download);
        
        // The list entry is keyed by package name and version code. An existing entry is reused
        // and overwritten field by field; otherwise a fresh AppItem is made.
        String uniqueKey = AppCoreUtils.generateAppItemKey(appInfo.mPackageName, appInfo.mVersionCode);
        Map<String, AppItem> downloadList = AppManager.getInstance(context).getDownloadAppList();
        AppItem newapp = downloadList.get(uniqueKey);
        if (newapp == null) {
            newapp = new AppItem();
        }
        
        newapp.mNoPlaySpeedFireAnim = noPlaySpeedFireAnim;
        newapp.setPackageName(appInfo.mPackageName);
        newapp.setAppName(appInfo.mSname);
        newapp.mDownloadId = downloadId;
        newapp.mVersionName = appInfo.mVersionName;
        newapp.mIconUri = appInfo.mIconUrl;
        newapp.mVersionCode = appInfo.mVersionCode;
        newapp.mtj = appInfo.mTj;
        newapp.mAdvParam = appInfo.mAdvParam;
        newapp.setSignMd5(appInfo.mSignmd5);

        newapp.mDownloadUri = appInfo.mDownloadUrl;
        newapp.mDownloadUrlHost = appInfo.mDownloadUrlHost;
        // Records both the source enum and the manager-level type string chosen by
        // createDownloadFromAppInfo.
        newapp.setDownloadType(appInfo.mDownloadType, download.mDownloadType);

        // Built from the same package and version code as uniqueKey above, since mVersionCode was
        // just copied from appInfo.
        newapp.setKey(AppCoreUtils.generateAppItemKey(appInfo.mPackageName, newapp.mVersionCode));
        newapp.mSizeB = appInfo.mSizeB;

        newapp.mFpram = appInfo.mFromParam;
        newapp.setNewPackageName(appInfo.mNewPackageName);
        newapp.setWifiOrderDownload(appInfo.mWifiOrderDownload);
        newapp.setApksize(appInfo.mSize);
        newapp.setState(AppState.WAITINGDOWNLOAD);
        newapp.mCheckCode = appInfo.mCheckCode;
        newapp.mAutoOpen = appInfo.mAutoOpen;
        newapp.mAutoIntent = appInfo.mAutoIntent;
        newapp.mUpdateAutoOpen = appInfo.mUpdateAutoOpen;
        newapp.mAutoStartTime = appInfo.mAutoStartTime;
        newapp.mAutoEndTime = appInfo.mAutoEndTime;
        newapp.addExtraJson("autoopen", appInfo.mAutoOpen);
        // Registration happens before the signature lookup and the state notification below, so
        // listeners see an entry already in the list.
        AppManager.getInstance(context).refreshDownloadList(newapp);
        // uniqueKey now follows the key set on newapp and is used for the notification.
        uniqueKey = newapp.getKey();
        // Looks for an installed app with the same package, caches its signature MD5 on it if
        // empty, and copies it into mServerSignmd5. Only the first match is used.
        for (AppItem app : AppManager.getInstance(context).getInstalledAppList().values()) {
            if (app.getPackageName().equals(newapp.getPackageName())) {
                if (TextUtils.isEmpty(app.getSignMd5(context))) {
                    app.setSignMd5(app.getSignMd5(context));
                }
                newapp.mServerSignmd5 = app.getSignMd5(context);
                break;
            }
        }
        newapp.setApksize(appInfo.mSize);
        AppManager.getInstance(context)
                .notifyAppStateChanged(uniqueKey, AppState.WAITINGDOWNLOAD);
        // Report URL: the configured "webdownload" base, item parameters, the new download id as
        // did, then SDK fields. It is sent asynchronously through the queue, so this method
        // returns without waiting.
        String statistics_url = ConfigUrlProvider.getInstance(context).getUrl("webdownload");
        statistics_url = addStatisticPramas(context, statistics_url, appInfo);
        statistics_url += "&did=" + newapp.mDownloadId;
        statistics_url += getStatisticInfoFromSDK(context, newapp.mDownloadId, newapp.mDownloadUri);
        sendDownloadStatistic(context, statistics_url);
        return downloadId;
    }
    
    /**
     * Builds the manager record for an APK. The mimetype is fixed to the package archive type, the
     * file name comes from getFileName, the source key is mKey, downloads are wifi-only, and the
     * size string and statistics params are copied. Returns null for null info.
     */
    public static Download createDownloadFromAppInfo(Context context, CommonAppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        Download download = new Download();
        download.setUri(appInfo.mDownloadUrl);
        download.setUri_host(appInfo.mDownloadUrlHost);
        download.setMimetype("application/vnd.android.package-archive");
        download.set_data(getFileName(appInfo.mSname, appInfo.mVersionName));
        download.setSaved_source_key_user(appInfo.mKey);
        download.setWifiOnly(true);
        download.mFromParam = appInfo.mFromParam;
        download.mTj = appInfo.mTj;
        download.mAdvParam = appInfo.mAdvParam;
        download.mSize = appInfo.mSize;
        // "silentdownload" only for a SilentAppInfo flagged silent; every other input, a
        // non-silent SilentAppInfo included, is "common".
        if (appInfo instanceof SilentAppInfo && ((SilentAppInfo) appInfo).isSilentDownload) {
            download.mDownloadType = "silentdownload";
        } else {
            download.mDownloadType = "common";
        }
        // Priority 2 is set only when the app manager already knows the key and marks that item as
        // a wifi-order download.
        AppItem tempApp = AppManager.getInstance(context).getAllApps().getValue(appInfo.mKey);
        if (tempApp != null && tempApp.isWifiOrderDownload()) {
            download.setPriority(2);
        }
        // Total bytes come from mSizeB; getFileSize falls back to parsing the mSize string when
        // this is not positive.
        download.setTotal_bytes(appInfo.mSizeB);
        return download;
    }
    
    /**
     * Stores the statistics params on app, runs the list form for it alone and returns
     * app.mDownloadId as the list form leaves it.
     */
    public static long updateDownload(Context context, AppItem app, String fpram, String advparam) { 
        List<AppItem> list = new ArrayList<AppItem>();
        app.mFpram = fpram;
        app.mAdvParam = advparam;
        list.add(app);
        updateDownload(context, list);
        return app.mDownloadId;
    }
    
    /**
     * Splits the items into two groups. Updates whose key is in the updatable list are batched;
     * everything else goes through downloadWithAppItem one by one. The batch starts in one manager
     * call, ids are paired with items by position, and each item gets a type and a report before
     * all are registered with AppManager. If registration fails, every batch download is
     * cancelled. Null entries are logged and skipped; a null context or empty list does nothing.
     */
    public static void updateDownload(final Context context, List<AppItem> appItems) {
        if (Utility.ListUtil.isEmpty(appItems) || context == null) {
            return;
        }

        final ArrayList<AppItem> updateList = new ArrayList<AppItem>();
        for (AppItem update : appItems) {
            if (update == null) {
                Log.e(TAG, "download 参数错误。");
                continue;
            }

            // The key must be in the updatable list; an update flag alone sends the item down the
            // ordinary download path.
            if (update.isUpdate()
                    && AppManager.getInstance(context).getUpDatebleAppList()
                            .containsKey(update.getKey())) {
                // Set before the batch starts, so the state posted at the end is WAITINGDOWNLOAD.
                update.setState(AppState.WAITINGDOWNLOAD);
                updateList.add(update);
            } else {
                downloadWithAppItem(context, update);
            }
        }

        if (Utility.ListUtil.isEmpty(updateList)) {
            return;
        }
        // Null means the manager rejected the whole batch; nothing has been registered with
        // AppManager at this point.
        long[] downloadIds = insertUpdateDownloadIntoDownloadManager(context, updateList);
        if (downloadIds == null) {
            Log.e(TAG, "### Update download insert error!!!!");
            return;
        }

        // downloadIds[i] belongs to updateList[i], because insertUpdateDownloadIntoDownloadManager
        // builds its array in list order.
        int i = 0;
        for (AppItem item : updateList) {
            item.mDownloadId = downloadIds[i++];
                    item.mDownloadedSize = "0";
                    item.mProgress = 0;
                    // The three setDownloadType calls run in order and the last that applies wins:
                    // an item that is both smart and recommended ends as RECOMMENDUPDATE.
                    item.setDownloadType(DownloadItem.DownloadSource.UPDATE, "");
                    if (item.isSmartUpdate()) {
                        item.setDownloadType(DownloadItem.DownloadSource.SMARTUPDATE, "");
                    }

                    if (item.isNeedRecommendUpdate()) {
                        item.setDownloadType(DownloadItem.DownloadSource.RECOMMENDUPDATE, "");
                    }
                    // Smart updates report to "websmartupdatedownload" and others to
                    // "webupdatedownload". The AppItem overload of addStatisticPramas also adds
                    // did from the id just assigned.
                    String statistics_url = null;
                    if (item.isSmartUpdate()) {
                        statistics_url = ConfigUrlProvider.getInstance(context).getUrl(
                                "websmartupdatedownload");
                    } else {
                        statistics_url = ConfigUrlProvider.getInstance(context).getUrl(
                                "webupdatedownload");
                    }
                    statistics_url = addStatisticPramas(context, statistics_url, item);
                    statistics_url += getStatisticInfoFromSDK(context, item.mDownloadId,
                            item.mDownloadUri);
                    sendDownloadStatistic(context, statistics_url);
                    
                    // Adds the size saved by downloading a patch instead of the full package:
                    // values of 50000000 and 8000000 add 42000000.
                    if (item.isSmartUpdate()) {
                        UpdatePrefs.addSmartUpdateSavedSize(context,
                                item.getNewPackageSize() - item.getPatchSize());
                    }
                }

        // The reports above are already queued even if this registration fails and the downloads
        // are cancelled.
        if (!AppManager.getInstance(context).refreshDownloadList(
                AppCoreUtils.appItemList2Array(updateList))) {
             // Cancels the whole batch by its ids.
             DownloadManager.getInstance(context).cancel(downloadIds);
             Log.e(TAG, "### Insert AppManager error!!!!");
             return;
        }
        // Notifications are posted to the context's main looper, so they run on the main thread
        // after this method returns.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AppItem app : updateList) {
                    AppManager.getInstance(context).notifyAppStateChanged(app.getKey(),
                            app.getState());
                }
            }
        });
    }
    
    /**
     * Builds one Download per item in list order and starts them in one call, returning the
     * manager's ids in the same order. Smart updates fetch the patch URL with the patch mimetype
     * and a file name ending in PATCH_SUFFIX. Other updates fetch the full APK, named after the
     * new version.
     */
    private static long[] insertUpdateDownloadIntoDownloadManager(Context context,
            List<AppItem> appitems) {
        Download[] updates = new Download[appitems.size()];
        int i = 0;
        for (AppItem app : appitems) {
            Download update = new Download();
            if (app.isSmartUpdate()) {
                if (!isUrlValidate(app.getPatchDownloadUrl())) {
                    Log.e(TAG, "下载参数错误");
                }
                update.setUri(app.getPatchDownloadUrl());
            } else {
                if (!isUrlValidate(app.mDownloadUri)) {
                    Log.e(TAG, "下载参数错误");
                }
                update.setUri(app.mDownloadUri);
            }
            update.setUri_host(app.mDownloadUrlHost);

            if (app.isSmartUpdate()) {
                update.setMimetype("application/com.baidu.appsearch.patch");
                update.set_data(getFileName(app.getAppName(context), app.mNewVersionName)
                        + MyAppConstants.PATCH_SUFFIX);
            } else {
                update.setMimetype("application/vnd.android.package-archive");
                update.set_data(getFileName(app.getAppName(context), app.mNewVersionName));
            }
            // The source key ties the manager record to the AppItem's key.
            update.setSaved_source_key_user(app.getKey());
            update.setWifiOnly(true);
            update.mFromParam = app.mFilePath;
            update.mTj = app.mtj;
            update.mAdvParam = app.mAdvParam;
            update.mSize = app.getApkSize();
            // Type string precedence is smartupdate, then recommendupdate, then silentupdate, else
            // update; sendDownInstalledStatistic later matches these with contains.
            if (app.isSmartUpdate()) {
                update.mDownloadType = "smartupdate";
            } else if (app.isNeedRecommendUpdate()) {
                update.mDownloadType = "recommendupdate";
            } else if (app.isSilentUpdate()) {
                update.mDownloadType = "silentupdate";
            } else {
                update.mDownloadType = "update";
            }
            update.setTotal_bytes(app.mSizeB);
            updates[i++] = update;
        }
        return DownloadManager.getInstance(context).start(updates);
    }


    /**
     * Queues url and makes sure a worker is running. The class lock lets only one caller create a
     * worker. A new worker starts only when none exists or the previous one has ended. Null or
     * empty URLs are dropped before queuing.
     */
    public static void sendDownloadStatistic(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Added before the lock is taken, so a worker that is still draining may pick it up
        // without a new thread.
        downloadstisticUrlQueue.add(url);
        synchronized (StatisticThread.class) {
            if (statisticThread == null || !statisticThread.isAlive()) {
                if (!downloadstisticUrlQueue.isEmpty()) {
                    statisticThread = new StatisticThread(context);
                    statisticThread.start();
                }
            }
        }
    }

    /**
     * Worker that sleeps DOWNLOAD_STATISTIC_DELAYED_TIME, then drains the shared queue, issuing
     * one request per URL, and ends once the queue is empty.
     */
    private static class StatisticThread extends Thread {
        /**
         * Holds the application context rather than the caller's, because responses can arrive
         * after the calling Activity is gone.
         */
        private Context appContext = null;

        StatisticThread(Context context) {
            appContext = context.getApplicationContext();
            setName("appsearch_thread_downloadstatistic");
        }

        @Override
        public void run() {
            // An interrupt only shortens the wait; draining still follows.
            try {
                sleep(DOWNLOAD_STATISTIC_DELAYED_TIME);
            } catch (InterruptedException e) {
            }
            // Loops until the queue is empty, so URLs added while it runs are sent in the same
            // pass.
            while (!downloadstisticUrlQueue.isEmpty()) {
                String url = downloadstisticUrlQueue.poll();
                final String finalUrl = url;
                // Only URLs carrying getcode=true record a failure statistic.
                final boolean getCode = finalUrl.contains("getcode=true");
                NetRequest request = new NetRequest.HttpRequestBuilder().setUrl(finalUrl).build();
                RequestManager.getInstance().requestTypeOne(request, new ResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String statusMsg) {
                        // Expects {"result":{"code":…,"appkey":…}}; when both values are
                        // non-empty, the code is saved for that app key. Any parse error is
                        // swallowed.
                        try {
                            JSONObject jsonObject = new JSONObject(statusMsg);
                            if (jsonObject != null) {
                                jsonObject = jsonObject.optJSONObject("result");
                            }

                            if (jsonObject == null) {
                                return;
                            }
                            String code = jsonObject.optString("code");
                            String appKey = jsonObject.optString("appkey");

                            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(appKey)) {
                                AppManager.getInstance(appContext).saveDownloadSafeCode(appKey,
                                        code);
                                StatisticProcessor.addOnlyValueUEStatisticCache(appContext,
                                        "030102", appKey);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String responseString) {
                        // A null or empty body is reported as an empty string.
                        String errorInfo = TextUtils.isEmpty(responseString) ? "" : responseString;
                        if (getCode) {
                            StatisticProcessor.addValueListUEStatisticCache(appContext,
                                    "030103",
                                    String.valueOf(statusCode), errorInfo);
                        }
                    }
                });
            }
        }
    }
    /**
     * Builds a download file name. With an empty version, the name is returned unchanged.
     * Otherwise dots in the version become underscores, the listed punctuation in the name becomes
     * underscores, and the name goes through AppUtils.toPinyin. Example: name "A:B" with version
     * "1.2.3" gives toPinyin("A_B") + "_v_1_2_3".
     */
    private static String getFileName(String appName, String newVersionName) {
        if (TextUtils.isEmpty(newVersionName)) {
            return appName;
        }
        newVersionName = newVersionName.replace('.', '_');
        // The character class covers ASCII and full-width brackets, colons, commas, slashes,
        // quotes and other symbols that are unsafe in file names.
        String pattern = "[()（）.,：:\\-|^$#_，。：=、/+《》<>*?？‘“”''\"\"]";
        appName = appName.replaceAll(pattern, "_");
        return AppUtils.toPinyin(appName) + "_v_" +
        		newVersionName;
    }

    /**
     * Uses a CommonDialog builder on the same context.
     */
    public static void showDownloadHintInSpecialNetType(Context context, OrderDownloadCallback cb) {
        showDownloadHintInSpecialNetType(context, new CommonDialog.Builder(context), cb);
    }
    
    /**
     * Decides whether a download may proceed on the current network. It answers through
     * callback.onContinue or onStop, or, from the dialog's order button on wifi, starts the
     * download itself. Without network the item is queued for wifi when ordering is enabled and no
     * remembered choice of 1 exists, then stopped. On wifi it continues. With ordering disabled, a
     * wifi-only setting stops it with a two-line toast; otherwise it continues on mobile data.
     * With ordering enabled, the remembered status decides.
     */
    public static void showDownloadHintInSpecialNetType(final Context context, DialogBuilder dialogBuider, 
            final OrderDownloadCallback callback) {
        if (dialogBuider == null) {
            return;
        }
        // A null item returns without calling the callback.
        if (callback.mAppItem == null) {
            return;
        }

        // Remembered choice: the dialog checkbox stores 0 with the order button and 1 with the go
        // button; a value below 0 means nothing is stored.
        final int status = CommonConstants.getWifiOrderDownloadStatus(context);
        if (!Utility.StreamReader.isNetworkAvailable(context.getApplicationContext())) {
            if (!DownloadSettings.getInstance(context).getBooleanSetting(
                    "wifiorderdown_enable")) {
                Utility.ThemeAttrHelper.showToast(context.getApplicationContext(),
                        AppResources.string.downloadall_network_not_aviliable, true);
            } else {
                // Status 1 means mobile data was chosen earlier, so the item is not queued for
                // wifi.
                if (status == 1) {
                    Utility.ThemeAttrHelper.showToast(context.getApplicationContext(),
                            AppResources.string.wifi_download_order_toast2, true);
                } else {
                    Utility.ThemeAttrHelper.showToast(context, AppResources.string.wifi_download_order_toast, true);
                    AppManager.getInstance(context).putWifiOrderDown(callback.mAppItem);
                }
            }
            StatisticProcessor.addValueListUEStatisticCache(context,
                    "012765", callback.mAppItem.getKey());
            callback.onStop();
            return;
        }
        if (Utility.StreamReader.isWifi(context.getApplicationContext())) {
            callback.onContinue();
            return;
        }
        if (!DownloadSettings.getInstance(context).getBooleanSetting(
                "wifiorderdown_enable")) {
            if (CommonConstants.isWifiDownloadEnabled(context)) {
                showSpecialToast(context, AppResources.string.wifi_download_cannt_conitue_toast);
                callback.onStop();
                return;
            }

            Utility.ThemeAttrHelper.showToast(context.getApplicationContext(),
                    AppResources.string.download_used_data, true);
            // Marks the mobile-data notice as shown; the boolean overload checks the same flag.
            DownloadManager.getInstance(context).setMobileNetDownloadIndicated(true);
            callback.onContinue();
            return;
        }
        // No remembered choice: ask in a dialog.
        if (status < 0) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog_checkbox layout supplies the TextCheckBox set up below.
            View view = inflater.inflate(AppResources.layout.dialog_checkbox, null);
            String msg;
            
            // The free-flow text and a click handler for the buy-card URL are used only when free
            // flow is off and the server property enables that dialog.
            if (!FreeFlowManager.getInstance(context).isFreeFlowEnabled()
                    && PropertyManager.getInstance(context).getBoolean(
                            "service_config_free_flow_dialog", false)) {
                msg = context.getString(AppResources.string.wifi_download_freeflow_msg, context
                        .getResources().getString(AppResources.string.freeflow_msg));
                dialogBuider.withOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String buyCardUrl = FreeFlowManager.getInstance(context).getBuycardUrl();
                        // With no buy-card URL configured, the click does nothing.
                        if (TextUtils.isEmpty(buyCardUrl)) {
                            return;
                        }

                        MessageEvent message = new MessageEvent(4,
                                buyCardUrl);
                        JumpUtils.open(context, message);
                        StatisticProcessor.addOnlyKeyUEStatisticCache(context, "030802");
                    }
                });
            } else {
                msg = context.getResources().getString(AppResources.string.wifi_download_order_dialog_msg);
            }

            // The checkbox starts unchecked on every call; its state is read when a button is
            // clicked.
            final TextCheckBox checkbox = (TextCheckBox) view.findViewById(AppResources.id.checkbox);
            checkbox.setChecked(false);
            checkbox.setText(AppResources.string.remember_my_choice);
            checkbox.setCheckClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StatisticProcessor.addValueListUEStatisticCache(context,
                            "012762",
                            callback.mAppItem.getKey());
				}
			});
            // Order is the positive button and go the negative. A search-key release is swallowed,
            // and cancelling only records a statistic.
            dialogBuider.withTitleId(AppResources.string.wifi_download_dialog_title)
                    .withCustomView(view)
                    .withMessage(msg)
                    .withPositiveButton(AppResources.string.wifi_download_order_dialog_order,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StatisticProcessor.addValueListUEStatisticCache(context,
                                            "012761",
                                            callback.mAppItem.getKey());
                                    Utility.ThemeAttrHelper.showToast(context.getApplicationContext(),
                                            AppResources.string.wifi_download_order_ok, true);
                                    // Remembered as 0, so later calls queue for wifi without
                                    // asking.
                                    if (checkbox.isChecked()) {
                                        CommonConstants.setWifiOrderDownloadStatus(context, 0);
                                    }
                                    // On wifi at click time, the download starts here. Items in
                                    // WILLDOWNLOAD go through updateDownload or
                                    // downloadWithAppItem, and others are redownloaded. Off wifi,
                                    // the item is queued for wifi and the callback stopped.
                                    if (Utility.StreamReader.isWifi(context)) {
                                        if (callback.mAppItem.getState() == AppState.WILLDOWNLOAD) {
                                            if (callback.mAppItem.isUpdate()) {
                                                updateDownload(context, callback.mAppItem,
                                                        callback.mAppItem.mFpram,
                                                        callback.mAppItem.mAdvParam);
                                            } else {
                                                downloadWithAppItem(context, callback.mAppItem);
                                            }
                                        } else {
                                            AppManager.getInstance(context).redownload(
                                                    callback.mAppItem);
                                        }
                                    } else {
                                        AppManager.getInstance(context).putWifiOrderDown(
                                                callback.mAppItem);
                                        callback.onStop();
                                    }
                                }
                            })

                    .withNegativeButton(AppResources.string.wifi_download_order_dialog_go,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // If the network was lost between showing the dialog and the
                                    // click, the item is queued for wifi instead of continuing.
                                    if (!Utility.StreamReader.isNetworkAvailable(context
                                            .getApplicationContext())) {
                                        Utility.ThemeAttrHelper.showToast(context.getApplicationContext(),
                                                AppResources.string.wifi_download_order_toast, true);
                                        AppManager.getInstance(context).putWifiOrderDown(
                                                callback.mAppItem);
                                        callback.onStop();
                                        return;
                                    }
                                    // Remembered as 1, so later calls continue on mobile data
                                    // without asking.
                                    if (checkbox.isChecked()) {
                                        Utility.ThemeAttrHelper.showToast(context.getApplicationContext(),
                                                AppResources.string.mobilenet_download_toast, true);
                                        CommonConstants.setWifiOrderDownloadStatus(context, 1);
                                    }
                                    StatisticProcessor.addValueListUEStatisticCache(context,
                                            "012760",
                                            callback.mAppItem.getKey());
                                    callback.onContinue();
                                }
                            }).withPositiveButtonStyle(2)
                    .withOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // swallow the search key on release
                            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                            }
                            return false;
                        }

                    })
                    .withOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            StatisticProcessor.addValueListUEStatisticCache(context,
                                    "012763",
                                    callback.mAppItem.getKey());
                        }
                    });
            
            // With free flow on, the built dialog is not shown; the download continues at once
            // with a fixed toast. Exceptions while showing are ignored.
            final Showable dialog = dialogBuider.create();
            try {
                if (FreeFlowManager.getInstance(context).isFreeFlowEnabled()) {
                    callback.onContinue();
                    Utility.ThemeAttrHelper.showToast(context.getApplicationContext(), "本次下载免流量", true);
                } else {
                    dialog.show();                    
                }
            } catch (Exception e) {
            }
            // Recorded whether or not the dialog was shown.
            StatisticProcessor.addValueListUEStatisticCache(context, 
                    "012759", callback.mAppItem.getKey());

        } else if (status == 0) {
            // Status 0: the remembered choice is to wait for wifi.
            Utility.ThemeAttrHelper.showToast(context.getApplicationContext(), AppResources.string.wifi_download_order_ok,
                    true);
            AppManager.getInstance(context).putWifiOrderDown(callback.mAppItem);
            callback.onStop();
        } else if (status == 1) {
            // Status 1: continue on mobile data after a toast.
            Utility.ThemeAttrHelper.showToast(context.getApplicationContext(),
                    AppResources.string.mobilenet_download_toast, true);
            callback.onContinue();
        }
    }
    
    /**
     * Returns false only when wifi-only downloading is enabled and the device is online but not on
     * wifi, after showing the two-line toast. With wifi-only off and the device on mobile data, it
     * shows the mobile-data toast once, tracked by the manager's indicated flag, and returns true.
     * No network returns true.
     */
    public static boolean showDownloadHintInSpecialNetType(Context context) {

        boolean isTemp = true;
        if (!CommonConstants.isWifiDownloadEnabled(context.getApplicationContext())) {
            if (Utility.StreamReader.isNetworkAvailable(context.getApplicationContext())
                    && !Utility.StreamReader.isWifi(context.getApplicationContext())) {

                if (!DownloadManager.getInstance(context).isMobileNetDownloadIndicated()) {
                    Utility.ThemeAttrHelper.showToast(context.getApplicationContext(),
                            AppResources.string.mobilenet_download_toast,
                            false);
                    DownloadManager.getInstance(context).setMobileNetDownloadIndicated(true);
                }
            }
        } else {
            if (Utility.StreamReader.isNetworkAvailable(context.getApplicationContext())) {
                if (!Utility.StreamReader.isWifi(context.getApplicationContext())) {
                    isTemp = false;
                    showSpecialToast(context, AppResources.string.wifi_download_cannt_conitue_toast);
                    return isTemp;
                }

            }
        }

        return isTemp;
    }

    /**
     * Shows the resource text as a two-line custom toast, split at commas: "a,b" shows lines "a"
     * and "b", but "a,b,c" or text without a comma shows nothing. Errors while inflating or
     * showing are swallowed.
     */
    public static void showSpecialToast(Context context, int resId2) {
        String[] msgs = context.getResources().getString(resId2).split(",");
        if (msgs.length != 2) {
            return;
        }
        try {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(AppResources.layout.download_toast_twoline_layout, null);
            TextView tv = (TextView) view.findViewById(AppResources.id.first_line);
            TextView tv2 = (TextView) view.findViewById(AppResources.id.second_line);
            tv.setText(msgs[0]);
            tv2.setText(msgs[1]);
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Throwable t) {
        }
    }

    /**
     * Delegates to URLUtil.isValidUrl, which returns false for null or empty input.
     */
    public static boolean isUrlValidate(String url) {
        return URLUtil.isValidUrl(url);
    }
    
    /**
     * Appends to the base by plain concatenation: mTj as is, then &f and &adv_item when present,
     * &totalsize every time, and &operatorwifi on wifi. Parameters already in the base are not
     * replaced, unlike in the AppItem overload.
     */
    public static String addStatisticPramas(Context context, String statisticsUrl,
            CommonAppInfo infoItem) {

        String statisticsPramas = statisticsUrl;
        if (!TextUtils.isEmpty(infoItem.mTj)) {
            statisticsPramas += infoItem.mTj;
        }
        if (!TextUtils.isEmpty(infoItem.mFromParam)) {
            statisticsPramas += "&f=" + infoItem.mFromParam;
        }
        if (!TextUtils.isEmpty(infoItem.mAdvParam)) {
            statisticsPramas += "&adv_item=" + infoItem.mAdvParam;
        }
        statisticsPramas += "&totalsize=" + infoItem.mSize;
        if (Utility.StreamReader.isWifi(context)) {
            statisticsPramas += "&operatorwifi=" + Utility.StreamReader.getOperatorWifi(context);
        }
        return statisticsPramas;
    }

    /**
     * Adds the same parameters for an AppItem. After mtj is appended, the URL is parsed by
     * UriHelper and each parameter replaces any existing one, so the base's own f, type or did are
     * overridden. f is set when mFpram is non-empty or the item is an update or a silent download,
     * and it carries mFpram as is. totalsize and did are set every time.
     */
    public static String addStatisticPramas(Context context, String statisticsUrl, AppItem infoItem) {

        String statisticsPramas = statisticsUrl;
        if (!TextUtils.isEmpty(infoItem.mtj)) {
            statisticsPramas += infoItem.mtj;
        }

        UriHelper uriHelper = new UriHelper(statisticsPramas);
        if (!TextUtils.isEmpty(infoItem.mFpram) || infoItem.isUpdate()
                || infoItem.isSilentDownload()) {
            uriHelper.addParameterReplaceIfExist("f", infoItem.mFpram);
            if (infoItem.isUpdate()) {
                uriHelper.addParameterReplaceIfExist("type", "update");
            }
            if (infoItem.isSmartUpdate()) {
                uriHelper.addParameterReplaceIfExist("updatetype", "smartupdate");
            }
            if (infoItem.isSilentDownload()) {
                uriHelper.addParameterReplaceIfExist("downloadtype", "silent");
            }
        }
        if (!TextUtils.isEmpty(infoItem.mAdvParam)) {
            uriHelper.addParameterReplaceIfExist("adv_item", infoItem.mAdvParam);
        }
        uriHelper.addParameterReplaceIfExist("totalsize", infoItem.getApkSize());
        // Flag bit 16 adds rehttps=1.
        if (infoItem.hasFlag(16L)) {
            uriHelper.addParameterReplaceIfExist("rehttps", "1");
        }
        if (Utility.StreamReader.isWifi(context)) {
            uriHelper.addParameterReplaceIfExist("operatorwifi", Utility.StreamReader.getOperatorWifi(context));
        }
        uriHelper.addParameterReplaceIfExist("did", String.valueOf(infoItem.mDownloadId));
        return uriHelper.toString();
    }

    /**
     * Reports a failed download to "downerror_statistic". It adds encoded timing and the first
     * line of the failure reason from the download database, and retry type, exception and DNS
     * info from the manager. It also adds current and total bytes, SDK fields and the encoded
     * download URL. Fields whose source record is missing are left out.
     */
    public static void sendDownloadeErrorStatistic(Context context, AppItem item) {

        String statisticsUrl = ConfigUrlProvider.getInstance(context)
                .getUrl("downerror_statistic");
        statisticsUrl = DownloadUtil.addStatisticPramas(context,
                statisticsUrl, item);

        DownloadInfo2 downloadInfo2 = DownloadInfoDb.getInstance(context).queryById(
                String.valueOf(item.mDownloadId));
        if (downloadInfo2 != null) {
            statisticsUrl += "&timestat="
                    + UriHelper
                            .getEncodedValue(downloadInfo2.getDownloadAllTime());
            String failedReason = downloadInfo2.getFailedReason();
            if (!TextUtils.isEmpty(failedReason)) {
                // Only the first line is sent: a reason of "timeout\nat …" gives
                // shorterrmsg=timeout, encoded.
                String[] failedInfo = failedReason.split("\n");
                if (failedInfo != null && failedInfo.length > 0) {
                    statisticsUrl += "&shorterrmsg="
                            + UriHelper
                                    .getEncodedValue(failedInfo[0]);
                }
            }
        }
        Download info = DownloadManager
                .getInstance(context)
                .getDownloadInfo(item.mDownloadId);
        if (info != null && info.mDownDetail != null) {
            statisticsUrl += "&rtyt=" + info.mDownDetail.retryType;
            if (!TextUtils.isEmpty(info.mDownDetail.retryException)) {
                statisticsUrl += "&expn=" + info.mDownDetail.retryException;
            }
            String domainNameAndIpFromDownDetail = getDomainNameAndIpFromDownDetail(info.mDownDetail);
            if (!TextUtils.isEmpty(domainNameAndIpFromDownDetail)) {
                // dti is added only when at least one DNS entry exists.
                statisticsUrl +=  "&dti=" +domainNameAndIpFromDownDetail;
            }
        }
        if (info != null) {
            statisticsUrl += "&csize=" + info.getCurrent_bytes() + "&tsize="
                    + info.getTotal_bytes();
        }
        statisticsUrl += getStatisticInfoFromSDK(context, item.mDownloadId, item.mDownloadUri);
        statisticsUrl += "&downurl=" + UriHelper.getEncodedValue(item.mDownloadUri);
        sendDownloadStatistic(context, statisticsUrl);
    }
    
    /**
     * Reports to "downinstalled_statistic" with ccret=3 only when a database record exists for the
     * download and its timing string contains "i_"; otherwise nothing is sent. It adds the server
     * check code, the installed APK's MD5, the download key (the update key for updates) and the
     * installed key. The write check code is added when present.
     */
    public static void try2SendInstallHijackStatistic(Context context, AppItem downloadItem,
            AppItem installItem) {

        String statisticsUrl = ConfigUrlProvider.getInstance(context)
                .getUrl("downinstalled_statistic");
        statisticsUrl = addStatisticPramas(context, statisticsUrl, downloadItem);

        DownloadInfo2 downloadInfo2 = DownloadInfoDb.getInstance(context).queryById(
                String.valueOf(downloadItem.mDownloadId));
        if (downloadInfo2 == null) {
            return;
        }

        if (!downloadInfo2.getDownloadAllTime().contains("i_")) {
            return;
        }

        StringBuilder sb = new StringBuilder(statisticsUrl);
        sb.append("&srvcc=").append(downloadInfo2.getServerCheckCode());
        sb.append("&instcc=").append(installItem.getApkmd5());
        sb.append("&dappkey=");
        if (downloadItem.isUpdate()) {
            sb.append(downloadItem.getAppUpdateKey());
        } else {
            sb.append(downloadItem.getKey());
        }
        sb.append("&iappkey=").append(installItem.getKey());
        sb.append("&ccret=").append(3);

        String reportUrl;
        if (!TextUtils.isEmpty(downloadInfo2.getWriteCheckCode())) {
            reportUrl = sb.append("&writecc=").append(downloadInfo2.getWriteCheckCode())
                    .toString();
        } else {
            reportUrl = sb.toString();
        }
        reportUrl += getStatisticInfoFromSDK(context, downloadItem.mDownloadId,
                downloadItem.mDownloadUri);
        sendDownloadStatistic(context, reportUrl);
    }

    /**
     * Reports an installed download with a check result, only when the database record exists.
     * ccret is 0 when the server check code equals writeCode, or when the stored write code equals
     * writeCode or is still the computing marker. It is 1 when a server code exists but neither
     * matches, and 2 when there is no server code. The caller's ccret value goes in dfc.
     */
    public static void sendDownInstalledStatistic(Context context, AppItem item,
            String writeCode, int ccret) {
        String statisticsUrl = ConfigUrlProvider.getInstance(context)
                .getUrl("downinstalled_statistic");
        statisticsUrl = DownloadUtil.addStatisticPramas(context,
                statisticsUrl, item);

        DownloadInfo2 downloadInfo2 = DownloadInfoDb.getInstance(context).queryById(
                String.valueOf(item.mDownloadId));

        String reportUrl = null;
        if (downloadInfo2 != null) {
            statisticsUrl += "&timestat="
                    + UriHelper
                            .getEncodedValue(downloadInfo2.getDownloadAllTime());
            if (!TextUtils.isEmpty(downloadInfo2.getServerCheckCode())) {
                statisticsUrl += "&ccret=";
                if (TextUtils.equals(downloadInfo2.getServerCheckCode(), writeCode)) {
                    reportUrl = statisticsUrl + 0;
                } else if (!TextUtils.isEmpty(downloadInfo2.getWriteCheckCode())
                        && (downloadInfo2.getWriteCheckCode().equals(writeCode)
                                || downloadInfo2.getWriteCheckCode()
                                        .equals("WRITECODE_CHECKCODE_COMPUTEING"))) {
                    reportUrl = statisticsUrl + 0;
                } else {
                    reportUrl = statisticsUrl + 1;
                }
            } else {
                // With no server check code, the type parameters are rebuilt from the stored
                // download type string, since the item's own flags may not reflect it.
                reportUrl = statisticsUrl + "&ccret=2";
                String downloadType = downloadInfo2.getDownloadType();
                if (downloadType != null) {
                    UriHelper uriHelper = new UriHelper(reportUrl);
                    if (downloadType.contains("silentdownload")) {
                        uriHelper.addParameterReplaceIfExist("downloadtype", "silent");
                    }
                    // contains matches every type ending in update, so "smartupdate" sets both
                    // type=update and updatetype=smartupdate.
                    if (downloadType.contains("update")) {
                        uriHelper.addParameterReplaceIfExist("type", "update");
                    }
                    if (downloadType.contains("smartupdate")) {
                        uriHelper.addParameterReplaceIfExist("updatetype", "smartupdate");
                    }
                    reportUrl = uriHelper.toString();
                }
            }

            reportUrl += "&dfc=" + ccret;
            reportUrl += getStatisticInfoFromSDK(context, item.mDownloadId, item.mDownloadUri);
            sendDownloadStatistic(context, reportUrl);
        }
    }

    /**
     * Reports a finished download to one of three configured bases: smart update, update or plain.
     * It adds timing, downloaded bytes, retry and DNS details and SDK fields, then passes the item
     * to sendUrlPkg2Browser.
     */
    public static void sendDownloadFinishStatistic(Context context, AppItem item) {
        String statisticsUrl = "";

        if (item.isUpdate()) {
            if (item.isSmartUpdate()) {
                statisticsUrl = ConfigUrlProvider.getInstance(context).getUrl(
                        "smart_update_downfinish_statistic");
            } else {
                statisticsUrl = ConfigUrlProvider.getInstance(context)
                        .getUrl("update_downfinish_statistic");
            }
        } else {
            statisticsUrl = ConfigUrlProvider.getInstance(context)
                    .getUrl("downfinish_statistic");

        }
        statisticsUrl = DownloadUtil.addStatisticPramas(context,
                statisticsUrl, item);

        DownloadInfo2 downloadInfo2 = DownloadInfoDb.getInstance(context).queryById(
                String.valueOf(item.mDownloadId));
        if (downloadInfo2 != null) {
            statisticsUrl += "&timestat="
                    + UriHelper
                            .getEncodedValue(downloadInfo2.getDownloadAllTime());
        }
        Download info = DownloadManager
                .getInstance(context)
                .getDownloadInfo(item.mDownloadId);
        if (info != null) {
            statisticsUrl += "&downloadedbyte=" + info.getCurrent_bytes();
        }
        if (info != null && info.mDownDetail != null) {
            statisticsUrl += "&rtyt=" + info.mDownDetail.retryType;
            if (!TextUtils.isEmpty(info.mDownDetail.retryException)) {
                statisticsUrl += "&expn=" + info.mDownDetail.retryException;
            }
            String domainNameAndIpFromDownDetail = getDomainNameAndIpFromDownDetail(info.mDownDetail);
            if (!TextUtils.isEmpty(domainNameAndIpFromDownDetail)) {
                statisticsUrl += "&dti=" + domainNameAndIpFromDownDetail;
            }
        }
        statisticsUrl += getStatisticInfoFromSDK(context, item.mDownloadId, item.mDownloadUri);
        sendDownloadStatistic(context, statisticsUrl);
        AppCoreUtils.sendUrlPkg2Browser(context, item);
    }

    /**
     * Reports a cancelled download to "downcancel_statistic" with timing, current and total bytes
     * and SDK fields; a missing record just leaves its fields out.
     */
    public static void sendDownloadCancelStatistic(Context context, AppItem item) {

        String statisticsUrl = ConfigUrlProvider.getInstance(context)
                .getUrl("downcancel_statistic");
        statisticsUrl = DownloadUtil.addStatisticPramas(context,
                statisticsUrl, item);

        DownloadInfo2 downloadInfo2 = DownloadInfoDb.getInstance(context).queryById(
                String.valueOf(item.mDownloadId));
        if (downloadInfo2 != null) {
            statisticsUrl += "&timestat="
                    + UriHelper
                            .getEncodedValue(downloadInfo2.getDownloadAllTime());
        }
        Download info = DownloadManager
                .getInstance(context)
                .getDownloadInfo(item.mDownloadId);
        if (info != null) {
            statisticsUrl += "&csize=" + info.getCurrent_bytes() + "&tsize="
                    + info.getTotal_bytes();
        }
        statisticsUrl += getStatisticInfoFromSDK(context, item.mDownloadId, item.mDownloadUri);
        sendDownloadStatistic(context, statisticsUrl);
    }

    /**
     * Handles an install request from another app. If the package already has a download, a
     * finished one is installed; any other is made visible and restarted or resumed, message 37 is
     * opened, and nothing else is done. Otherwise showAppDetail opens message 37 with the intent
     * extras and, with downloadImmediately, starts an APK download. Without showAppDetail, the
     * intent is reused to open DownloadConfirmActivity. An empty download URL skips the download
     * or confirm step.
     */
    public static void startInstallFromOtherApps(Context context, Intent intent, AppItem item,
            String fPram, boolean showAppDetail, String quitop, boolean downloadImmediately) {
        boolean found = false;
        // An empty package name skips the lookup and goes straight to the not-found handling.
        if ((!TextUtils.isEmpty(item.getPackageName()))) {
            AppItem downloadApp = AppManager.getInstance(context.getApplicationContext())
                    .getDownloadAppItem(item.getPackageName());
            // Falls back to scanning the download info list for a silent download of the same
            // package; the scan does not stop early, so the last such match is used.
            if (downloadApp == null) {
                Map<String, AppItem> appItems = AppManager.getInstance(context)
                        .getDownloadInfoList();
                Set<String> keys = appItems.keySet();
                for (String key : keys) {
                    AppItem app = appItems.get(key);
                    if (app.getPackageName() != null
                            && app.getPackageName().equals(item.getPackageName())) {
                        if (app.isSilentDownload()) {
                            Log.d(TAG,
                                    app.getPackageName()
                                            + " is silent download:"
                                            + app.isSilentDownload()
                                            + " , switch to visible");
                            downloadApp = app;
                        }
                    }
                }
            }

            if (downloadApp != null) {
                if (downloadApp.getState() == AppState.DOWNLOAD_FINISH) {
                    AppCoreUtils.installApk(context.getApplicationContext(),
                            downloadApp.mFilePath, downloadApp);
                    StatisticProcessor.addValueListUEStatisticCache(context,
                            "0116706",
                            item.getPackageName(),
                                    fPram);
                } else {
                    // Sets flag bit 8, the bit downloadWithPath sets for visible downloads, before
                    // restarting; downloadWithAppItem returns the existing id when the item is
                    // already listed.
                    downloadApp.setFlag(downloadApp.getFlag() | 8L);
                    long downloadId = downloadWithAppItem(context.getApplicationContext(),
                            downloadApp);
                    if (downloadId >= 0) {
                        AppItem app = AppManager.getInstance(context.getApplicationContext())
                                .getDownloadAppItem(item.getPackageName());
                        // Resumes only items that are neither wifi-ordered nor silent, and only
                        // when online. Paused ones go to DOWNLOADING, errored ones get
                        // setDownloadFailed(0), and both are redownloaded and taken off the wifi
                        // order.
                        if (!app.isWifiOrderDownload() && !app.isSilentDownload()
                                && Utility.StreamReader.isNetworkAvailable(context.getApplicationContext())) {
                            if (app.getState() == AppState.PAUSED) {
                                app.setState(AppState.DOWNLOADING);
                                AppManager.getInstance(context).redownload(app);
                                AppManager.getInstance(context).cancelWifiOrder(app);
                            } else if (app.getState() == AppState.DOWNLOAD_ERROR) {
                                app.setDownloadFailed(0);
                                AppManager.getInstance(context).redownload(app);
                                AppManager.getInstance(context).cancelWifiOrder(app);
                            }
                        }
                    }
                    
                    JumpUtils.open(context.getApplicationContext(),
                            new MessageEvent(37));
                    StatisticProcessor.addValueListUEStatisticCache(context,
                            "0116704",
                            item.getPackageName(),
                                    fPram);
                }
                found = true;
            }
        }

        if (found) {
            return;
        }
        if (showAppDetail) {
            MessageEvent message = new MessageEvent(
                    37);
            // quitop is added only when the intent has extras; with none, the message carries no
            // bundle.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bundle.putString(DownloadUtil.EXTRA_KEY_QUIT_DIRECTLY, quitop);
                message.extras = bundle;
            }
            JumpUtils.open(context, message);
            if (downloadImmediately) {
                if (!TextUtils.isEmpty(item.mDownloadUri)) {
                    String fileName;
                    // Without a file name, the part of the URL after its last slash is used:
                    // ".../x/app.apk" gives "app.apk".
                    if (Utility.Validator.isEmpty(item.getFileName())) {
                        fileName = item.mDownloadUri.substring(item.mDownloadUri
                                .lastIndexOf("/") + 1);
                    } else {
                        fileName = item.getFileName();
                    }

                    // A visible, hinted APK download with no save path, which registers an AppItem
                    // through downloadWithPath.
                    DownloadUtil
                            .downloadWithPath(context, item.mDownloadUri, fileName, null,
                                    "application/vnd.android.package-archive", true,
                                            item.getPackageName(),
                                            item.mIconUri,
                                            item.getAppName(context), true);
                    StatisticProcessor.addValueListUEStatisticCache(context,
                            "0116704",
                            item.getPackageName(),
                                    fPram);
                }
            }
        } else {
            // The confirm screen gets the URL, package and size, plus the file name, icon, app
            // name and quitop when available.
            if (!TextUtils.isEmpty(item.mDownloadUri)) {

                intent.putExtra(DownloadUtil.DOWNLOAD_CONFIRM_URL, item.mDownloadUri);
                intent.putExtra(DownloadUtil.DOWNLOAD_CONFIRM_PACKAGENAME,
                        item.getPackageName());
                if (!TextUtils.isEmpty(quitop)) {
                    intent.putExtra(DownloadUtil.EXTRA_KEY_QUIT_DIRECTLY, quitop);
                }
                intent.putExtra(DownloadUtil.DOWNLOAD_CONFIRM_SIZE, item.getApkSize());
                if (!TextUtils.isEmpty(item.getFileName())) {
                    intent.putExtra(DownloadUtil.DOWNLOAD_CONFIRM_FILENAME,
                            item.getFileName());
                }
                if (!TextUtils.isEmpty(item.mDownloadUri)) {
                    intent.putExtra(DownloadUtil.DOWNLOAD_CONFIRM_ICONURL, item.mIconUri);
                }
                if (!TextUtils.isEmpty(item.getAppName(context))) {
                    intent.putExtra(DownloadUtil.DOWNLOAD_CONFIRM_APPNAME,
                            item.getAppName(context));
                }
                intent.setClass(context, DownloadConfirmActivity.class);
                // NEW_TASK is added every time, since the context parameter need not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }
    }
    
    /**
     * Returns "&sid=…&sdk_ver=…" when the manager has SDK statistics for the id, or an empty
     * string otherwise, followed in every case by the proxy's parameter string for the raw URI.
     */
    public static String getStatisticInfoFromSDK(Context context, long downloadId, String uri_raw) {
        StatisticInfo info = DownloadManager.getInstance(context).getStatistic(downloadId);
        String result = "";
        if (info != null) {
            result = "&sid=" + info.sid + "&sdk_ver=" + info.sdkVer;
        }
        return result + DownloadManagerProxy.getInstance(context).getDownloadStatParam(uri_raw);
    }
    
    /**
     * Uses total bytes when positive, else parses the size string; the result is 0 when both are
     * missing or unparseable.
     */
    public static long getFileSize(Download download) {
        long filesize = download.getTotal_bytes();
        if (filesize <= 0) {
            filesize = getAppSize(download.mSize);
        }
        return filesize;
    }
    
    /**
     * Parses a size string to bytes, checking for G, then M, then K by substring. "12M" splits to
     * "12" and gives 12 × 1048576 = 12582912, "300K" gives 307200, and "5000" is taken as bytes.
     * Case matters, so "12m" fails to parse and yields 0, as do null, empty input and any other
     * parse error.
     */
    private static long getAppSize(String size) {
        long result = 0L;
        if (TextUtils.isEmpty(size)) {
            return result;
        }
        try {
            if (size.contains("G")) {
                result = (long) (Float.parseFloat(size.split("G")[0])) * 1024 * 1024 * 1024;
            } else if (size.contains("M")) {   
                result = (long) (Float.parseFloat(size.split("M")[0])) * 1024 * 1024;
            } else if (size.contains("K")) {
                result = (long) (Float.parseFloat(size.split("K")[0])) * 1024;

            } else {
                result = (long) (Float.parseFloat(size));
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Concatenates one "h:<host>ip:<ip>t:<dnsTime>" group per DNS entry, with no separator between
     * groups. Null or empty input gives an empty string, which callers use to skip the dti
     * parameter.
     */
    public static String getDomainNameAndIpFromDownDetail(DownDetail detail) {
        StringBuilder builder = new StringBuilder();
        if (detail != null && detail.domainNameAndIpInfo != null
                && !detail.domainNameAndIpInfo.isEmpty()) {
            for (UrlDNSInfo urlDNSInfo : detail.domainNameAndIpInfo) {
                builder.append("h:").append(urlDNSInfo.host).append("ip:").append(urlDNSInfo.ip)
                        .append("t:").append(urlDNSInfo.dnsTime);
            }
        }
        return builder.toString();
    }

}

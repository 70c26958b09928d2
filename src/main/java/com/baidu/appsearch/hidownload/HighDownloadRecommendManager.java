/*
 * Fetches a recommended app from the "highdownloadrecommend" server address and acts on it.
 * startRequestThread sends the request for every source type except CAPTUREURL, which the parent
 * class handles. It stores pid, docIds and fromTag so retryFailedRequest can resend them. On
 * success the card list is kept in itemList, a data-loaded action is broadcast, and
 * handleRecommendResult reads the first item as a ResourceErrorInfo. That item decides between a
 * toast and a download started through the core download manager. Every
 * InstallStatistics.reportEvent call here is dropped unless the install was judged new.
 */
package com.baidu.appsearch.hidownload;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.model.ResourceErrorInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.IAppManager;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadSourceType;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import java.util.List;

/**
 * 封装下载器相关操作和判断. 通过请求服务器推荐接口，获取可以下载到的应用信息。
 */
public final class HighDownloadRecommendManager extends HighSpeedDownloadManager {

    /**
     * 单例实例
     */
    private static HighDownloadRecommendManager instance;

    /**
     * 请求参数pid_time，-1表示不传
     */
    private long pidTime = -1;

    /**
     * Card list from the last successful request; null before one arrives, and getRecommendItems
     * returns it as is.
     */
    private List<CommonItemInfo> itemList;

    /**
     * Last non-empty client_from value, reused by retryFailedRequest.
     */
    private String fromTag;

    private boolean requestFailed = false;

    private HighDownloadRecommendManager(Context context) {
        super(context);
    }

    /**
     * 提供单例方法，保证在一个进程里获取的都是同一个类实例
     *
     * @param context 操作上下文
     */
    public synchronized static HighDownloadRecommendManager getInstance2(Context context) {
        // The first caller's context builds the instance; later contexts are ignored until
        // releaseInstance clears it.
        if (instance == null) {
            synchronized (HighDownloadRecommendManager.class) {
                if (instance == null) {
                    instance = new HighDownloadRecommendManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected void startRequestThread(Context context, String preDomain, String pid, String docs,
                                      DownloadSourceType downloadSourceType, final String fromTag) {
        if (downloadSourceType == DownloadSourceType.CAPTUREURL) {
            super.startRequestThread(context, preDomain, pid, docs, downloadSourceType, fromTag);
        } else {
            String requestUrl = ServerUrlConfig.getInstance(this.context).getUrl("highdownloadrecommend");
            CardListRequestor requestor = new CardListRequestor(context, requestUrl);
            // Each parameter is sent only when non-empty. pid, docs and fromTag are also stored in
            // fields, so an empty value keeps the previously stored one for a later retry.
            if (!TextUtils.isEmpty(suffix)) {
                requestor.addRequestParam("suffix", suffix);
            }
            if (!TextUtils.isEmpty(pid)) {
                this.pid = pid;
                requestor.addRequestParam("pid", this.pid);
            }
            if (!TextUtils.isEmpty(docs)) {
                docIds = docs;
                requestor.addRequestParam("docids", docIds);
            }
            if (!TextUtils.isEmpty(fromTag)) {
                this.fromTag = fromTag;
                requestor.addRequestParam("client_from", fromTag);
            }
            if (pidTime != -1) {
                requestor.addRequestParam("pid_time", String.valueOf(pidTime));
            }
            requestor.setParseEnabled(true);
            requestor.request(new AbstractRequestor.OnRequestListener() {
                @Override
                public void onSuccess(AbstractRequestor requestor) {
                    // The list is stored before the broadcast, so receivers that call
                    // getRecommendItems see the new data.
                    itemList = ((CardListRequestor) requestor).getDataList();
                    EventManager.getInstance(HighDownloadRecommendManager.this.context).sendAction("com.baidu.appsearch.highdownload.data.loaded");
                    handleRecommendResult(fromTag);
                }

                @Override
                public void onFailed(AbstractRequestor requestor, int errorCode) {
                    // Sets the flag that lets retryFailedRequest retry. It is never reset here on
                    // success.
                    requestFailed = true;
                    // Reports the failure with the stored pid and docIds plus
                    // "requestCode:<code>".
                    InstallStatistics.reportEvent(HighDownloadRecommendManager.this.context, "0190247",
                            HighDownloadRecommendManager.this.pid, docIds, "requestCode:" + errorCode);
                }
            });
        }
    }

    public List<CommonItemInfo> getRecommendItems() {
        return itemList;
    }

    @Override
    protected void saveDocIds(String docs) {
        // Starts a HIGH request with the inherited docId field as the docids value and "@dir_did"
        // as client_from, then reports event 0190244 with that id.
        startRequestThread(context, null, null, docId, DownloadSourceType.HIGH, "@dir_did");
        InstallStatistics.reportEvent(context, "0190244", docId);
    }

    /**
     * Unregisters the listener and drops the singleton, so the next getInstance2 creates a new
     * one.
     */
    public synchronized static void releaseInstance() {
        if (instance != null) {
            CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(instance);
            instance = null;
        }
    }

    /**
     * True only when the list has at least two items, the first is a ResourceErrorInfo, and its
     * errorType is not -1. A one-item list gives false even when an error type is set.
     */
    public boolean isSingleDownloading() {
        if (itemList == null || itemList.size() <= 1 || (!(itemList.get(0).getItemData() instanceof ResourceErrorInfo))) {
            return false;
        }
        ResourceErrorInfo rinfo = (ResourceErrorInfo) itemList.get(0).getItemData();
        return rinfo.errorType != -1;
    }

    public void retryFailedRequest() {
        if (requestFailed) {
            // Resends with the stored pid, docIds and fromTag, and appends "@reload" to the tag:
            // "@dir_did" becomes "@dir_did@reload". Any call after an earlier failure resends,
            // even if a later request succeeded.
            startRequestThread(context, suffix, pid, docIds, DownloadSourceType.HIGH, fromTag + "@reload");
        }
    }

    /**
     * 处理推荐接口返回的应用：按下载和安装状态决定是否开始下载，并上报统计
     *
     * @param fromTag 请求来源
     */
    private void handleRecommendResult(String fromTag) {
        // Only the first list item matters. When it is not a ResourceErrorInfo, nothing is done or
        // reported.
        ResourceErrorInfo resourceErrorInfo = null;
        if (itemList != null && itemList.size() > 0 && itemList.get(0).getItemData() instanceof ResourceErrorInfo) {
            resourceErrorInfo = (ResourceErrorInfo) itemList.get(0).getItemData();
        }
        if (resourceErrorInfo == null) {
            return;
        }
        // Error types 1, 2 and 3 each report their own event and stop. Any other value, such as 0
        // or -1, goes on to the download and install checks.
        if (resourceErrorInfo.appInfo == null) {
            // 推荐数据中没有应用信息
            InstallStatistics.reportEvent(context, "0190247", pid, docIds);
            return;
        } else if (resourceErrorInfo.errorType == 3) {
            InstallStatistics.reportEvent(context, "0190212");
            return;
        } else if (resourceErrorInfo.errorType == 2) {
            // 时间超限
            InstallStatistics.reportEvent(context, "0190213",
                    "timeExpired:" + pidTime, "now:" + System.currentTimeMillis());
            return;
        } else if (resourceErrorInfo.errorType == 1) {
            InstallStatistics.reportEvent(context, "01902103", pid, docIds);
            return;
        }
        InstallStatistics.reportEvent(context, "0190239");
        IAppManager appManager = CoreInterface.getFactory().getAppManager();

        // Installed apps are looked up by package name; downloads are looked up by app key.
        InstalledAppInfo localAppInfo = null;
        if (appManager.getInstalledPnamesList().containsKey(resourceErrorInfo.appInfo.getPackageName())) {
            localAppInfo = appManager.getInstalledPnamesList().get(resourceErrorInfo.appInfo.getPackageName());
        }
        // A target already in the download map, in any state, counts as downloaded. It gets a
        // toast, setIdle(false) and reports, and the installed checks are skipped.
        DownloadAppInfo downloadAppInfo = appManager.getAllDownloadAppMap().get(resourceErrorInfo.appInfo.getKey());
        // 1.已下载
        if (downloadAppInfo != null) {
            showToast(
                    AppResources.String.push_noneed_download_downloaded_notification,
                    resourceErrorInfo.appInfo.getSname(), resourceErrorInfo.appInfo.getVersionCode());
            CommonGloabalVar.setIdle(false);
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0190101");
            InstallStatistics.reportEvent(context, "0190293", pid, docIds,
                    docId, fromTag, String.valueOf(downloadAppInfo.getDownloadStartTime()),
                    String.valueOf(System.currentTimeMillis()));
            return;
        }
        // When the app is not installed, the download starts and the app becomes both the current
        // app and a downloading app.
        if (localAppInfo == null) {
            // 2.未下载，新下载
            if (resourceErrorInfo.errorType != 3) {
                CoreInterface.getFactory().getDownloadManager().downloadApp(resourceErrorInfo.appInfo);
                super.setCurrentApp(resourceErrorInfo.appInfo);
            }
            InstallStatistics.reportEvent(context, "0190232",
                    resourceErrorInfo.appInfo.getKey());
            super.addDownloadingApp(resourceErrorInfo.appInfo);
            reportDownloadMode(DownloadSourceType.HIGH);
            CommonGloabalVar.setIdle(false);
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0190102");
        } else {
            // Only versionCode is compared, so an installed copy that differs from the target in
            // either direction reaches the download path unless an update check below matches.
            if (localAppInfo.getVersionCode() != resourceErrorInfo.appInfo.getVersionCode()) {
                // 3.已安装，版本不同
                downloadAppInfo = appManager.getAllDownloadAppMap().get(localAppInfo.getKey());
                if (downloadAppInfo != null) {
                    // 3.1本地已安装、可升级到目标版本、已在下载
                    if (localAppInfo.getUpdateInfo() != null
                            && localAppInfo.getUpdateInfo().getNewVersionCode() == resourceErrorInfo.appInfo
                            .getVersionCode()) {
                        showToast(
                                AppResources.String.push_noneed_download_downloaded_notification,
                                resourceErrorInfo.appInfo.getSname(), resourceErrorInfo.appInfo.getVersionCode());
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0190103");
                        InstallStatistics.reportEvent(context, "0190294", pid,
                                docIds, docId, fromTag);
                        return;
                    }
                }

                // The update path counts only when the installed app is in the updatable list, its
                // update info names the target's versionCode, and its download is absent or still
                // WILLDOWNLOAD. In that case a toast replaces the download.
                SrvAppInfo realUpdatableApp = null;
                List<SrvAppInfo> updatableList = appManager.getUpDatebleAppList();
                // The loop does not stop at a match, so the last entry with the installed app's
                // key wins.
                for (SrvAppInfo info : updatableList) {
                    if (TextUtils.equals(info.getKey(), localAppInfo.getKey())) {
                        realUpdatableApp = info;
                    }
                }
                // 3.2本地已安装，且可升级到目标版本，且在升级列表中，未在下载
                if (realUpdatableApp != null
                        && localAppInfo.getUpdateInfo() != null
                        && (downloadAppInfo == null ||
                        downloadAppInfo.getState() == DownloadState.WILLDOWNLOAD)
                        && localAppInfo.getUpdateInfo().getNewVersionCode() == resourceErrorInfo.appInfo
                        .getVersionCode()) {
                    showToast(
                            AppResources.String.push_noneed_download_downloaded_notification,
                            resourceErrorInfo.appInfo.getSname(), resourceErrorInfo.appInfo.getVersionCode());
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0190103");

                    InstallStatistics.reportEvent(context, "0190294", pid,
                            docIds, docId, fromTag);
                    return;
                }
                // 3.3开始下载目标版本
                super.addDownloadingApp(resourceErrorInfo.appInfo);
                // Unlike the new-install path, the app is added to the downloading list before the
                // download starts, and event 0190105 is cached instead of 0190102.
                if (resourceErrorInfo.errorType != 3) {
                    CoreInterface.getFactory().getDownloadManager().downloadApp(resourceErrorInfo.appInfo);
                    super.setCurrentApp(resourceErrorInfo.appInfo);
                }
                InstallStatistics.reportEvent(context, "0190232",
                        resourceErrorInfo.appInfo.getKey());
                reportDownloadMode(DownloadSourceType.HIGH);
                CommonGloabalVar.setIdle(false);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0190105");
            } else {
                // 4.已安装目标版本
                InstallStatistics.reportEvent(context, "0190295", pid, docIds,
                        docId, fromTag);
                // Same versionCode means no download, only event 0190295 and an installed-app
                // toast.
                showToast(AppResources.String.push_installed_notification,
                        resourceErrorInfo.appInfo.getSname(), resourceErrorInfo.appInfo.getVersionCode());
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0190106");
            }
        }
    }
}

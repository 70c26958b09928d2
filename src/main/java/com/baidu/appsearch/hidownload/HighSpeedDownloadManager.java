package com.baidu.appsearch.hidownload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadSourceType;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.appcontent.model.AppContentInfo;
import com.baidu.appsearch.downloads.DownloadPaths;
import com.baidu.appsearch.hidownload.invoke.DocParams;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.Utility;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 高速下载：其他应用或浏览器唤起时，按 docid 或捕获的下载地址找到应用并下载
 */
public abstract class HighSpeedDownloadManager implements OnDownloadStateChangeListener {
    /**
     * A download started from here is bound to an app through this field, and stays bound until
     * the DELETE state arrives in onDownloadStateChanged.
     */
    protected Context context;
    protected String suffix;
    protected String pid;
    protected String docIds;
    protected String docId;
    private boolean autoDownload;
    private SrvAppInfo currentApp;
    /**
     * This list is read without locks from any thread. The contains check in addDownloadingApp
     * keeps one entry per package.
     */
    private final List<String> downloadingApps = new CopyOnWriteArrayList<String>();
    /** 捕获到、等待确认的下载地址 */
    private String pendingUrl;
    private long pendingSize;

    /**
     * Only the application context is kept, so the instance does not hold on to the Activity that
     * created it. Every state change from the download manager reaches this instance through the
     * listener registered below.
     */
    protected HighSpeedDownloadManager(Context context) {
        this.context = context.getApplicationContext();
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(this);
    }

    /**
     * The single instance is held by HighDownloadRecommendManager, and clearInstance releases it
     * there.
     */
    public static HighSpeedDownloadManager getInstance(Context context) {
        return HighDownloadRecommendManager.getInstance2(context);
    }

    public static void clearInstance() {
        HighDownloadRecommendManager.releaseInstance();
    }

    /** 安装包带有下载渠道号时开启高速下载 */
    public static boolean isTnEnabled(Context context) {
        return !TextUtils.isEmpty(CoreInterface.getFactory().getIdentity().getTn());
    }

    /** 本应用最近一次安装或更新的时间 */
    public static long getAppLastUpdateTime(Context context) {
        PackageInfo info = Utility.OpenAppUtil.getPackageInfo(context, context.getPackageName());
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.lastUpdateTime;
    }

    /**
     * Both a channel tn and a pid are required. Calling this creates the instance if it does not
     * exist yet.
     */
    public static boolean shouldHighDownload(Context context) {
        return isTnEnabled(context) && getInstance(context).hasPidConfig();
    }

    /** 首次启动时上报安装统计 */
    public static void reportFirstStart(Context context) {
        InstallStatistics.reportInstall(context);
    }

    public boolean hasPidConfig() {
        return !TextUtils.isEmpty(pid);
    }

    public abstract List<CommonItemInfo> getRecommendItems();

    public abstract void retryFailedRequest();

    public boolean isDownloadingApp(String packageName) {
        return downloadingApps.contains(packageName);
    }

    protected void addDownloadingApp(SrvAppInfo appInfo) {
        if (!downloadingApps.contains(appInfo.getPackageName())) {
            downloadingApps.add(appInfo.getPackageName());
        }
    }

    protected void setCurrentApp(SrvAppInfo appInfo) {
        currentApp = appInfo;
    }

    public void setRecommendAppInfo(SrvAppInfo appInfo) {
        currentApp = appInfo;
    }

    public SrvAppInfo getHighDownloadApp() {
        return currentApp;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    protected void reportDownloadMode(DownloadSourceType type) {
        // The mode reads "auto" or "manual" from the last setAutoDownload value and is false until
        // that is called.
        InstallStatistics.reportEvent(context, "0190240", type.name(), autoDownload ? "auto" : "manual");
    }

    protected void showToast(int resId, String appName, int versionCode) {
        // The resource string takes the app name and the version code, the version code passed as
        // text.
        Utility.ThemeAttrHelper.showToast(context, context.getString(resId, appName, String.valueOf(versionCode)), false);
    }

    /** 唤起参数带来的 docid：请求推荐接口拿到应用并下载 */
    public void startHiDownload(DocParams params) {
        // Null or invalid params are ignored, and the previous docId and docIds stay.
        if (params == null || !params.valid) {
            return;
        }
        docId = params.docId;
        saveDocIds(params.docId);
    }

    protected void saveDocIds(String docs) {
        docIds = docs;
    }

    /**
     * 向服务器请求应用信息。这里处理捕获的下载地址：按地址查 docid
     */
    protected void startRequestThread(Context context, String preDomain, String pid, String docs,
            DownloadSourceType downloadSourceType, String fromTag) {
        if (!TextUtils.isEmpty(pid)) {
            this.pid = pid;
        }
        if (!TextUtils.isEmpty(docs)) {
            docIds = docs;
        }
    }

    /** 从浏览器等处打开 apk 地址时，记下等待确认的下载 */
    public void handleIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // Only http or https links whose path ends in ".apk" are captured. Any other intent leaves
        // the pending download unchanged.
        if (data == null || data.getPath() == null || !data.getPath().endsWith(".apk")
                || !("http".equals(data.getScheme()) || "https".equals(data.getScheme()))) {
            return;
        }
        pendingUrl = data.toString();
        // A missing "size" extra leaves the size as 0, and the dialog then shows a size of zero.
        pendingSize = intent.getLongExtra("size", 0);
        // The captured URL goes in as preDomain with no doc ids, so the request goes by the
        // address.
        startRequestThread(context, pendingUrl, pid, null, DownloadSourceType.CAPTUREURL, "@intent");
    }

    public String getDialogSizeText() {
        return Formatter.formatFileSize(context, pendingSize);
    }

    public String getDialogLocationText() {
        return DownloadPaths.getBasePath(context);
    }

    /** 确认后下载捕获的地址 */
    public void startPendingDownload(DownloadSourceType type, String fromTag) {
        if (TextUtils.isEmpty(pendingUrl)) {
            return;
        }
        // The file name is the last path segment, so "/files/game.apk" saves as "game.apk".
        String fileName = Uri.parse(pendingUrl).getLastPathSegment();
        CoreInterface.getFactory().getDownloadManager().downloadWithPath(pendingUrl, null, fileName, false);
        reportDownloadMode(type);
        InstallStatistics.reportEvent(context, "0190241", fromTag);
        // Cleared only after the download is started and reported, so a second confirmation does
        // nothing until another intent is captured.
        pendingUrl = null;
    }

    private JSONObject operateConfig() {
        return HighDownloadConfig.getInstance(context).userCenterConfig;
    }

    /** 用户中心运营位的文案 */
    public String getMsg() {
        // Null only when there is no config. A config without the key gives an empty string.
        return operateConfig() == null ? null : operateConfig().optString("msg");
    }

    public String getIconUrl() {
        return operateConfig() == null ? null : operateConfig().optString("icon");
    }

    public RoutInfo getRoutInfo() {
        JSONObject jump = operateConfig() == null ? null : operateConfig().optJSONObject("jump");
        return jump == null ? null : RouteInfoParser.parseRouteInfo(jump, null);
    }

    public AppContentInfo getAppContentInfo() {
        return null;
    }

    @Override
    public void onDownloadStateChanged(String key, long id, DownloadInfo.DownloadState state) {
        // Only a DELETE for the current app's key frees its package. Deletes of other downloads
        // leave the list unchanged.
        if (currentApp != null && TextUtils.equals(currentApp.getKey(), key)
                && state == DownloadInfo.DownloadState.DELETE) {
            downloadingApps.remove(currentApp.getPackageName());
        }
    }

    @Override
    public void onProgressChanged(long id, int progress, long speed) {
    }
}

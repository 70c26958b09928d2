package com.baidu.sowhat.clientupdate;

import android.content.Context;
import android.os.Bundle;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.util.SettingsHelper;

/**
 * 后台下载升级包；下载完成后记下安装包路径，并发出“安装包已就绪”的升级通知
 */
public final class UpdateDownloader implements OnDownloadStateChangeListener {

    private static UpdateDownloader instance;

    private final Context context;
    private long downloadId = -1;
    private SrvAppInfo appInfo;
    private Bundle bundle;

    private UpdateDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateDownloader(context);
        }
        return instance;
    }

    public void startDownload(SrvAppInfo appInfo, Bundle bundle) {
        // Any earlier download is cancelled and forgotten first, so only one download is tracked
        // at a time.
        cancelDownload();
        this.appInfo = appInfo;
        this.bundle = bundle;
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(this);
        downloadId = ClientUpdateUtils.downloadApk(appInfo, context);
    }

    public void cancelDownload() {
        // -1 means no download is being tracked.
        if (downloadId != -1) {
            CoreInterface.getFactory().getDownloadManager().cancle(downloadId);
            finish();
        }
    }

    private void finish() {
        downloadId = -1;
        CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(this);
    }

    @Override
    public void onDownloadStateChanged(String appname, long id, DownloadInfo.DownloadState state) {
        // All downloads report to this listener; events for other ids are ignored.
        if (id != downloadId) {
            return;
        }
        if (state == DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
            String path = CoreInterface.getFactory().getDownloadManager().getDownloadInfoById(id).getFileName();
            // Saves the finished file path together with the version code of the info given to
            // startDownload.
            SettingsHelper.setClientUpdateApkInfo(context, path, String.valueOf(appInfo.getVersionCode()));
            finish();
            ClientUpdateManager.getInstance(context).showUpdateNotification(context, bundle, true);
        } else if (state == DownloadInfo.DownloadState.DOWNLOAD_ERROR) {
            // An error only stops tracking; nothing is saved and no notification is shown.
            finish();
        }
    }

    @Override
    public void onProgressChanged(long id, int progress, long speed) {
    }
}

/*
 * Retries a download queued to wait for wifi. It acts only when the app's download state is the
 * wifi-order state, and it stops with a toast when there is no network. On a non-wifi connection
 * it shows a cancellation toast and then starts the download anyway.
 */
package com.baidu.appsearch.download;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.ab.AppResource;

public class WifiOrderDownloadController extends BaseDownloadAction {

    @Override
    public void retryDownload() {
        // appInfo and context are inherited; without an app record there is nothing to retry.
        if (appInfo == null) {
            return;
        }
        IDownloadManager downloadManager = CoreInterface.getFactory().getDownloadManager();
        DownloadInfo.DownloadState state = downloadManager.getSrvAppInfoDownloadState(appInfo);

        if (state != DownloadInfo.DownloadState.WIFI_ORDER_DOWNLOAD) {
            return;
        }
        if (state == DownloadInfo.DownloadState.WIFI_ORDER_DOWNLOAD
                || state == DownloadInfo.DownloadState.PAUSED
                || state == DownloadInfo.DownloadState.DOWNLOAD_ERROR) {
            // With no connection at all, only a toast is shown and nothing is started.
            if (!Utility.StreamReader.isNetworkConnected(context.getApplicationContext())) {
                Utility.ThemeAttrHelper.showToast(
                        context,
                        AppResource.string.wifi_download_order_toast, false);
                return;
            }
            // On a non-wifi connection the toast appears, but the download still starts below.
            if (Utility.StreamReader.isNetworkConnected(context.getApplicationContext())
                    && !Utility.StreamReader.isWifiConnected(context.getApplicationContext())) {
                Utility.ThemeAttrHelper.showToast(context, AppResource.string.cancel_wifi_download_order, false);
            }
            if (state == DownloadInfo.DownloadState.WIFI_ORDER_DOWNLOAD) {
                downloadManager.downloadApp(appInfo);

            } else if (state == DownloadInfo.DownloadState.PAUSED) {
                downloadManager.redownload(appInfo);
            } else if (state == DownloadInfo.DownloadState.DOWNLOAD_ERROR) {
                downloadManager.redownload(appInfo);
            }

        }
    }

    @Override
    public void redownload() {
        // Redownload and reset both go through the same retry logic.
        retryDownload();
    }

    @Override
    public void onReset() {
        retryDownload();
    }

}

/*
 * Callback contract that a download view controller implements so that one method runs for each
 * download or install state of a server app record, plus a hook that refreshes a single progress
 * display; only onPacking takes no app argument.
 */
package com.baidu.appsearch.download;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

    /***
     * Listener Related
     */
    public interface DownloadStatusListener {

        void onDownloadFinish(SrvAppInfo appInfo);

        void onInstalled(SrvAppInfo appInfo);

        void onUpdate(SrvAppInfo appinfo);

        void onPacking();

        void onPackingFail(SrvAppInfo appInfo);

        void onDownloadError(SrvAppInfo appInfo);

        void onPaused(SrvAppInfo appInfo);

        void onWaitingDownload(SrvAppInfo appInfo);

        void onWifiOrderDownload(SrvAppInfo appInfo);

        void onDownloading(SrvAppInfo appInfo);

        void onWillDownload(SrvAppInfo appInfo);

        void updateOneProgressView(SrvAppInfo appInfo);
    }

/*
 * Overrides the download-state callbacks of a download controller so that, after the base handling
 * runs, the inherited ellipseView label shows game-order wording for each state: the download
 * prompt, downloading, install or open. Each time setDownloadStatus is applied, it also tells the
 * optional Callback through applyInstallStyle.
 */
package com.baidu.appsearch.games.download;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.download.AbsDownloadView;
import com.baidu.appsearch.download.AppDownloadController2;

public class GameOrderDownloadStatus extends AppDownloadController2 {

    /**
     * Listener fired through applyInstallStyle after each setDownloadStatus pass.
     */
    public interface Callback {
        void onStatusChange();
    }


    /**
     * Null means nobody is notified, and applyInstallStyle returns early.
     */
    private Callback callback;

    public GameOrderDownloadStatus(AbsDownloadView view) {
        super(view);
    }

    @Override
    public void onWillDownload(SrvAppInfo appInfo) {
        super.onWillDownload(appInfo);
        // This runs after the superclass call, so this text is written last and is what the label
        // shows.
        ellipseView.textView.setText(ellipseView.getResources().getString(AppResources.String.game_order_preferential_download_use));
    }

    @Override
    public void onPaused(SrvAppInfo appInfo) {
        super.onPaused(appInfo);
    }


    @Override
    public void onDownloadFinish(SrvAppInfo appInfo) {
        super.onDownloadFinish(appInfo);
        // The resource id is passed straight to setText, which resolves it itself, unlike the
        // getString calls in the other callbacks.
        ellipseView.textView.setText(AppResources.String.game_order_preferential_install_use);
    }

    @Override
    public void onDownloadError(SrvAppInfo appInfo) {
        super.onDownloadError(appInfo);
        // An error shows the same download prompt as onWillDownload.
        ellipseView.textView.setText(ellipseView.getResources().getString(AppResources.String.game_order_preferential_download_use));
    }

    @Override
    public void onInstalled(SrvAppInfo appInfo) {
        super.onInstalled(appInfo);
        ellipseView.textView.setText(getContext().getString(AppResources.String.game_order_preferential_open_use));
    }

    @Override
    public void onDownloading(SrvAppInfo appInfo) {
        super.onDownloading(appInfo);
        ellipseView.textView.setText(getContext().getString(AppResources.String.game_order_preferential_downloading));
    }

    /**
     * 通知回调下载状态已变化
     */
    public void applyInstallStyle() {
        if (callback == null) {
            return;
        }
        callback.onStatusChange();
    }

    @Override
    public void setDownloadStatus(SrvAppInfo info) {
        super.setDownloadStatus(info);
        // The callback fires only after the base status update has run, so a listener sees the new
        // state.
        applyInstallStyle();
    }

}

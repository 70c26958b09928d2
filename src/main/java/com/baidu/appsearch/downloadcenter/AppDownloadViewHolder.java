/*
 * Holds one app row of the download center: an icon plus an arc progress view measured in degrees
 * from 0 to 360. As a download-manager listener, it fills the arc completely when its app's
 * download finishes. It also converts 0–100 percent progress into degrees, but only while the app
 * is DOWNLOADING. The adapter assigns downloadApp on each bind and registers the holder with the
 * download manager.
 */
package com.baidu.appsearch.downloadcenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.imageloaderframework.GlideImageView;
import com.baidu.appsearch.ui.ArcView;

public class AppDownloadViewHolder extends RecyclerView.ViewHolder implements OnDownloadStateChangeListener {
    /**
     * Assigned by the adapter on every bind. onDownloadStateChanged reads it without a null check,
     * so it must be set before state events arrive.
     */
    public DownloadAppInfo downloadApp;
    private Context context;
    public GlideImageView iconView;
    public ArcView progressView;

    AppDownloadViewHolder(final View itemView) {
        super(itemView);
        // The application context is used only to look up the progress colors.
        this.context = itemView.getContext().getApplicationContext();
        iconView = (GlideImageView) itemView.findViewById(AppResources.Id.app_icon);
        progressView = (ArcView) itemView.findViewById(AppResources.Id.progress_view);
        // Starts with the blue theme; setColorTheme(false) switches to the white colors.
        setColorTheme(true);
    }

    public void setColorTheme(boolean blue) {
        if (blue) {
            progressView.setFgColor(context.getResources().getColor(
                    AppResources.Color2.home_download_center_blue_process_fg)
            );
            progressView.setBgColor(context.getResources().getColor(
                    AppResources.Color2.home_download_center_blue_process_bg)
            );
        } else {
            progressView.setFgColor(context.getResources().getColor(
                    AppResources.Color2.home_download_center_withe_process_fg)
            );
            progressView.setBgColor(context.getResources().getColor(
                    AppResources.Color2.home_download_center_withe_process_bg)
            );
        }

    }

    @Override
    public void onDownloadStateChanged(final String key, final long downloadId,
                                       DownloadInfo.DownloadState
            state) {
        // Events whose key differs from this holder's app are ignored.
        if (key.equals(downloadApp.getAppInfo().getKey())) {
            if (state == DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
                // Only the finished state acts here, drawing the full 360-degree arc; other states
                // leave the arc unchanged.
                progressView.setProgress(360);
            }
        }
    }

    @Override
    public void onProgressChanged(final long downloadId, int downloadProgress, long downloadSize) {
        // Resolves the download id to its app, then to a SrvAppInfo, so its key can be compared
        // with this holder's app. An unknown id returns early.
        DownloadAppInfo appInfo = CoreInterface.getFactory().getDownloadManager()
                .getDownloadAppInfoById(downloadId);
        if (appInfo == null) {
            return;
        }
        SrvAppInfo srvAppInfo = CoreInterface.getFactory().getAppManager().getSrvAppInfoByKey(
                appInfo.getAppInfo().getKey());
        if (srvAppInfo != null && downloadApp != null) {
            if (srvAppInfo.getKey().equals(downloadApp.getAppInfo().getKey())) {
                // Progress reported in any state other than DOWNLOADING does not move the arc.
                if (appInfo.getState() != DownloadInfo.DownloadState.DOWNLOADING) {
                    return;
                }
                // Percent becomes degrees, e.g. 45 gives 45 / 100.0 * 360 = 162.
                progressView.setProgress((int)(downloadProgress / 100.0f * 360));
            }

        }
    }
}

/*
 * Shows an app icon with a rectangular download-progress overlay and updates it from download
 * manager events. The manager is fetched once during construction and used to register the
 * listener on attach and unregister it on detach. setDownloadStatus supplies the app, its icon,
 * its current state and its progress. After that, progress events for the same download id update
 * the bar, and state events with the same app key only record the new state.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;

/**
 * 显示应用图标及矩形下载进度的视图，随下载状态和进度实时刷新
 */

public class DownloadRectProgressView extends RelativeLayout {

    public DownloadRectProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    public DownloadRectProgressView(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so both constructors run initView.
        this(context, attrs, 0);
    }

    /**
     * Set when the layout is inflated; it stays null in edit mode.
     */
    public RectProgressImageView progressImage;

    private DownloadInfo.DownloadState state;

    private DownloadAppInfo appInfo;

    /**
     * Kept from initView so that attach and detach use the same manager instance.
     */
    private IDownloadManager downloadManager;
    OnDownloadStateChangeListener downloadListener = new OnDownloadStateChangeListener() {

        @Override
        public void onProgressChanged(long appId, int progress, long total) {
            // Events are ignored until setDownloadStatus has set appInfo, and also when the
            // download id differs.
            if (appInfo == null || appInfo.getDownloadId() != appId) {
                return; // 尚未设置应用信息，或不是本应用的下载，跳过
            }
            appInfo.setProgress(progress);
            // Waiting or queued downloads show 0 whatever progress arrives; paused, finished and
            // active downloads show the stored progress.
            if (state == DownloadInfo.DownloadState.WAITINGDOWNLOAD
                    || state == DownloadInfo.DownloadState.WILLDOWNLOAD) {
                setProgress(0);
            } else if (state == DownloadInfo.DownloadState.PAUSED) {
                setProgress(appInfo.getProgress());
            } else if (state == DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
                setProgress(appInfo.getProgress());
            } else if (state == DownloadInfo.DownloadState.DOWNLOADING || appInfo.isDownloading() == true) {
                setProgress(appInfo.getProgress());
            }
        }

        @Override
        public void onDownloadStateChanged(String key, long appId, final DownloadInfo.DownloadState newState) {
            if (appInfo == null || TextUtils.equals(key, appInfo.getAppInfo().getKey()) == false) {
                return; // 尚未设置应用信息，或不是本应用的下载，跳过
            }
            // Only the state is recorded here; it takes effect at the next progress event.
            setState(newState);
        }

    };

    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        // Fetched before the edit-mode check, so the attach and detach hooks can still use it in
        // edit mode.
        downloadManager = CoreInterface.getFactory().getDownloadManager();
        if (isInEditMode()) {
            return; // 编辑模式下不加载布局
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated layout as children of this view, so findViewById
        // below finds the icon.
        inflater.inflate(CardStoreResources.Layout2.download_rect_progress_layput, this, true);
        progressImage = (RectProgressImageView)findViewById(CardStoreResources.Ids.appimage);
    }

    public void setIcon(DownloadAppInfo info) {
        progressImage.setImageUrl(info);
    }

    public void setProgress(int progress) {
        progressImage.setProgress(progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        downloadManager.unregisterOnStateChangeListener(downloadListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        downloadManager.registerOnStateChangeListener(downloadListener);
    }

    /**
     * info must not be null; it seeds the state and progress that later events compare against and
     * update.
     */
    public void setDownloadStatus(DownloadAppInfo info) {
        this.appInfo = info;
        setIcon(info);
        setState(info.getState());
        progressImage.setProgress(info.getProgress());
    }

    private void setState(DownloadInfo.DownloadState state) {
        this.state = state;
    }
}

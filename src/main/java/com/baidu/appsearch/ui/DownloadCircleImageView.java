/*
 * Shows a circular download-progress icon for one app and keeps it in step with the download
 * manager. The listener is registered when the view is attached and unregistered when it is
 * detached. Events for other apps are ignored: progress events are matched by download id and
 * state events by app key. Until setImageUrl supplies the app, every event is ignored. State
 * events also toggle visibility, and the last state decides how later progress events are shown.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;

public class DownloadCircleImageView extends RelativeLayout {

    private CircleProgressImageView progressButton;

    private View progressLayout;

    /**
     * Last state received from onDownloadStateChanged; it stays null until the first matching
     * event.
     */
    private DownloadInfo.DownloadState state;

    private DownloadAppInfo appInfo;

    OnDownloadStateChangeListener downloadListener = new OnDownloadStateChangeListener() {

        @Override
        public void onProgressChanged(long appId, int progress, long total) {
            // Progress events are matched by download id, while state events below are matched by
            // the app key.
            if (appInfo == null || appInfo.getDownloadId() != appId) {
                return; // 尚未设置应用信息，或不是本应用的下载，跳过
            }
            // The progress is stored on appInfo even when it is not shown, so a later state can
            // display it.
            appInfo.setProgress(progress);
            if (state == DownloadInfo.DownloadState.WAITINGDOWNLOAD
                    || state == DownloadInfo.DownloadState.WILLDOWNLOAD) {
                // A waiting or queued download always shows an empty ring, whatever progress was
                // reported.
                setProgress(0);
            } else if (state == DownloadInfo.DownloadState.PAUSED) {
                setProgress(appInfo.getProgress());
            } else if (state == DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
                setProgress(appInfo.getProgress());
            } else if (state == DownloadInfo.DownloadState.DOWNLOADING || appInfo.isDownloading()) {
                setProgress(appInfo.getProgress());
            }
        }

        @Override
        public void onDownloadStateChanged(String key, long appId, DownloadInfo.DownloadState newState) {
            if (appInfo == null || !TextUtils.equals(key, appInfo.getAppInfo().getKey())) {
                return; // 尚未设置应用信息，或不是本应用的下载，跳过
            }
            setState(newState);
            // Visible only while downloading, paused or waiting; any other state hides the whole
            // view.
            if (newState == DownloadInfo.DownloadState.DOWNLOADING || newState == DownloadInfo.DownloadState.PAUSED
                    || newState == DownloadInfo.DownloadState.WAITINGDOWNLOAD) {
                DownloadCircleImageView.this.setVisibility(View.VISIBLE);
            } else {
                DownloadCircleImageView.this.setVisibility(View.GONE);
            }
        }

    };

    public DownloadCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DownloadCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * In edit mode nothing is inflated and progressButton stays null, which setProgress checks
     * for.
     */
    private void initView() {
        if (isInEditMode()) {
            return;
        }
        final Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root the layout is attached to this view and this view is returned, so
        // the lookup below searches this view's own children.
        progressLayout = inflater.inflate(CardStoreResources.Layout2.download_progress_layout, this);
        this.progressButton = (CircleProgressImageView) progressLayout.findViewById(CardStoreResources.Ids.download_progress_btn);
    }

    public void setProgress(int progress) {
        if(progressButton == null){
           return;
        }
        this.progressButton.setProgress(progress);
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        this.postInvalidate();
    }

    public void setImageUrl(DownloadAppInfo info) {
        // A null info is ignored, so the previously set app stays in effect.
        if(info == null){
           return;
        }
        this.appInfo = info;
        progressButton.setImageUrl(info);
        progressButton.setProgress(info.getProgress());
    }

    private void setState(DownloadInfo.DownloadState state) {
        this.state = state;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(downloadListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(downloadListener);
    }

}

/*
 * Shows one app's icon with download progress and follows that app through download manager
 * callbacks while attached to a window. setDownloadStatus binds the app, icon, state and initial
 * progress, and until then every callback is ignored. State events match by app key and progress
 * events by download id. Each progress event picks what to show from the last known state.
 */
package com.baidu.appsearch.personalcenter.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.sumeru.sso.plus.ResourceIds;

public class SkillTopEntryDownloadView extends RelativeLayout {
    /**
     * Null until setDownloadStatus or a matching state event sets it.
     */
    private DownloadInfo.DownloadState state = null;

    public FloatIconProgress progressIcon;

    private IDownloadManager downloadManager;
    private DownloadAppInfo mAppInfo;

    OnDownloadStateChangeListener downloadListener = new OnDownloadStateChangeListener() {
        @Override
        public void onDownloadStateChanged(final String key, final long downloadid,
                final DownloadInfo.DownloadState downloadState) {

            if (mAppInfo == null) {
                return;
            }
            if (TextUtils.equals(key, mAppInfo.getAppInfo().getKey())) {
                setState(downloadState);
            }

        }

        @Override
        public void onProgressChanged(final long downloadid, final int downloadProgress, final long elapsedTime) {

            if (mAppInfo == null) {
                return;
            }
            if (mAppInfo.getDownloadId() != downloadid) {
                return;
            }

            // Stored on the app info even when the state selects no branch below.
            mAppInfo.setProgress(downloadProgress);

            // Waiting states show 0, which FloatIconProgress draws with no dimming. Paused,
            // finished and downloading states show the stored percent.
            if (state == DownloadInfo.DownloadState.WAITINGDOWNLOAD
                    || state == DownloadInfo.DownloadState.WILLDOWNLOAD) {
                setProgress(0);
            } else if (state == DownloadInfo.DownloadState.PAUSED) {
                setProgress(mAppInfo.getProgress());
            } else if (state == DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
                setProgress(mAppInfo.getProgress());
            } else if (state == DownloadInfo.DownloadState.DOWNLOADING || mAppInfo.isDownloading()) {
                setProgress(mAppInfo.getProgress());
            }
        }
    };

    public SkillTopEntryDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkillTopEntryDownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        // Fetched before the edit-mode check, so attach and detach always have a manager. In edit
        // mode no layout is inflated and progressIcon stays null.
        downloadManager = CoreInterface.getFactory().getDownloadManager();
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(context).inflate(
                ResourceIds.Layout2.skill_speedup_entry_download_view_layout, this, true);

        progressIcon = (FloatIconProgress) findViewById(ResourceIds.ViewIds.appimage);

    }

    public void setIcon(DownloadAppInfo downloadAdsInfo) {
        this.progressIcon.setImageUrl(downloadAdsInfo);
    }

    public void setProgress(int p) {
        this.progressIcon.setProgress(p);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach pairs with registration on attach, so a detached view gets no
        // further callbacks.
        downloadManager.unregisterOnStateChangeListener(downloadListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        downloadManager.registerOnStateChangeListener(downloadListener);
    }

    public void setDownloadStatus(DownloadAppInfo appInfo) {
        mAppInfo = appInfo;
        setIcon(appInfo);
        // Seeding the state lets the first progress callback pick the right branch.
        setState(appInfo.getState());
        progressIcon.setProgress(mAppInfo.getProgress());
    }

    private void setState(DownloadInfo.DownloadState state) {
        this.state = state;
    }
}

/*
 * Round download button that shows real progress: while downloading or paused it keeps the ring
 * visible and replaces the state word with a percentage. setAppProgress reads the installed app
 * and the download task from the core service factory and feeds one of two progress sources into
 * the ring and label. updateOneProgressView reuses it for progress-only refreshes, and the
 * remaining state overrides only delegate to the base drawing.
 */
package com.baidu.appsearch.downloadbutton;

import android.support.annotation.Keep;

import com.baidu.appsearch.resources.AppResource;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.download.AbsDownloadView;

/**
 * 特殊状态处理请使用onXXX方法
 * 
 */
@Keep
public class CommonAppDownloadButton extends BaseDownloadButton {

    /**
     * @param view 下载按钮所在的View
     */
    public CommonAppDownloadButton(AbsDownloadView view) {
        super(view);
    }
    
    public void setProgress(int[] values) {
        mRoundButton.rotateProgress.setProgress(values);
    }
    
    public void setProgress(int progress) {
        mRoundButton.rotateProgress.setProgress(progress);
    }
    
    public void setProgress(int progress, boolean animated) {
        mRoundButton.rotateProgress.setProgressAnimated(progress, animated);
    }
    
    public void setAppProgress(SrvAppInfo srvAppInfo) {
        InstalledAppInfo installAppInfo = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(srvAppInfo.getPackageName());
        DownloadInfo downloadInfo = CoreInterface.getFactory().getDownloadManager()
                .getDownloadAppInfoBySrvAppInfo(srvAppInfo);
        
        // For a smart-update app the helper returns a pair: index 0 goes into the ring and index 1
        // into the percentage text. For a plain download both come from the task's progress, so 42
        // draws the ring at 42 and the text "42%". With neither source, nothing changes.
        if (InstalledAppInfo.canSmartUpdate(installAppInfo)) {
            int[] values = getSmartUpdateAppDownloadProgress(installAppInfo,
                    downloadInfo);
            setProgress(values[0]);
            setTextViewText(values[1] + "%");
        } else if(downloadInfo != null){
            setProgress(downloadInfo.getProgress());
            setTextViewText(downloadInfo.getProgress() + "%");
        }
    }
    
    @Override
    public void onWillDownload(SrvAppInfo srvAppInfo) {
        super.onWillDownload(srvAppInfo);
    }
    
    @Override
    public void onWaitingDownload(SrvAppInfo srvAppInfo) {
        super.onWaitingDownload(srvAppInfo);
    }

    
    @Override
    public void onDownloading(SrvAppInfo srvAppInfo) {
        super.onDownloading(srvAppInfo);
        // super draws the pause word and icon first, and setAppProgress then overwrites the word
        // with the percentage. Swapping these two calls would leave the pause word showing.
        setAppProgress(srvAppInfo);
        setProgressShow(true);
    }
    
    @Override
    public void onPaused(SrvAppInfo srvAppInfo) {
        // A Wi-Fi-order pause returns without drawing anything, leaving the previous icon and
        // label. Other pauses get the gray continue icon and the percentage; super is not called,
        // so the resume word never appears.
        if (CoreInterface.getFactory().getDownloadManager().isWifiOrderDownload(srvAppInfo.getKey(),
                srvAppInfo.getPackageName())) {
            return;
        } else {
            setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_continue_image_gray);
        }
        setAppProgress(srvAppInfo);
        setProgressShow(true);
    }
    
    @Override
    public void onDownloadFinish(SrvAppInfo srvAppInfo) {
        super.onDownloadFinish(srvAppInfo);
    }
    
    @Override
    public void onDownloadError(SrvAppInfo srvAppInfo) {
        super.onDownloadError(srvAppInfo);
    }
    
    @Override
    public void onInstalling(SrvAppInfo srvAppInfo) {
        super.onInstalling(srvAppInfo);
    }
    
    @Override
    public void onInstalled(SrvAppInfo srvAppInfo) {
        super.onInstalled(srvAppInfo);
    }
    
    @Override
    public void onUpdate(SrvAppInfo srvAppInfo) {
        super.onUpdate(srvAppInfo);
    }
    
    @Override
    public void onPackingFail(SrvAppInfo srvAppInfo) {
        super.onPackingFail(srvAppInfo);
    }
    
    @Override
    public void onWifiOrderDownload(SrvAppInfo srvAppInfo) {
        super.onWifiOrderDownload(srvAppInfo);
    }
    
    @Override
    public void updateOneProgressView(SrvAppInfo srvAppInfo) {
        setAppProgress(srvAppInfo);
    }
}

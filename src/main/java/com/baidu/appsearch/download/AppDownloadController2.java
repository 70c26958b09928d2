/*
 * Draws one card's download button through its download states on top of
 * EllipseDownloadViewController; each state callback picks a visual style and a label. There are
 * four looks: the yellow fill from applyStyle, a yellow border, a blue install fill and a red
 * failure border. showButtonView and showProgressView switch between the progress bar and the
 * cover image. Progress is read fresh from the download manager and app manager on each callback.
 * When the installed app can be smart-updated, progress comes from
 * getSmartUpdateAppDownloadProgress instead of the full download record.
 */
package com.baidu.appsearch.download;

import android.text.TextUtils;

import com.baidu.appsearch.ab.R;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.util.Utility;

/**
 * 卡片应用下载按钮的基类，下载界面以及事件的实现
 */
public class AppDownloadController2 extends EllipseDownloadViewController {

    // 控制是否显示应用大小信息
    protected boolean showSizeInfo = true;
    protected boolean updateEnabled = true;

    /**
     * The layout is set before anything else touches the view, and the view is given a reference
     * back to this controller.
     */
    public AppDownloadController2(AbsDownloadView downloadBtn) {
        super(downloadBtn);
        ellipseView.setLayout(R.layout.cardstore_app_download_layout);
        downloadBtn.setDownloadController(this);
    }

    @Override
    public void setDownloadStatus(SrvAppInfo mAppInfo) {
        // Returns early when the layout has no progress bar, without storing the info; several
        // callbacks below call progressBar.setProgress without checking for null.
        if (ellipseView.progressBar == null) {
            return;
        }
        // The field is stored and the view enabled before the base status logic runs.
        this.mAppInfo = mAppInfo;
        ellipseView.setEnabled(true);
        super.setDownloadStatus(mAppInfo);
    }

    @Override
    public void onWillDownload(SrvAppInfo info) {
        // When the card shows the host app itself (same package name as the running context), the
        // button reads installed in border style and offers no download.
        if (ellipseView.getContext().getPackageName().equals(info.getPackageName())) {
            setButtonText(R.string.installed);
            applyBorderStyle();
        } else {
            applyStyle();

            // 设置文本
            if (showSizeInfo && !TextUtils.isEmpty(info.getSize())) {
                ellipseView.textView.setText(info.getSize());
            } else {
                setButtonText(R.string.download);
            }
        }
    }

    /**
     * Yellow border look: text color from a theme attribute, a border drawable on the cover image
     * and a progress-bar background. Used for the waiting, downloading, paused and installed
     * states.
     */
    protected void applyBorderStyle() {
        // 修改ImageView外观
        ellipseView.textView.setTextColor(getContext().getResources().getColor(
                Utility.ThemeAttrHelper.getAttrResId(getContext(), R.attr.custom_attr_border_button_yellow)));
        ellipseView.coverImage.setBackgroundResource(R.drawable.common_yellow_border_round_bg);
        setSecondaryBackground(R.drawable.colorful_progressbar_layer_for_appcontent_small);
    }

    /**
     * Gives the parent's yellow fill without the showProgressView call that this class's
     * applyStyle adds first.
     */
    protected void applyBaseStyle() {
        super.applyStyle();
    }

    @Override
    public void onWaitingDownload(SrvAppInfo info) {
        // 等待状态的处理
        applyBorderStyle();
        setButtonText(R.string.wait);
        final InstalledAppInfo installedAppInfo = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(info.getPackageName());

        DownloadAppInfo ownApkInfo = CoreInterface.getFactory().getDownloadManager()
                .getDownloadAppInfoBySrvAppInfo(info);
        // 可智能更新时按补丁包计算进度
        if (InstalledAppInfo.canSmartUpdate(installedAppInfo)) {
            // The array form sets the bar with several values at once; updateOneProgressView draws
            // only its element 1 when paused.
            int[] progressInfo = getSmartUpdateAppDownloadProgress(installedAppInfo, ownApkInfo);
            ellipseView.progressBar.setProgress(progressInfo);
        } else {
            // With no download record for this app the bar shows 0 instead of failing.
            int progress = ownApkInfo != null ? ownApkInfo.getProgress() : 0;
            ellipseView.progressBar.setProgress(progress);
        }

    }

    @Override
    public void applyStyle() {
        // Visibility is switched before the fill is applied, so every state using applyStyle shows
        // the cover image with the progress bar hidden.
        showProgressView();
        super.applyStyle();
    }

    @Override
    public void onDownloading(SrvAppInfo info) {
        // 改变视图状态
        showButtonView();
        // showButtonView above hides the cover image and shows the progress bar, which then gets
        // the border style and the current progress.
        applyBorderStyle();

        // Same progress computation as onWaitingDownload, repeated on every downloading callback.
        final InstalledAppInfo installedAppInfo = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(info.getPackageName());

        DownloadAppInfo ownApkInfo = CoreInterface.getFactory().getDownloadManager()
                .getDownloadAppInfoBySrvAppInfo(info);

        // 可智能更新时按补丁包计算进度
        if (InstalledAppInfo.canSmartUpdate(installedAppInfo)) {
            int[] progressInfo = getSmartUpdateAppDownloadProgress(installedAppInfo, ownApkInfo);
            ellipseView.progressBar.setProgress(progressInfo);
        } else {
            int progress = ownApkInfo != null ? ownApkInfo.getProgress() : 0;
            ellipseView.progressBar.setProgress(progress);
        }
    }

    @Override
    public void onPaused(SrvAppInfo info) {
        // A download paused while waiting for WiFi gets the filled style and the WiFi-order label.
        // Any other pause shows the bar with its last progress and a resume label.
        if (CoreInterface.getFactory().getDownloadManager()
                .isWifiOrderDownload(info.getKey(), info.getPackageName())) {
            setButtonText(R.string.wifi_order_down);
            applyStyle();
        } else {
            // 改变视图状态
            showButtonView();
            applyBorderStyle();
            updateOneProgressView(info);
            // Must follow updateOneProgressView, which writes progress text into the same label;
            // swapping them would leave the progress text showing.
            setButtonText(R.string.resume);
        }
    }

    @Override
    public void onDownloadFinish(SrvAppInfo info) {
        // 改变视图状态
        showProgressView();
        // A finished download hides the progress bar and shows the blue install look.
        applyInstallStyle();
        setButtonText(R.string.install);
    }

    private void applyInstallStyle() {
        ellipseView.textView.setTextColor(getContext().getResources().getColor(
                Utility.ThemeAttrHelper.getAttrResId(getContext(),
                        R.attr.custom_attr_downloadbutton_install_text_color)));
        ellipseView.coverImage.setBackgroundResource(R.drawable.common_gradient_blue_round_normal);
    }

    @Override
    public void onDownloadError(SrvAppInfo info) {
        // 改变视图状态
        showProgressView();
        // A WiFi-order download that errors is drawn as a pending WiFi order, not a failure. Other
        // errors get the red border and a redownload label.
        if (CoreInterface.getFactory().getDownloadManager()
                .isWifiOrderDownload(info.getKey(), info.getPackageName())) {
            applyStyle();
            setButtonText(R.string.wifi_order_down);
        } else {
            applyFailStyle();
            setButtonText(R.string.redownload);
        }
    }

    @Override
    public void onInstalled(SrvAppInfo info) {
        // 改变视图状态
        showProgressView();
        // Installed uses the border style; the label is installed for the host app itself and
        // launcher for any other app.
        applyBorderStyle();
        if (ellipseView.getContext().getPackageName().equals(info.getPackageName())) {
            setButtonText(R.string.installed);
        } else {
            setButtonText(R.string.launcher);
        }
    }

    @Override
    public void onUpdate(SrvAppInfo info) {
        // 改变视图状态
        applyStyle();
        setButtonText(R.string.update);
    }

    @Override
    public void onPacking() {
        applyStyle();
        setButtonText(R.string.packing);
    }

    @Override
    public void onPackingFail(SrvAppInfo info) {
        showProgressView();
        applyFailStyle();
        setButtonText(R.string.redownload);
    }

    /**
     * Red failure look, shared by download errors and packing failures.
     */
    private void applyFailStyle() {
        ellipseView.textView.setTextColor(getContext().getResources().getColor(
                R.color.download_button_fail_color));
        ellipseView.coverImage.setBackgroundResource(R.drawable.common_red_border_round_bg);
    }

    @Override
    public void onWifiOrderDownload(SrvAppInfo info) {
        applyStyle();
        setButtonText(R.string.wifi_order_down);
    }

    // 更新进度条和进度文本
    @Override
    public void updateOneProgressView(SrvAppInfo pInfo) {
        // State, installed info and download record are fetched fresh on each call; with no
        // download record nothing on the view changes.
        DownloadInfo.DownloadState downloadState = CoreInterface.getFactory().getDownloadManager()
                .getSrvAppInfoDownloadState(pInfo);

        final InstalledAppInfo installedAppInfo = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(pInfo.getPackageName());
        DownloadAppInfo appInfo = CoreInterface.getFactory().getDownloadManager()
                .getDownloadAppInfoBySrvAppInfo(pInfo);
        if (appInfo != null) {
            int[] progressInfo;
            String progressTxt;
            if (InstalledAppInfo.canSmartUpdate(installedAppInfo)) {
                // The returned array must have at least two elements, since the paused branch
                // reads index 1.
                progressInfo = getSmartUpdateAppDownloadProgress(installedAppInfo, appInfo);
                if (downloadState == DownloadInfo.DownloadState.PAUSED) {
                    // 暂停时只设置单个进度值
                    ellipseView.progressBar.setProgress(progressInfo[1]);
                } else {
                    ellipseView.progressBar.setProgress(progressInfo);
                }
                // For smart update the text is formatted from the installed app's update info
                // together with the download record.
                progressTxt = formatSmartUpdateDownloadProgress(installedAppInfo.getUpdateInfo(),
                        appInfo);
            } else {
                ellipseView.progressBar.setProgress(appInfo.getProgress());
                progressTxt = formatDownloadProgress(appInfo);
            }
            // Overwrites the button label with progress text; callers that want another label set
            // it afterwards, as onPaused does.
            ellipseView.textView.setText(progressTxt);

        }

    }

    /**
     * The boxed Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setShowSizeInfo(Boolean showSizeInfo) {
        this.showSizeInfo = showSizeInfo;
    }
}

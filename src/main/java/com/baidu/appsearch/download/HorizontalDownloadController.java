/*
 * Drives a horizontal download progress view from download-state callbacks. Each state method sets
 * the bar's visibility, the right-hand size text, the left-hand prompt or warning text, and the
 * layers of a multi-layer progress bar. Layer values run on a 0 to 10000 scale, so percentages
 * from the download manager are multiplied by 100. Sizes, states and records are fetched from the
 * core download and app managers on each call. While the view is visible, the bar reports its own
 * layer changes back here, and each change of the main layer recomputes the size text from the
 * controller's current app record.
 */
package com.baidu.appsearch.download;

import android.text.TextUtils;
import android.view.View;

import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.AppUpdateInfo;
import com.baidu.appsearch.coreservice.interfaces.app.IAppManager;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.ui.LayerProgressbar;
import com.baidu.appsearch.util.Utility;

public class HorizontalDownloadController extends AppDownloadController implements LayerProgressbar.ProgressListener {

    public static final String TAG = "j";

    private HorizontalDownloadView progressView;

    /**
     * Decides whether the will-download and update states keep the bar visible; it starts false.
     */
    private boolean hasPendingUpdate = false;

    /**
     * Optional observer told each time the bar is shown or hidden; it may stay null.
     */
    private DownloadActiveState progressListener;

    public HorizontalDownloadController(AbsDownloadView view) {
        super(view);
        // The cast requires the view to be a HorizontalDownloadView; any other AbsDownloadView
        // fails here with a ClassCastException.
        progressView = (HorizontalDownloadView) view;
        // Registers this controller back on the view so the view can reach it.
        view.setDownloadController(this);
    }

    public void setProgressListener(DownloadActiveState progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void setDownloadStatus(SrvAppInfo appInfo) {
        super.setDownloadStatus(appInfo);
        // After the base class applies the status, the bar view is disabled and made
        // non-clickable, so it takes no taps itself.
        if (progressView != null) {
            progressView.setEnabled(false);
            progressView.setClickable(false);
        }

    }

    @Override
    public void onWillDownload(SrvAppInfo appInfo) {
        // The bar shows here only while an update is pending, and the prompt falls back to the
        // app's size.
        setProgressVisible(hasPendingUpdate);
        // 右下角状态文字
        setSizeText("");
        // 左下角提示文字
        if (appInfo != null) {
            setPromptText(appInfo.getSize());
        } else {
            // 容错
            setPromptText("");
        }
        // Layers go back to a full background with an empty foreground, so an earlier download's
        // fill does not linger.
        resetProgress();
    }

    @Override
    public void onDownloadFinish(SrvAppInfo appInfo) {
        setProgressVisible(false);
    }

    @Override
    public void onInstalled(SrvAppInfo appInfo) {
        setProgressVisible(false);
    }

    @Override
    public void onUpdate(SrvAppInfo appinfo) {
        // Same display as the will-download state.
        setProgressVisible(hasPendingUpdate);
        // 右下角状态文字
        setSizeText("");
        // 左下角提示文字
        if (appinfo != null) {
            setPromptText(appinfo.getSize());
        } else {
            // 容错
            setPromptText("");
        }
        resetProgress();
    }

    @Override
    public void onPacking() {
        // Packing hides the bar but still sets its layers to an empty background with a full main
        // layer, and the prompt shows the packing-finished text.
        setProgressVisible(false);
        setSizeText("");
        setStatusText(AppResource.string.update_item_finish_packing);
        setAllProgress(0, 10000, 0, 0, 0);
    }

    @Override
    public void onPackingFail(SrvAppInfo appInfo) {
        // A packing failure keeps the bar visible and shows the failure warning in yellow over the
        // last known progress.
        setProgressVisible(true);
        // 右下角状态文字
        updateSizeText(appInfo);
        // 左下角提示文字
        setWarningRes(AppResource.string.update_item_packing_fail);
        updateInstalledProgress(appInfo);

    }

    @Override
    public void onDownloadError(SrvAppInfo appInfo) {
        // 展示进度条
        setProgressVisible(true);
        // 右边大小减法
        updateSizeText(appInfo);
        // 更新进度条
        updateInstalledProgress(appInfo);

        IDownloadManager downloadManager = CoreInterface.getFactory().getDownloadManager();
        DownloadInfo.DownloadState state = downloadManager.getSrvAppInfoDownloadState(appInfo);
        // A download queued for wifi is reported with the wifi setting title instead of a warning.
        if (state == DownloadInfo.DownloadState.WIFI_ORDER_DOWNLOAD) {
            setStatusText(AppResource.string.wifi_download_setting_title);
        } else {
            DownloadAppInfo downloadInfo = downloadManager.getDownloadAppInfoBySrvAppInfo(appInfo);
            if (downloadInfo != null) {
                // Failure types 1 to 5 each map to their own yellow warning and type 6 clears the
                // text; any other type, or a missing download record, leaves the prompt as it was.
                int downloadFailedType = downloadInfo.getDownloadFailedType();
                if (downloadFailedType == 1) {
                    setWarningRes(AppResource.string.downloading_state_error);
                } else if (downloadFailedType == 4) {
                    setWarningRes(AppResource.string.downloading_state_card_only_read_error);
                } else if (downloadFailedType == 2) {
                    setWarningRes(AppResource.string.downloading_state_res_error);
                } else if (downloadFailedType == 3) {
                    setWarningRes(AppResource.string.downloading_state_storage_shortage);
                } else if (downloadFailedType == 5) {
                    setWarningRes(AppResource.string.downloading_state_analysis_fail);
                } else if (downloadFailedType == 6) {
                    setWarningText("");
                }
            }
        }
    }

    @Override
    public void onPaused(SrvAppInfo appInfo) {
        // 展示进度条
        setProgressVisible(true);
        // 右边大小减法
        updateSizeText(appInfo);
        // 更新进度条
        updateProgressBars(appInfo);

        IDownloadManager downloadManager = CoreInterface.getFactory().getDownloadManager();
        // appInfo must be non-null here, because its key and package name are read without a
        // check.
        if (downloadManager.isWifiOrderDownload(appInfo.getKey(), appInfo.getPackageName())) {
            setStatusText(AppResource.string.wifi_download_setting_title);
        } else {
            // 左边小文字
            setWarningRes(AppResource.string.downloading_state_pause);
        }
    }

    @Override
    public void onWaitingDownload(SrvAppInfo appInfo) {
        // 展示进度条
        setProgressVisible(true);
        // Waiting has no byte count yet, so the size text is blank while the layers still follow
        // the record.
        setSizeText("");
        setStatusText(AppResource.string.downloading_state_wait);

        updateProgressBars(appInfo);
    }

    @Override
    public void onWifiOrderDownload(SrvAppInfo appInfo) {
        setProgressVisible(true);
        // Unlike waiting, the wifi-order state resets the layers instead of reading progress.
        setSizeText("");
        setStatusText(AppResource.string.wifi_download_setting_title);
        resetProgress();
    }

    @Override
    public void onDownloading(SrvAppInfo appinfo) {
        // 展示进度条
        setProgressVisible(true);

        // 更新大小文字
        updateSizeText(appinfo);
        // 更新速度文字，更新进度条
        updateSpeedText(appinfo);
        updateProgressBars(appinfo);

    }

    private void setProgressVisible(boolean visible) {
        // GONE frees the bar's layout space; the new visibility is also passed to the optional
        // listener.
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (progressListener != null) {
            progressListener.setActive(visible);
        }
    }

    /**
     * Handles a download that reached 100 percent but ended in error: the bar is reset and the
     * size shows zero downloaded over the app's full size. It returns true only when it wrote the
     * text, so the caller can stop.
     */
    private boolean showFailedSizeIfComplete(SrvAppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        IDownloadManager downloadManager = CoreInterface.getFactory().getDownloadManager();
        DownloadAppInfo downloadInfo = downloadManager.getDownloadAppInfoBySrvAppInfo(appInfo);
        if (downloadInfo != null
                && downloadManager.getSrvAppInfoDownloadState(appInfo) == DownloadInfo.DownloadState.DOWNLOAD_ERROR
                && downloadInfo.getProgress() == 100) {
            resetProgress();
            String appSize = appInfo.getSize();
            setSizeText(formatSize(0) + "/" + appSize);
            return true;
        }
        return false;
    }

    /**
     * Update for progress of right size
     */
    private void updateSizeText(SrvAppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        IDownloadManager downloadManager = CoreInterface.getFactory().getDownloadManager();
        IAppManager appManager = CoreInterface.getFactory().getAppManager();
        DownloadInfo.DownloadState state = downloadManager.getSrvAppInfoDownloadState(appInfo);
        // No size is shown while queued for wifi or waiting.
        if (state == DownloadInfo.DownloadState.WIFI_ORDER_DOWNLOAD
                || state == DownloadInfo.DownloadState.WAITINGDOWNLOAD) {
            setSizeText("");
            return;
        }

        if (showFailedSizeIfComplete(appInfo)) {
            return;
        }

        DownloadAppInfo downloadAppInfo = downloadManager.getDownloadAppInfoBySrvAppInfo(appInfo);
        long totalSize = 0;
        long currentSize = 0;
        if (downloadAppInfo != null) {
            totalSize = downloadAppInfo.getTotalBytes();
            currentSize = downloadAppInfo.getCurrentBytes();
        }
        // Scaled to the same 0 to 10000 units the bar layers use.
        long progress = getCurrentProgress() * 100;
        InstalledAppInfo installedInfo =
                appManager.getInstalledAppByPackageName(appInfo.getPackageName());
        // For a smart update, bytes are scaled from the download record's total and then the
        // unchanged part of the new package is added. Example: total 10 MB at 40 percent gives 10
        // MB × 4000 / 10000 = 4 MB; with a 50 MB new package and a 10 MB patch, 4 MB + 40 MB shows
        // 44 MB over 50 MB.
        if (InstalledAppInfo.canSmartUpdate(installedInfo)) {
            if (progress != -1) {
                currentSize = totalSize * progress / 10000;
            }
            AppUpdateInfo updateInfo = installedInfo.getUpdateInfo();
            long totalSize2 = updateInfo.getNewPackageSize() - updateInfo.getPatchSize();

            setSizeText(formatSize(currentSize + totalSize2) + "/"
                    + Utility.Validator.formatFileSize(updateInfo.getNewPackageSize(), false));
        } else {
            String sztotal = Utility.Validator.formatFileSize(totalSize, false);
            // With no byte total from the download record, the installed app's listed APK size is
            // used instead.
            if (totalSize == 0 && installedInfo != null) {
                sztotal = installedInfo.getApkSize();
            }
            // A total of Long.MAX_VALUE, an empty string or the literal text null counts as
            // unknown; errors then show the unknown-size text and other states show the
            // calculating text.
            if (totalSize == Long.MAX_VALUE || TextUtils.isEmpty(sztotal)
                    || sztotal.equalsIgnoreCase("null")) {
                if (state == DownloadInfo.DownloadState.DOWNLOAD_ERROR) {
                    // 显示未知大小
                    sztotal = getContext().getString(AppResource.string.download_unknown_size);
                } else {
                    // 计算大小中。。。
                    sztotal = getContext().getString(AppResource.string.local_storage_usage_calculating);
                }
            }
            // Example: a total of 20,000,000 bytes at 25 percent gives progress 2500, and
            // 20,000,000 × 2500 / 10000 = 5,000,000 bytes.
            if (progress != -1) {
                currentSize = totalSize * progress / 10000;
            }
            setSizeText(formatSize(currentSize) + "/" + sztotal);
        }
    }

    /**
     * 根据下载信息更新进度条各层的progress
     *
     * @param appInfo
     */
    private void updateProgressBars(SrvAppInfo appInfo) {
        // 通用status
        IDownloadManager downloadManager = CoreInterface.getFactory().getDownloadManager();
        DownloadInfo.DownloadState status = downloadManager.getSrvAppInfoDownloadState(appInfo);
        if (appInfo == null) {
            return;
        }
        IAppManager appManager = CoreInterface.getFactory().getAppManager();
        // 先铺满底色，并清空状态层
        setProgressTo(AppResource.id.background, 10000);
        setProgressTo(AppResource.id.progress_state, 0);

        InstalledAppInfo installedInfo =
                appManager.getInstalledAppByPackageName(appInfo.getPackageName());
        DownloadAppInfo downloadInfo = downloadManager.getDownloadAppInfoBySrvAppInfo(appInfo);
        int progress1 = 0;
        int progress2 = 0;
        // A smart update supplies two percentages: the first goes to the second layer and the
        // second to the main layer; fewer than two values leave both at 0.
        if (InstalledAppInfo.canSmartUpdate(installedInfo)) {
            // For SmartUpdate
            int[] progress = getSmartUpdateAppDownloadProgress(installedInfo, downloadInfo);
            if (progress != null && progress.length >= 2) {
                progress1 = progress[0] * 100;
                progress2 = progress[1] * 100;
            }

        } else {
            if (downloadInfo != null) {
                // Otherwise only the main layer gets the download percentage, and the second layer
                // stays 0.
                progress2 = downloadInfo.getProgress() * 100;
            }
        }
        setProgressTo(AppResource.id.progress_second, progress1);
        // 对比层的进度（智能更新时为0）
        int feakProgress = 0;
        if (!InstalledAppInfo.canSmartUpdate(installedInfo)) {
            feakProgress = calcFeakProgress(progress2);
        }
        // Only forward moves of a running download are animated: the state is not paused, the
        // target is non-zero, and the current main layer is at or below it. A pause, a zero target
        // or a drop snaps the layers instead; for example, going from 6000 back to 3000 jumps
        // rather than animating backwards.
        if (status != DownloadInfo.DownloadState.PAUSED && progress2 != 0
                && progressView.progress.getLayerProgress(AppResource.id.progress) <= progress2) {
            setProgressFor(AppResource.id.progress, progress2);
            setProgressFor(AppResource.id.progress_comparison, feakProgress);
        } else {
            setProgressTo(AppResource.id.progress, progress2);
            setProgressTo(AppResource.id.progress_comparison, feakProgress);
        }
        // Tags the bar with the app record it now shows.
        progressView.progress.setTag(appInfo);
    }

    /**
     * 根据当前进度刷新进度条各层
     *
     * @param appInfo
     */
    private void updateInstalledProgress(SrvAppInfo appInfo) {
        IDownloadManager downloadManager = CoreInterface.getFactory().getDownloadManager();
        DownloadAppInfo downloadInfo = downloadManager.getDownloadAppInfoBySrvAppInfo(appInfo);
        // Without a download record nothing is drawn, so the bar keeps its previous layers.
        if (downloadInfo == null) {
            return;
        }
        int progress = getCurrentProgress() * 100;

        IAppManager appManager = CoreInterface.getFactory().getAppManager();
        InstalledAppInfo installedInfo =
                appManager.getInstalledAppByPackageName(appInfo.getPackageName());

        // 先铺满底色，再设置下载进度
        setProgressTo(AppResource.id.background, 10000);
        setProgressTo(AppResource.id.progress, progress);

        int feakProgress = 0;
        if (!InstalledAppInfo.canSmartUpdate(installedInfo)) {
            feakProgress = calcFeakProgress(progress);
        }
        setProgressTo(AppResource.id.progress_comparison, feakProgress);
        setProgressTo(AppResource.id.progress_second, 0);
        // The state layer mirrors the main progress and the second layer is cleared, whereas
        // updateProgressBars clears the state layer instead.
        setProgressTo(AppResource.id.progress_state, progress);
    }

    private void setSizeText(CharSequence text) {
        progressView.sizeText.setText(text);
    }

    private void setPromptText(String descriptionText) {
        // Checks both the view and its text view for null; prompt text uses the normal prompt
        // color.
        if (progressView != null && progressView.infoText != null) {
            progressView.infoText.setText(descriptionText);
            progressView.infoText.setTextColor(
                    getContext().getResources().getColor(
                            AppResource.color.common_prompt));
        }
    }

    private void setStatusText(int id) {
        setPromptText(getContext().getString(id));
    }

    private void setWarningRes(int warningTextId) {
        setWarningText(getContext().getResources().getString(warningTextId));
    }

    private void setWarningText(String warningText) {
        progressView.infoText.setText(warningText);
        // Warning text is drawn in yellow to set it apart from ordinary prompts.
        progressView.infoText.setTextColor(getContext().getResources().getColor(
                AppResource.color.common_yellow_color));
    }

    /*
     * refresh the speed text, the size text and the progress bars.
     */
    @Override
    public void updateOneProgressView(SrvAppInfo appInfo) {
        updateSpeedText(appInfo);
        updateSizeText(appInfo);
        updateProgressBars(appInfo);
    }

    /**
     * just do something that show the speed of download
     * 
     * @param appInfo
     */
    private void updateSpeedText(SrvAppInfo appInfo) {
        if (appInfo == null) {
            // 容错，防止传进空的普通的AppInfo不完整
            return;
        }
        // 速度文字(仅仅在下载状态下显示).
        IDownloadManager downloadManager = CoreInterface.getFactory().getDownloadManager();
        DownloadInfo.DownloadState state = downloadManager.getSrvAppInfoDownloadState(appInfo);
        // Speed is shown only while actively downloading; in other states the prompt keeps its
        // earlier text.
        if (state != DownloadInfo.DownloadState.DOWNLOADING) {
            return;
        }
        DownloadAppInfo downLoadInfo = downloadManager.getDownloadAppInfoBySrvAppInfo(appInfo);
        DownloadInfo info = downloadManager.getDownloadInfoById(downLoadInfo.getDownloadId());
        if (info != null) {
            long speed = info.getLastSpeed();
            // The last measured speed is formatted as a size with a per-second suffix.
            setPromptText(Utility.Validator.formatFileSizeWithOptions(speed, false, false, null) + "/S");
        }
    }

    /**
     * 返回format的文件大小
     */
    private String formatSize(long size) {
        String text;
        // Screens with a density at or below 1 use the option-based formatter, and all others use
        // the plain one.
        boolean lowDpi = getContext().getResources().getDisplayMetrics().density <= 1;
        if (lowDpi) {
            text = Utility.Validator.formatFileSizeWithOptions(size, false, false, null);
        } else {
            text = Utility.Validator.formatFileSize(size, false);
        }
        return text;
    }

    private void setProgressFor(int id, int progress) {
        // Animates the layer toward the value, where setProgressTo sets it at once.
        progressView.progress.animateLayerProgress(id, progress);
    }

    public void setProgressTo(int id, int progress) {
        progressView.progress.setLayerProgress(id, progress);
    }

    private void setAllProgress(int background, int progress, int comparison, int second,
            int state) {
        setProgressTo(AppResource.id.background, background);
        setProgressTo(AppResource.id.progress, progress);
        // The bar is tagged with the controller's own app record rather than with any callback
        // argument.
        progressView.progress.setTag(mAppInfo);
        setProgressTo(AppResource.id.progress_comparison, comparison);
        setProgressTo(AppResource.id.progress_second, second);
        setProgressTo(AppResource.id.progress_state, state);
    }

    private void resetProgress() {
        setAllProgress(10000, 0, 0, 0, 0);
    }

    @Override
    public void onViewVisible() {
        super.onViewVisible();
        if (progressView != null) {
            // The bar reports layer changes to this controller only while the view is visible.
            progressView.progress.setProgressListener(this);
        }
    }

    @Override
    public void onViewInvisible() {
        super.onViewInvisible();
        if (progressView != null) {
            // Clearing the tag and listener on hide stops a hidden bar from reporting here and
            // drops its link to the app record.
            progressView.progress.setTag(null);
            progressView.progress.setProgressListener(null);
        }
    }

    @Override
    public void onLayerProgressChanged(int id) {

        int[] ids = new int[] {
            AppResource.id.progress
        };

        // Only the main progress layer is handled; a change there refreshes the size text from the
        // current app record whenever that layer moves.
        for (int layerId : ids) {

            if (layerId != id) {
                continue;
            }

            if (layerId == AppResource.id.progress) {
                updateSizeText(mAppInfo);
            }
        }

    }
}

/*
 * Shows a horizontal download row for one download: size text, prompt or action text, and a
 * layered progress bar, driven by DownloadInfo callbacks. Each callback sets the row's visibility
 * through setViewVisible, which also notifies an optional DownloadActiveState listener. It then
 * refreshes the text and the progress layers, re-reading sizes and progress from the download
 * manager by download id. Layer levels run from 0 to 10000, with the background layer kept full.
 * lastState and lastUpdateTime throttle the remaining-time prompt. While the view is visible, the
 * class listens to the progress bar and refreshes the size text when the main layer changes.
 */
package com.baidu.appsearch.downloadbutton;

import android.text.TextUtils;
import android.view.View;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.download.AbsDownloadView;
import com.baidu.appsearch.download.DownloadActiveState;
import com.baidu.appsearch.download.HorizontalDownloadView;
import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.ui.LayerProgressbar;
import com.baidu.appsearch.util.Utility;

public class HorizontalDownloadButton extends DownloadButtonController implements
        LayerProgressbar.ProgressListener{

    private HorizontalDownloadView downloadView;

    /**
     * Wall-clock time of the last remaining-time refresh; a value of 0 forces the next refresh.
     */
    private long lastUpdateTime;
    /**
     * State recorded at the last bindDownloadInfo. Any value other than DOWNLOADING forces a
     * remaining-time refresh.
     */
    private DownloadInfo.DownloadState lastState;
    private DownloadActiveState statusListener;
    /**
     * Read by onLayerProgressChanged and updateProgressViews, which skip their work with it while
     * it is null.
     */
    private DownloadInfo downloadInfo;

    public HorizontalDownloadButton(AbsDownloadView view) {
        super(view);
        // This is the same view the superclass received, cast once so that its sizeText, infoText
        // and progress fields can be reached. Any other view type throws ClassCastException.
        downloadView = (HorizontalDownloadView) view;
    }

    public void setStatusListener(DownloadActiveState statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void bindDownloadInfo(DownloadInfo downloadInfo) {
        super.bindDownloadInfo(downloadInfo);
        if (downloadView != null) {
            // The row is display-only, so clicks are turned off after the superclass has bound the
            // info.
            downloadView.setEnabled(false);
            downloadView.setClickable(false);
        }
        // Recorded for the throttle checks in onDownloadQueued and onDownloadCompleted.
        this.lastState = downloadInfo.getState();
    }

    @Override
    public void onDownloadPaused(DownloadInfo downloadInfo) {
        setViewVisible(false);
    }

    @Override
    public void onDownloadFailed(DownloadInfo downloadInfo) {
        setViewVisible(true);
        updateSizeText(downloadInfo);
        updateProgressWithPercent(downloadInfo);
        // Each failure-type code selects its own message resource. Type 6 clears the action text,
        // and any other value leaves the previous text in place.
        if (downloadInfo.getDownloadFailedType() == 1) {
            setActionTextRes(AppResources.String.downloading_state_error);
        } else if (downloadInfo.getDownloadFailedType() == 4) {
            setActionTextRes(AppResources.String.downloading_state_card_only_read_error);
        } else if (downloadInfo.getDownloadFailedType() == 2) {
            setActionTextRes(AppResources.String.downloading_state_res_error);
        } else if (downloadInfo
                .getDownloadFailedType() == 3) {
            setActionTextRes(AppResources.String.downloading_state_storage_shortage);
        } else if (downloadInfo.getDownloadFailedType() == 5) {
            setActionTextRes(AppResources.String.downloading_state_analysis_fail);
        } else if (downloadInfo.getDownloadFailedType() == 6) {
            setActionText("");
        }
    }

    @Override
    public void onDownloadProgress(DownloadInfo downloadInfo) {
        setViewVisible(true);
        updateSizeText(downloadInfo);
        setActionTextRes(AppResources.String.downloading_state_pause);
        updateProgressWithPercent(downloadInfo);
    }

    @Override
    public void onDownloadStarted(DownloadInfo downloadInfo) {
        setViewVisible(true);
        // A starting download shows no size, only the wait prompt and the bar.
        setInfoText("");
        setPromptTextRes(AppResources.String.downloading_state_wait);
        updateProgressBar(downloadInfo);
    }

    @Override
    public void onDownloadQueued(DownloadInfo downloadInfo) {
        setViewVisible(true);
        updateSizeText(downloadInfo);
        // notVisible is true whenever the last bound state was anything but DOWNLOADING, and that
        // forces a refresh.
        boolean notVisible = lastState == DownloadInfo.DownloadState.DOWNLOADING ? false : true;
        // 从notVisible到visible的时候一定要刷新，其他情况1.5秒更新一次，保证速度不突变
        if (notVisible || lastUpdateTime == 0 || (System.currentTimeMillis() - lastUpdateTime)
                / 1000L > 1.5F) {
            // The elapsed milliseconds are divided by 1000L as a long before the comparison with
            // 1.5F. So 1999 ms gives 1 and no refresh, while 2000 ms gives 2 and a refresh.
            updateRemainingTime(downloadInfo);
            lastUpdateTime = System.currentTimeMillis();
        }
        updateProgressBar(downloadInfo);
    }

    private void setViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden row also gives up its layout space.
        downloadView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (statusListener != null) {
            statusListener.setActive(visible);
        }
    }

    /**
     * 下载出错且进度为100时，显示文件路径。
     */
    private boolean showFilePathIfError(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        if (downloadInfo.getState() == DownloadInfo.DownloadState.DOWNLOAD_ERROR
                && downloadInfo.getProgress() == 100) {
            resetProgress();
            String filePath = downloadInfo.getFilePath();
            setInfoText(formatSize(0) + "/" + filePath);
            return true;
        }
        return false;
    }

    private void updateSizeText(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // Waiting downloads show no size text, and the error-with-path case returns before the
        // manager lookup.
        if (downloadInfo.getState() == DownloadInfo.DownloadState.WAITINGDOWNLOAD) {
            setInfoText("");
            return;
        }
        if (showFilePathIfError(downloadInfo)) {
            return;
        }
        IDownloadManager mgr = CoreInterface.getFactory().getDownloadManager();
        // Fresh info is fetched by id. If the manager does not know the id, the text is left as it
        // was.
        DownloadInfo currentInfo = mgr
                .getDownloadInfoById(downloadInfo.getDownloadId());
        if (currentInfo == null) {
            return;
        }
        long total = currentInfo.getTotalBytes();
        long now = currentInfo.getCurrentBytes();
        long progress = getProgressPercent();
        String totalFormated = Utility.SizeFormatter.formatSize(total, false);
        // A total of Long.MAX_VALUE, or a formatted total that is empty or reads "null", counts as
        // unknown. In the error state it is shown as unknown size; otherwise it is shown as still
        // calculating.
        if (total != Long.MAX_VALUE && !TextUtils.isEmpty(totalFormated)
                && !totalFormated.equalsIgnoreCase("null")) {
            // OK
        } else {
            if (currentInfo.getState() == DownloadInfo.DownloadState.DOWNLOAD_ERROR) {
                totalFormated = downloadView.getContext().getString(
                        AppResources.String.download_unknown_size);
            } else {
                totalFormated = downloadView.getContext().getString(
                        AppResources.String.local_storage_usage_calculating);
            }
        }
        // With total 20,000,000 bytes and progress 2500, the shown size is 20,000,000 * 2500 /
        // 10000 = 5,000,000. A progress of -1 falls back to the current byte count.
        setInfoText(formatSize(progress != -1 ? (total * progress / 10000) : now) + "/"
                + totalFormated);
    }

    private void updateProgressBar(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // Paused downloads keep the bar as it was last drawn.
        if (downloadInfo.getState() == DownloadInfo.DownloadState.PAUSED) {
            return;
        }
        IDownloadManager mgr = CoreInterface.getFactory().getDownloadManager();
        DownloadInfo info = mgr
                .getDownloadInfoById(downloadInfo.getDownloadId());

        if (info == null) {
            return;
        }
        setProgress(AppResources.Id.background, 10000);
        setProgress(AppResources.Id.progress_state, 0);
        // Multiplying by 100 moves the percentage onto the layer scale; for example, 37 becomes
        // 3700 of 10000.
        int outer = info.getProgress() * 100;
        int inner = 0;
        // The progress_second layer is set to 0 before inner is computed.
        setProgress(AppResources.Id.progress_second, inner);
        inner = scaleProgress(outer);
        // 当前进度不大于新进度时用动画过渡，否则直接设置
        if (outer != 0 && downloadView.progress.getLayerLevel(AppResources.Id.progress) <= outer) {
            animateProgress(AppResources.Id.progress, outer);
            animateProgress(AppResources.Id.progress_comparison, inner);
        } else {
            setProgress(AppResources.Id.progress, outer);
            setProgress(AppResources.Id.progress_comparison, inner);
        }
        // The tag holds the callback's DownloadInfo; onViewInvisible clears it.
        downloadView.progress.setTag(downloadInfo);
    }

    /**
     * 按当前进度百分比设置进度条。
     */
    private void updateProgressWithPercent(DownloadInfo downloadInfo) {
        // Unlike updateProgressBar, this takes its value from getProgressPercent rather than the
        // manager. It also fills progress_state with the same value, where updateProgressBar sets
        // that layer to 0.
        int progress = getProgressPercent();
        setProgress(AppResources.Id.background, 10000);
        setProgress(AppResources.Id.progress, progress);
        int inner = scaleProgress(progress);
        setProgress(AppResources.Id.progress_comparison, inner);
        setProgress(AppResources.Id.progress_second, 0);
        setProgress(AppResources.Id.progress_state, progress);
    }

    private void setInfoText(CharSequence text) {
        downloadView.sizeText.setText(text);
    }

    private void setPromptText(String text) {
        if (downloadView != null && downloadView.infoText != null) {
            downloadView.infoText.setText(text);
            downloadView.infoText.setTextColor(downloadView.getContext().getResources()
                    .getColor(AppResources.Color2.common_prompt));
        }
    }

    private void setPromptTextRes(int resId) {
        setPromptText(downloadView.getContext().getString(resId));
    }

    private void setActionTextRes(int resId) {
        setActionText(downloadView.getContext().getResources().getString(resId));
    }

    /**
     * Action text takes its colour from a theme attribute. Prompt text in setPromptText uses a
     * fixed colour resource instead.
     */
    private void setActionText(String text) {
        downloadView.infoText.setText(text);
        int colorStyle = Utility.ThemeAttrHelper.resolveAttr(downloadView.getContext(),
                AppResources.Attr.custom_attr_card_action_text_color);
        downloadView.infoText.setTextColor(downloadView.getContext().getResources()
                .getColor(colorStyle));
    }

    @Override
    public void onDownloadCompleted(DownloadInfo downloadInfo) {
        // 从notVisible到visible的时候一定要刷新，其他情况1.5秒更新一次，保证速度不突变
        boolean notVisible = lastState == DownloadInfo.DownloadState.DOWNLOADING ? false : true;
        if (notVisible || lastUpdateTime == 0 || (System.currentTimeMillis() - lastUpdateTime)
                / 1000L > 1.5F) {
            updateRemainingTime(downloadInfo);
            lastUpdateTime = System.currentTimeMillis();
        }
        // The size text and the bar are refreshed on every call; only the remaining time is
        // throttled.
        updateSizeText(downloadInfo);
        updateProgressBar(downloadInfo);
    }

    private void updateRemainingTime(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // The remaining time is computed only while downloading; other states leave the prompt
        // untouched.
        if (downloadInfo.getState() != DownloadInfo.DownloadState.DOWNLOADING) {
            return;
        }
        IDownloadManager mgr = CoreInterface.getFactory().getDownloadManager();
        DownloadInfo info = mgr
                .getDownloadInfoById(downloadInfo.getDownloadId());
        if (info != null) {
            long remainSize = info.getTotalBytes() - info.getCurrentBytes();
            if (info.getLastSpeed() > 0) {
                // The integer division runs before the multiply. remainSize 5000 and lastSpeed
                // 2000 give 5000 / 2000 = 2, times 1000 = 2000, shown as "剩余2秒". A zero speed
                // clears the prompt instead of dividing.
                long remainTime = remainSize / info.getLastSpeed() * 1000;
                setPromptText("剩余" +  formatDuration(remainTime));
            } else {
                setPromptText("");
            }
        }
    }

    /**
     * 格式日期 1天2小时34分54秒
     *
     * @param time 毫秒时间
     * @return 格式化后的字符串
     */
    public String formatDuration(Long time) {
        Integer oneSecond = 1000;
        Integer oneMinute = oneSecond * 60;
        Integer oneHour = oneMinute * 60;
        Integer oneDay = oneHour * 24;

        // Example: 93,694,000 ms gives 1 day (86,400,000), 2 hours (7,200,000), 1 minute and 34
        // seconds, formatted as "1天2小时1分34秒". Zero parts are left out and leftover milliseconds
        // are dropped, so anything under 1000 ms returns an empty string.
        Long day = time / oneDay;
        Long hour = (time - day * oneDay) / oneHour;
        Long minute = (time - day * oneDay - hour * oneHour) / oneMinute;
        Long second = (time - day * oneDay - hour * oneHour - minute * oneMinute) / oneSecond;
        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour > 0) {
            sb.append(hour + "小时");
        }
        if (minute > 0) {
            sb.append(minute + "分");
        }
        if (second > 0) {
            sb.append(second + "秒");
        }
        return sb.toString();
    }


    private String formatSize(long size) {
        float density = downloadView.getContext().getResources().getDisplayMetrics().density;
        // Screens with density 1 or below use the compact size formatter; denser screens use the
        // full one.
        if (density <= 1) {
            return Utility.SizeFormatter.formatSizeCompact(size, false, false, null);
        } else {
            return Utility.SizeFormatter.formatSize(size, false);
        }
    }

    private void animateProgress(int viewID, int scale) {
            downloadView.progress.animateLayerLevel(viewID, scale);
        }

    public void setProgress(int viewID, int scale) {
            downloadView.progress.setLayerLevel(viewID, scale);
        }

    /**
     * The parameters fill the background, progress, progress_comparison, progress_second and
     * progress_state layers, in that order.
     */
    private void updateProgressViews(int background, int downloading, int downloadingBar, int wait,
            int err) {
        setProgress(AppResources.Id.background, background);
        setProgress(AppResources.Id.progress, downloading);
        // 把info保存在progress的tag中
        if (downloadInfo != null) {
            downloadView.progress.setTag(downloadInfo);
        }
        setProgress(AppResources.Id.progress_comparison, downloadingBar);
        // 等待下载。
        setProgress(AppResources.Id.progress_second, wait);
        // 出现错误
        setProgress(AppResources.Id.progress_state, err);
    }

    private void resetProgress() {
        // Resetting leaves the background full and every other layer at 0.
        updateProgressViews(10000, 0, 0, 0, 0);
    }

    @Override
    public void onViewVisible() {
        super.onViewVisible();
        if (downloadView != null) {
            // The listener is registered only while the row is visible. onViewInvisible removes it
            // and the tag, so a hidden row stops reacting to layer changes.
            downloadView.progress.setProgressListener(this);
        }
    }

    @Override
    public void onViewInvisible() {
        super.onViewInvisible();
        if (downloadView != null) {
            downloadView.progress.setTag(null);
            downloadView.progress.setProgressListener(null);
        }
    }

    @Override
    public void onLayerProgressChanged(int id) {
        // Only changes to the main progress layer refresh the size text.
        if (id == AppResources.Id.progress) {
            updateSizeText(downloadInfo);
        }
    }
}

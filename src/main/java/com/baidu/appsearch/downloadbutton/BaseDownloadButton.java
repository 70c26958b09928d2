/*
 * Draws a round download button's icon and label for each download and install state by overriding
 * the parent's state callbacks. Every callback except onDownloading and onPaused hides the
 * rotating progress ring. Icons go through setProgressImageResource and labels through the
 * parent's text setters. The update-size case instead uses the two private second-row setters,
 * which hide the main label. mShowSize chooses between a size string and a fixed word in the
 * will-download and update states, and subclasses override single callbacks and call super to keep
 * the rest of the drawing.
 */
package com.baidu.appsearch.downloadbutton;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.appsearch.resources.AppResource;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.download.AbsDownloadView;

/**
 * 不特殊处理状态和外观的通用按钮类<br>
 * 特殊状态下的处理，只需要重写下面对应的方法即可
 * 
 */
public abstract class BaseDownloadButton extends TextAndImageButton {

    /**
     * 是否在按钮文字中附加热度信息<br>
     */
    protected boolean mSpecialOperations = false;

    /**
     * 按钮是否显示应用大小，默认显示大小
     */
    protected boolean mShowSize = true;

    /**
     * @param view
     *            需要显示下载进度的View
     */
    public BaseDownloadButton(AbsDownloadView view) {
        super(view);
    }
    
    @Override
    public void setDownloadStatus(SrvAppInfo appInfo) {
        // The green color is set before delegating to the parent, so it is already in place when
        // any second-row text is written afterwards.
        mRoundButton.actionTextSecond.setTextColor(mRoundButton.getContext().getResources()
                .getColor(AppResource.color.libui_download_green));
        super.setDownloadStatus(appInfo);
    }

    /**
     * 还没有加入到下载管理器或者等待从云端下载下来
     */
    @Override
    public void onWillDownload(SrvAppInfo srvAppInfo) {
        // The ring is hidden before the null check in setWillDownloadInfo, so a null app info
        // still hides it but leaves the previous icon and label.
        setProgressShow(false);
        setWillDownloadInfo(srvAppInfo);
    }
    
    /**
     * 进入下载队列等待下载
     */
    @Override
    public void onWaitingDownload(SrvAppInfo srvAppInfo) {
        setProgressShow(false);
        setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_waiting_image);
        setTextViewText(AppResource.string.wait);
    }
    
    @Override
    public void onDownloading(SrvAppInfo srvAppInfo) {
        setTextViewText(AppResource.string.pause);
        setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_pause_image);
        // Turning move-light off only after the icon is set means the pause icon itself still uses
        // the previous setting; only later icons are drawn plainly. The ring is not hidden here,
        // so subclasses can show progress in it.
        setMoveLightState(false);
    }
    
    @Override
    public void onPaused(SrvAppInfo srvAppInfo) {
        // A pause sets only the label, and the icon and ring stay as they were, so subclasses pick
        // the icon. A Wi-Fi-order task gets the Wi-Fi-order word instead of the resume word.
        if (CoreInterface.getFactory().getDownloadManager().isWifiOrderDownload(srvAppInfo.getKey(),
                srvAppInfo.getPackageName())) {
            setTextViewText(AppResource.string.wifi_order_down);
        } else {
            setTextViewText(AppResource.string.resume);
        }
    }
    /**
     * 下载完成,准备安装
     */
    @Override
    public void onDownloadFinish(SrvAppInfo srvAppInfo) {
        setProgressShow(false);
        setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_install_image);
        setTextViewText(AppResource.string.install);
    }
    
    @Override
    public void onDownloadError(SrvAppInfo srvAppInfo) {
        setProgressShow(false);
        // A failed task that is queued for Wi-Fi-only download shows the download icon and the
        // Wi-Fi-order word; any other failure offers a redownload with the continue icon.
        if (CoreInterface.getFactory().getDownloadManager().isWifiOrderDownload(srvAppInfo.getKey(),
                srvAppInfo.getPackageName())) {
            setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_download_image);
            setTextViewText(AppResource.string.wifi_order_down);
        } else {
            setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_continue_image);
            setTextViewText(AppResource.string.redownload);
        }
    }
    
    /**
     * 正在安装
     */
    public void onInstalling(SrvAppInfo srvAppInfo) {
        setProgressShow(false);
        setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_install_image);
        setTextViewText(AppResource.string.installing);
    }
    
    @Override
    public void onInstalled(SrvAppInfo srvAppInfo) {
        setProgressShow(false);
        // When the installed package is this app's own package, the button shows installed and is
        // disabled; any other package gets the open icon and launcher label.
        if (mRoundButton.getContext().getPackageName().equals(srvAppInfo.getPackageName())) {
            setProgressImageResource(AppResource.drawable.common_installed);
            setTextViewText(AppResource.string.installed);
            mRoundButton.setEnabled(false);
        } else {
            setProgressImageResource(AppResource.drawable.common_open);
            setTextViewText(AppResource.string.launcher);
        }
    }

    /**
     * 需要升级
     */
    @Override
    public void onUpdate(SrvAppInfo srvAppInfo) {
        setProgressShow(false);
        InstalledAppInfo installAppInfo = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(srvAppInfo.getPackageName());
        // With smart update and sizes on, the main label is hidden and two rows show the full APK
        // size and the patch size as formatted by Formatter.formatFileSize. Otherwise a single
        // label holds either the server-reported size or a fixed word.
        if (InstalledAppInfo.canSmartUpdate(installAppInfo)) {
            if (mShowSize) {
                setTextViewTextUpdateFirst(installAppInfo.getApkSize());
                setTextViewTextUpdateSecond(Formatter.formatFileSize(mRoundButton.getContext(),
                        installAppInfo.getUpdateInfo().getPatchSize()));
            } else {
                setTextViewText(AppResource.string.smartupdate);
            }
        } else {
            if (mShowSize) {
                setTextViewText(srvAppInfo.getSize());
            } else {
                setTextViewText(AppResource.string.update);
            }
        }
        // The update icon is set after all four label branches, so every update case shares it.
        setProgressImageResource(AppResource.drawable.libui_update);
     }
    
    @Override
    public void onPacking() {
        setProgressShow(false);
        setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_install_image);
        setTextViewText(AppResource.string.packing);
    }
    
    @Override
    public void onPackingFail(SrvAppInfo srvAppInfo) {
        setProgressShow(false);
        setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_retry_image);
        setTextViewText(AppResource.string.redownload);
    }

    @Override
    public void onWifiOrderDownload(SrvAppInfo srvAppInfo) {
        setProgressShow(false);
        setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_waiting_image);
        setTextViewText(AppResource.string.wifi_order_down);
    }
    
    /**
     * 下载相关信息<br>
     */
    
    private void setWillDownloadInfo(SrvAppInfo srvAppInfo) {
        // Returning on null leaves the icon and label untouched.
        if (srvAppInfo == null) {
            return;
        }
        setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_download_image);
        if (mShowSize) {
            setTextViewText(srvAppInfo.getSize());
        } else {
            setTextViewText(AppResource.string.download);
        }
    }
    
    protected void setProgressShow(boolean show) {
        mRoundButton.rotateProgress.setShow(show);
    }

    private void setTextViewTextUpdateFirst(String text) {
        // Showing this row hides the main label; the parent's single-label setters undo it by
        // hiding both secondary rows again.
        mRoundButton.actionTextFirst.setText(text);
        mRoundButton.actionTextFirst.setVisibility(View.VISIBLE);
        mRoundButton.actionText.setVisibility(View.GONE);
    }

    private void setTextViewTextUpdateSecond(String text) {
        mRoundButton.actionTextSecond.setText(text);
        mRoundButton.actionTextSecond.setVisibility(View.VISIBLE);
        mRoundButton.actionText.setVisibility(View.GONE);
    }

    /**
     * Builds the label from stringRes. When mSpecialOperations is on and score is positive, a
     * second line is appended with the score followed by the celcius and popularity strings, so
     * score 85 gives the label, a newline, then "85" plus those two strings. A score of zero or
     * below keeps one line.
     */
    private void handleSpecialOperations(int stringRes, int score, int color, int imageRes) {
        setProgressImageResource(imageRes);
        StringBuilder builder = new StringBuilder();
        builder.append(mRoundButton.getResources().getString(stringRes));
        if (mSpecialOperations && score > 0) {
            builder.append("\n");
            builder.append(score + mRoundButton.getContext().getString(AppResource.string.celcius)
                    + mRoundButton.getContext().getString(AppResource.string.popularity));
        }
        SpannableString content = new SpannableString(builder);
        // The color span covers the whole built text, including the popularity line.
        // SPAN_EXCLUSIVE_INCLUSIVE also extends it to text later appended at the end.
        content.setSpan(new ForegroundColorSpan(color), 0, builder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The same condition as above picks the two-line setter, so the layout always matches
        // whether the extra line was added.
        if (mSpecialOperations && score > 0) {
            setTextView(content);
        } else {
            setTextViewSingleLine(content);
        }
    }

    public void setShowSize(Boolean showSize) {
        // The Boolean argument is unboxed on assignment, so passing null throws a
        // NullPointerException.
        mShowSize = showSize;
    }
}

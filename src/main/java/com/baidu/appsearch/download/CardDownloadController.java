/*
 * Changes AppDownloadController2 for a direct-download card in two ways. The will-download label
 * is a formatted string containing the app size, and the installed state uses the filled style
 * instead of the border style.
 */
package com.baidu.appsearch.download;

import com.baidu.appsearch.ab.R;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

/**
 * 卡片应用直接下载按钮的基类，下载界面以及事件的实现
 */
public class CardDownloadController extends AppDownloadController2 {
    public CardDownloadController(AbsDownloadView downloadBtn) {
        super(downloadBtn);
    }

    @Override
    public void setDownloadStatus(SrvAppInfo appInfo) {
        super.setDownloadStatus(appInfo);
    }

    @Override
    public void onWillDownload(SrvAppInfo info) {
        if (ellipseView.getContext().getPackageName().equals(info.getPackageName())) {
            setButtonText(R.string.installed);
            applyBorderStyle();
        } else {
            applyStyle();
            // Unlike the parent, the size is always formatted into the label, even when it is
            // empty or showSizeInfo is false.
            ellipseView.textView.setText(getContext().getString(
                    CardStoreResources.string.appdetail_download, info.getSize()));
        }
    }

    @Override
    public void onInstalled(SrvAppInfo info) {
        // applyStyle here also shows the cover image and hides the progress bar before the fill.
        applyStyle();
        if (ellipseView.getContext().getPackageName().equals(info.getPackageName())) {
            setButtonText(R.string.installed);
        } else {
            setButtonText(R.string.launcher);
        }
    }
}

package com.baidu.appsearch.download;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

/**
 * 下载按钮的点击动作
 */
public interface DownloadAction {
    /**
     * The interface has no constructor, so inputs arrive only through these setters. Each one must
     * be set before an action method uses it.
     */
    void setAppInfo(SrvAppInfo appInfo);

    void setContext(Context context);

    void setButtonView(AppDownloadController buttonView);

    void setStatPageId(String statPageId);

    void onReset();

    void startDownload();

    void retryDownload();

    void redownload();

    void pauseDownload();

    void installApp();

    void openApp();

    void handleDownloadClick();

    void showRedownloadConfirm();
}

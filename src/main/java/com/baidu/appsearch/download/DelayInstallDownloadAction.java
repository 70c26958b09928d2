/*
 * Marks the app for delayed install before the ActivityDownloadAction download starts, and clears
 * that mark before the base install runs.
 */
package com.baidu.appsearch.download;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

/**
 * 下载时设置延迟安装，安装时取消延迟安装
 */
public class DelayInstallDownloadAction extends ActivityDownloadAction {
    @Override
    public void startDownload() {
        CoreInterface.getFactory().getDownloadManager().setDelayInstall(appInfo);
        super.startDownload();
    }

    @Override
    public void installApp() {
        CoreInterface.getFactory().getDownloadManager().cancelDelayInstall(appInfo);
        super.installApp();
    }
}

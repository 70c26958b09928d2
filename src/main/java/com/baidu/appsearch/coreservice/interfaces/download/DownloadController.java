package com.baidu.appsearch.coreservice.interfaces.download;

/**
 * 下载控制器
 */
public interface DownloadController {
    /**
     * The download id is passed as a String here, unlike the long ids in IDownloadManager.
     */
    void setTarget(String downloadId);

    boolean isActive();

    void cancel();
}

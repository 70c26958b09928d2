package com.baidu.appsearch.statistic;

import android.content.Context;

/**
 * 统计数据是否正在上传，防止同时发送两批。
 */
final class StatisticUploadState {
    private static StatisticUploadState instance;
    private boolean uploading;

    private StatisticUploadState() {
    }

    /**
     * Synchronized lazy singleton shared by all callers.
     */
    static synchronized StatisticUploadState getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticUploadState();
        }
        return instance;
    }

    /**
     * Synchronized methods make the flag visible across threads. The registry also locks this
     * instance for its check-then-set.
     */
    synchronized boolean isUploading() {
        return uploading;
    }

    synchronized void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}

/*
 * Keeps a constant reference to the DownloadTask class object.
 */
package com.baidu.appsearch.downloads.reference;

import com.baidu.appsearch.downloads.DownloadTask;

/**
 * 持有下载任务类的引用。
 */
public interface DownloadClassRef {
    Object downloadClassRef = DownloadTask.class;
}

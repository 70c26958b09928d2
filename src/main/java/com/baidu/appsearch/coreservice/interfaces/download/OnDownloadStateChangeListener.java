/*
 * Declares callbacks for a download's state change and its progress change, each keyed by the
 * download id.
 */
package com.baidu.appsearch.coreservice.interfaces.download;

import android.support.annotation.Keep;

@Keep
public interface OnDownloadStateChangeListener {
    /**下载状态变化**/
    public void onDownloadStateChanged(String appname, long id, DownloadInfo.DownloadState state);
    /**下载进度变化**/
    public void onProgressChanged(long id, int progress, long bytesRead);
}

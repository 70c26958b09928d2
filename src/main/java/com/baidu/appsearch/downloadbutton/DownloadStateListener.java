/*
 * Declares one callback per download lifecycle event (queued, started, progress, paused, failed,
 * completed). Each callback receives the DownloadInfo of the affected download, and an implementer
 * must supply all six methods.
 */
package com.baidu.appsearch.downloadbutton;

import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;

public interface DownloadStateListener {
	/**
	 * 下载队列中
	 */
	public void onDownloadQueued(DownloadInfo downloadInfo);

	/**
	 * 下载开始
	 */
	public void onDownloadStarted(DownloadInfo downloadInfo);
	
	/**
	 * 下载中
	 */
	public void onDownloadProgress(DownloadInfo downloadInfo);

	/**
	 * 下载暂停
	 */
	public void onDownloadPaused(DownloadInfo downloadInfo);

	/**
	 * 下载失败
	 */
	public void onDownloadFailed(DownloadInfo downloadInfo);

	/**
	 * 下载完成
	 */
	public void onDownloadCompleted(DownloadInfo downloadInfo);
}

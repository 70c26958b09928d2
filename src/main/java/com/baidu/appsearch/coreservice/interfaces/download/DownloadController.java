/*
 * Declares hooks for video playback and external page loads, plus a query for whether free flow is
 * on.
 */
package com.baidu.appsearch.coreservice.interfaces.download;

/**
 * 免流量控制
 */
public interface DownloadController {
    /**
     * 播放视频时的免流量提醒
     */
    void onVideoPlay(String videoUrl);

    boolean isFreeFlowEnabled();

    void onExternalPageLoad();
}

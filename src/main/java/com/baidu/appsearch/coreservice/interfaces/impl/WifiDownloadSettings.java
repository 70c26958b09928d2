/*
 * Adapts FreeFlowManager to the DownloadController interface as a lazily created singleton,
 * forwarding free-flow status queries, external page loads and video plays to that manager.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.download.DownloadController;
import com.baidu.appsearch.freeflow.FreeFlowManager;

public final class WifiDownloadSettings implements DownloadController {

    private static WifiDownloadSettings instance;
    private Context context;
    private FreeFlowManager config;

    private WifiDownloadSettings(Context ctx) {
        context = ctx;
        config = FreeFlowManager.getInstance(context);
    }

    /**
     * Creates the instance under the class lock on the first call; the context passed on any later
     * call is ignored.
     */
    public synchronized static WifiDownloadSettings getInstance(Context context) {
        if (instance == null) {
            instance = new WifiDownloadSettings(context);
        }
        return instance;
    }

    @Override
    public boolean isFreeFlowEnabled() {
        return config.isFreeFlowEnabled();
    }

    @Override
    public void onExternalPageLoad() {
        // Shows the free-flow browse toast.
        config.showBrowseNotBaiduToast();
    }

    @Override
    public void onVideoPlay(String videoUrl) {
        // Passes the video URL to the free-flow manager's reminder for this playback.
        config.remindPlayNotBaiduVideo(videoUrl);
    }
}

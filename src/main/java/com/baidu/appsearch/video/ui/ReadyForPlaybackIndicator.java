/*
 * Holds separate surface-view and media-player readiness flags.
 */
package com.baidu.appsearch.video.ui;

import android.support.annotation.Keep;

@Keep
public class ReadyForPlaybackIndicator {

    private boolean isSurefaceViewReady;

    private boolean isMediaPlayerReady;

    public void setSurefaceViewReady(boolean surefaceViewReady) {
        this.isSurefaceViewReady = surefaceViewReady;
    }

    public boolean isSurefaceViewReady() {
        return isSurefaceViewReady;
    }

    public void setMediaPlayerReady(boolean mediaPlayerReady) {
        this.isMediaPlayerReady = mediaPlayerReady;
    }

    /**
     * Readiness is taken from the surface flag alone; the media-player flag set above is not read
     * here.
     */
    public boolean isReady() {
        return isSurefaceViewReady;
    }

}

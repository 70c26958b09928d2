package com.baidu.xray.agent.media;

import android.media.MediaPlayer;

/**
 * Pure pass-through of size changes; size is only recorded once, in PreparedWrapper.
 */
public class VideoSizeChangedWrapper implements MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer.OnVideoSizeChangedListener l;

    public VideoSizeChangedWrapper(MediaPlayer.OnVideoSizeChangedListener l) {
        this.l = l;

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (l != null) {
            l.onVideoSizeChanged(mp, width, height);
        }

    }

}

/*
 * Forwards video size changes, with the new width and height, to the wrapped listener when one is
 * set; the sizes are not recorded here.
 */
package com.baidu.xray.agent.media;

import android.media.MediaPlayer;

public class VideoSizeChangedWrapper implements MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer.OnVideoSizeChangedListener listener;

    public VideoSizeChangedWrapper(MediaPlayer.OnVideoSizeChangedListener listener) {
        this.listener = listener;

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(mp, width, height);
        }

    }

}

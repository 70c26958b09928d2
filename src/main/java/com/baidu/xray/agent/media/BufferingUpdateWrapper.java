/*
 * Forwards MediaPlayer buffering-percentage callbacks unchanged to the app's listener, skipping
 * the call when that listener is null; no playback statistics are recorded here.
 */
package com.baidu.xray.agent.media;

import android.media.MediaPlayer;

public class BufferingUpdateWrapper implements MediaPlayer.OnBufferingUpdateListener {
    private MediaPlayer.OnBufferingUpdateListener listener;

    public BufferingUpdateWrapper(MediaPlayer.OnBufferingUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(mp, percent);
        }

    }

}

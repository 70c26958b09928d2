/*
 * Passes seek-complete callbacks through unchanged to the wrapped listener, doing nothing when it
 * is null; seek statistics are recorded in the player wrapper's seekTo instead.
 */
package com.baidu.xray.agent.media;

import android.media.MediaPlayer;

public class SeekCompleteWrapper implements MediaPlayer.OnSeekCompleteListener {

    private MediaPlayer.OnSeekCompleteListener listener;

    public SeekCompleteWrapper(MediaPlayer.OnSeekCompleteListener listener) {
        this.listener = listener;

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete(mp);
        }

    }

}

package com.baidu.xray.agent.media;

import android.media.MediaPlayer;

import com.baidu.xray.agent.video.PlaybackStats;

/**
 * Closes the playback stats session before forwarding, so completion is counted even if the app
 * listener throws.
 */
public class CompletionWrapper implements MediaPlayer.OnCompletionListener {
    private MediaPlayer.OnCompletionListener listener;

    public CompletionWrapper(MediaPlayer.OnCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called before the app listener so the end is recorded first; a null listener is skipped.
        PlaybackStats.getInstance().end();
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }

}

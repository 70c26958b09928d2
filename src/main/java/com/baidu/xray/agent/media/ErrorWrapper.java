/*
 * Records each playback error's what and extra codes with PlaybackStats before passing the
 * callback on to the wrapped listener.
 */
package com.baidu.xray.agent.media;

import android.media.MediaPlayer;

import com.baidu.xray.agent.video.PlaybackStats;

public class ErrorWrapper implements MediaPlayer.OnErrorListener {

    private MediaPlayer.OnErrorListener listener;

    public ErrorWrapper(MediaPlayer.OnErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        PlaybackStats.getInstance().onPlayFail(what, extra);
        // With no listener this returns false, which MediaPlayer treats as an unhandled error
        // before calling its completion listener.
        return listener != null && listener.onError(mp, what, extra);
    }

}

/*
 * Reports each info event code, with the wrapped player's current position, to PlaybackStats, then
 * forwards the callback to the app's listener.
 */
package com.baidu.xray.agent.media;

import android.media.MediaPlayer;

import com.baidu.xray.agent.video.PlaybackStats;

public class InfoWrapper implements MediaPlayer.OnInfoListener {

    private MediaPlayer.OnInfoListener listener;
    private android.media.MediaPlayer player;

    public InfoWrapper(MediaPlayer.OnInfoListener listener,
            android.media.MediaPlayer player) {
        this.listener = listener;
        this.player = player;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The position is read from the player given at construction, not from mp. A null listener
        // makes this return false.
        PlaybackStats.getInstance().onMediaInfo(what, player.getCurrentPosition());
        return listener != null && listener.onInfo(mp, what, extra);
    }

}

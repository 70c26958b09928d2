/*
 * After the player is prepared, passes its video width, height, duration and looping flag to
 * PlaybackStats, then calls the app's prepared listener if one was given.
 */
package com.baidu.xray.agent.media;

import android.media.MediaPlayer;

import com.baidu.xray.agent.video.PlaybackStats;

public class PreparedWrapper implements MediaPlayer.OnPreparedListener {

    private MediaPlayer.OnPreparedListener listener;
    private android.media.MediaPlayer player;

    public PreparedWrapper(MediaPlayer.OnPreparedListener listener,
            android.media.MediaPlayer player) {
        this.listener = listener;
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // All values are read from the stored player; the fourth and fifth arguments are fixed at
        // zero.
        PlaybackStats.getInstance().onPrepared(player.getVideoWidth(),
                player.getVideoHeight(), player.getDuration(),
                0, 0.0F, player.isLooping());
        if (listener != null) {
            listener.onPrepared(mp);
        }

    }

}

// Plain stand-in for the ijkplayer video player library (a renderer the monitoring agent hooks): the player over the platform's android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

public class AndroidMediaPlayer extends AbstractMediaPlayer {
    private final MediaPlayer mPlayer = new MediaPlayer();

    @Override
    public void seekTo(long msec) {
        mPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }
}

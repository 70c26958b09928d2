// Plain stand-in for the ijkplayer video player library (a renderer the monitoring agent hooks): the native player. Without the native decoder it renders nothing: it keeps the position it is
// sought to, and has no video size, duration, decoder or network speed to report.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer extends AbstractMediaPlayer {
    private long mPosition;
    private boolean mLooping;

    @Override
    public void seekTo(long msec) {
        mPosition = msec;
    }

    @Override
    public long getCurrentPosition() {
        return mPosition;
    }

    public long getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoDecoder() {
        return 0;
    }

    public long getTcpSpeed() {
        return 0;
    }

    /**
     * Always false here; the library asks its native player.
     */
    public boolean isLooping() {
        return mLooping;
    }
}

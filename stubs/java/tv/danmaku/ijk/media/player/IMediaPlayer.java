// Plain stand-in for the ijkplayer video player library (a renderer the monitoring agent hooks): the player interface.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void seekTo(long msec);

    long getCurrentPosition();
}

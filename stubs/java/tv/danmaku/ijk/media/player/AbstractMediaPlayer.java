// Plain stand-in for the ijkplayer video player library (a renderer the monitoring agent hooks): the base of the players.
package tv.danmaku.ijk.media.player;

public abstract class AbstractMediaPlayer implements IMediaPlayer {
}

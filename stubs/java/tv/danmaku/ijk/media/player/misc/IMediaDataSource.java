// Plain stand-in for the ijkplayer video player library (a renderer the monitoring agent hooks): a source of media bytes.
package tv.danmaku.ijk.media.player.misc;

public interface IMediaDataSource {
}

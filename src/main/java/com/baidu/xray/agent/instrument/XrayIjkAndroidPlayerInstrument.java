/*
 * Hooks that receive the player object and forward playback events to the shared PlaybackStats
 * singleton. The setDataSource overloads record a text description of the source along with a
 * fixed player configuration, while start, pause, seekTo, stop, reset and release report state
 * changes. Each hook catches any Exception and logs it, so an exception during stats collection
 * does not reach the caller. Only pause and seekTo read from playerRef, and they do so only when
 * it is an AndroidMediaPlayer.
 */
package com.baidu.xray.agent.instrument;

import android.content.Context;
import android.net.Uri;

import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.video.PlaybackStats;

import java.io.FileDescriptor;
import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/* **********************************************************************
 * Hooks for calls on tv.danmaku.ijk.media.player.AndroidMediaPlayer that
 * record playback statistics.
 ************************************************************************/

public class XrayIjkAndroidPlayerInstrument {

    /**
     * 重置播放器
     * @param playerRef player object
     */
     public static void reset(Object playerRef) {
        // Reset is recorded the same way as stop: it calls end() only and does not release the
        // stats.
        try {
            PlaybackStats.getInstance().end();
        } catch (Exception e) {
            Logger.logError("reset error!", e);
        }
    }

    /**
     * 暂停       ---- 通过对象判定
     * @param playerRef player object
     */
    public static void pause(Object playerRef) {
        try {
            // When playerRef is not an AndroidMediaPlayer, the pause is not recorded at all.
            if(playerRef != null && playerRef instanceof AndroidMediaPlayer){
                // Dividing by 1000f keeps the fraction, so a position of 12345 becomes 12.345.
                float currentTime = ((AndroidMediaPlayer) playerRef).getCurrentPosition() / 1000f;
                PlaybackStats.getInstance().onPause(currentTime);
            }
        } catch (Exception e) {
            Logger.logError("pause error!", e);
        }
    }

    /**
     * 结束并释放播放统计
     * @param playerRef player object
     */
    public static void release(Object playerRef) {
        try {
            // Release calls end() first and then release(); it is the only hook that calls
            // release().
            PlaybackStats.getInstance().end();
            PlaybackStats.getInstance().release();
        } catch (Exception e) {
            Logger.logError("release error!", e);
        }
    }

    /**
     * 跳转到指定播放的位置
     * @param playerRef player object
     * @param msec 传递过来的设定值 use ms
     */
    public static void seekTo(Object playerRef, long msec) {
        try {
            if(playerRef != null && playerRef instanceof AndroidMediaPlayer){
                // Both values use integer division and are truncated to whole seconds: a position
                // of 12999 with msec 61500 gives fromTime 12 and toTime 61. Pause, by contrast,
                // keeps the fraction.
                long fromTime = ((AndroidMediaPlayer) playerRef).getCurrentPosition()/1000;
                long toTime = msec/1000;
                PlaybackStats.getInstance().onSeek(fromTime,toTime);
            }
        } catch (Exception e) {
            Logger.logError("seekTo error!", e);
        }
    }

    /**
     * 设置播放的数据源
     * @param playerRef player object
     */
    public static void setDataSource(Object playerRef, String path) {
        try {
            // A null path is replaced by marker text, so PlaybackStats always receives a non-null
            // string.
            PlaybackStats.getInstance().setDataSource(path!=null?path:"path == null error!");
            // Every setDataSource overload passes these same fixed config values, whatever the
            // source type.
            PlaybackStats.getInstance().setPlayerConfig("", "hw", "sys", 3);
        } catch (Exception e) {
            Logger.logError("setDataSource error!", e);
        }

    }

    public static void setDataSource(Object playerRef, FileDescriptor fd) {
        try {
            // The descriptor's toString() is recorded as the source text.
            PlaybackStats.getInstance().setDataSource(fd!=null?fd.toString(): "FileDescriptor == null error!");
            PlaybackStats.getInstance().setPlayerConfig("", "hw", "sys", 3);
        } catch (Exception e) {
            Logger.logError("setDataSource error!", e);
        }

    }

    public static void setDataSource(Object playerRef, Context context, Uri uri) {
        try {
            // The Context is not used here; only the Uri text is recorded.
            PlaybackStats.getInstance().setDataSource(uri!=null?uri.toString(): "Uri == null error!");
            PlaybackStats.getInstance().setPlayerConfig("", "hw", "sys", 3);
        } catch (Exception e) {
            Logger.logError("setDataSource error!", e);
        }

    }

    public static void setDataSource(Object playerRef, Context context, Uri uri, Map<String, String> headers) {
        try {
            // The headers are not recorded, so this overload behaves the same as the one without
            // headers.
            PlaybackStats.getInstance().setDataSource(uri!=null?uri.toString(): "Uri == null error!");
            PlaybackStats.getInstance().setPlayerConfig("", "hw", "sys", 3);
        } catch (Exception e) {
            Logger.logError("setDataSource error!", e);
        }

    }

    public static void setDataSource(Object playerRef, IMediaDataSource mediaDataSource) {
        try {
            // The prefix marks the recorded text as coming from a media data source rather than a
            // path or a Uri.
            PlaybackStats.getInstance().setDataSource(mediaDataSource != null ?
                    "IMediaDataSource:"+ mediaDataSource.toString() : "IMediaDataSource == null error!");
            PlaybackStats.getInstance().setPlayerConfig("", "hw", "sys", 3);
        } catch (Exception e) {
            Logger.logError("setDataSource error!", e);
        }

    }

    public static void start(Object playerRef) {
            try {
            // Start ignores playerRef and does not check its type.
            PlaybackStats.getInstance().start();
        } catch (Exception e) {
            Logger.logError("start error!", e);
        }

    }

    /**
     * 停止
     * @param playerRef player object
     */
    public static void stop(Object playerRef) {
        try {
            PlaybackStats.getInstance().end();
        } catch (Exception e){
            Logger.logError("stop error!", e);
        }
    }
}

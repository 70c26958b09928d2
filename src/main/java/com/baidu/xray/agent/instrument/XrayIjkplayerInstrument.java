/*
 * Feeds ijkplayer lifecycle events into the PlaybackStats singleton and runs a single static Timer
 * that samples the player's TCP speed. start() begins a stats session and replaces any running
 * timer with one that reports speed at once and then every 60 seconds. Pause, stop, reset, release
 * and the playback-complete message each cancel that timer, and all but pause also end the
 * session. The setDataSource overloads record a source description plus a fixed player
 * configuration, invokeSeekTo records a seek before performing it, and handleMessage turns player
 * event messages into stats calls.
 */
package com.baidu.xray.agent.instrument;

import android.os.Message;

import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.video.PlaybackStats;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Ijkplayer
 */
public class XrayIjkplayerInstrument {

    /**
     * Only one sampling timer exists at a time for all players, so starting a second player
     * cancels the first one's timer; the field is null whenever no sampling is active.
     */
    private static Timer timer;

    // message types delivered to the player's event handler
    private static final int MEDIA_NOP = 0;
    /**
     * Values of msg.what checked in handleMessage; only PREPARED, PLAYBACK_COMPLETE, ERROR and
     * INFO lead to stats calls, and any other value falls through with no effect.
     */
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_TIMED_TEXT = 99;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;

    public static void start(Object playerRef){
        try{
            PlaybackStats.getInstance().start();
            // Cancels a timer left by an earlier start, whether from this player or another, so
            // only one sampler runs.
            if(timer != null){
                timer.cancel();
                timer = null;
            }
        }catch (Exception ex){
            Logger.error("start timer error!", ex);
        }

        try{
            // Kept in its own try block so that a failure in the stats call above still lets
            // sampling begin.
            timer = new Timer();
            // Delay 0 and period 60000 ms: the first sample runs immediately, then once per minute
            // on the Timer's background thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try{
                        // The task holds a strong reference to playerRef, so the player stays
                        // reachable until the timer is cancelled; objects that are not
                        // IjkMediaPlayer are never sampled.
                        if(playerRef != null && playerRef instanceof IjkMediaPlayer) {
                            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) playerRef;

                            float tcpSpeed = ijkPlayer.getTcpSpeed();
                            // Zero or negative speeds are skipped; positive values are truncated
                            // to int, so 1536.7 is reported as 1536.
                            if (tcpSpeed > 0) {
                                PlaybackStats.getInstance().onNetworkSpeed((int)tcpSpeed);
                            }
                        }
                    }catch (Exception ex){
                        Logger.error("start keepPlaying and networkSpeed error!", ex);
                    }
                }
            }, 0, 60000);
        }catch (Exception ex){
            Logger.error("monitor in timer error!", ex);
        }
    }

    public static void pause(Object playerRef){
        // A player that is not an IjkMediaPlayer neither reports the pause nor cancels the timer.
        if(playerRef != null && playerRef instanceof IjkMediaPlayer) {
            try {
                IjkMediaPlayer mediaPlayer = (IjkMediaPlayer) playerRef;
                // Converts the millisecond position to seconds as a float, so 12345 is reported as
                // 12.345.
                PlaybackStats.getInstance().onPause(mediaPlayer.getCurrentPosition() / 1000.0f);

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } catch (Exception ex) {
                Logger.error("pause timer error!", ex);
            }
        }
    }

    public static void release(Object playerRef){
        try{
            // Differs from stop and reset only by the extra PlaybackStats.release() call after
            // ending the session.
            PlaybackStats.getInstance().end();
            PlaybackStats.getInstance().release();

            if(timer != null){
                timer.cancel();
                timer = null;
            }
        }catch (Exception ex){
            Logger.error("release timer error!", ex);
        }
    }

    public static void reset(Object playerRef){
        try{
            PlaybackStats.getInstance().end();

            if(timer != null){
                timer.cancel();
                timer = null;
            }
        }catch (Exception ex){
            Logger.error("reset timer error!", ex);
        }
    }

    public static void setDataSource(Object playerRef, String url){
        try {
            PlaybackStats.getInstance().setDataSource(url);
            // All three overloads record the same fixed configuration: an empty first value, "hw",
            // "ijk" and 2.
            PlaybackStats.getInstance().setPlayerConfig("", "hw", "ijk", 2);
        }catch (Exception ex){
            Logger.error("XrayIjkplayerInstrument setDataSource error!", ex);
        }
    }

    public static void setDataSource(Object playerRef, FileDescriptor fd){
        try{
            // A null descriptor is recorded with this placeholder text instead of being skipped,
            // so the session still gets a data source.
            String dataSource = "FileDescriptor == null error!";
            if(fd != null) {
                dataSource = fd.toString();
            }
            PlaybackStats.getInstance().setDataSource(dataSource);
            PlaybackStats.getInstance().setPlayerConfig("", "hw", "ijk", 2);
        }catch (Exception ex){
            Logger.error("XrayIjkplayerInstrument setDataSource2 error!", ex);
        }
    }

    public static void setDataSource(Object playerRef, IMediaDataSource mediaDataSource){
        try{
            // The prefix marks the recorded string as a custom data source rather than a URL.
            String dataSource = "IMediaDataSource == null error!";
            if(mediaDataSource != null){
                dataSource = "IMediaDataSource:" + mediaDataSource.toString();
            }
            PlaybackStats.getInstance().setDataSource(dataSource);
            PlaybackStats.getInstance().setPlayerConfig("", "hw", "ijk", 2);
        }catch (Exception ex){
            Logger.error("XrayIjkplayerInstrument setDataSource3 error!", ex);
        }
    }

    public static void stop(Object playerRef){
        try{
            PlaybackStats.getInstance().end();

            if(timer != null){
                timer.cancel();
                timer = null;
            }
        }catch (Exception ex){
            Logger.error("stop timer error!", ex);
        }
    }

    public static void invokeSeekTo(AbstractMediaPlayer abstractMediaPlayer, long mesc)
    {
        Logger.debug("seekTo 注入成功！！");
        // A null player returns without any seek taking place.
        if(abstractMediaPlayer == null){
            return;
        }

        try{
            if(abstractMediaPlayer instanceof IjkMediaPlayer){
                IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer)abstractMediaPlayer;
                //进度条转换
                long startTime = ijkMediaPlayer.getCurrentPosition() / 1000;
                // Both positions reach onSeek in whole seconds through integer division: seeking
                // from 65900 to 120500 reports 65 and 120.
                long endTime = mesc / 1000;
                PlaybackStats.getInstance().onSeek(startTime, endTime);

                // The seek is performed here, after recording it, so callers of this method rely
                // on it to move the player.
                ijkMediaPlayer.seekTo(mesc);
            }else{
                // Players of other types are seeked without recording any stats.
                abstractMediaPlayer.seekTo(mesc);
            }

        }catch (Exception ex){
            Logger.error("invokeSeekTo error!", ex);
        }
    }

    /**
     * Same logic as the AbstractMediaPlayer overload, for callers typed as the IMediaPlayer
     * interface.
     */
    public static void invokeSeekTo(IMediaPlayer abstractMediaPlayer, long mesc)
    {
        Logger.debug("seekTo 注入成功！");
        if(abstractMediaPlayer == null){
            return;
        }

        try{
            if(abstractMediaPlayer instanceof IjkMediaPlayer){
                IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer)abstractMediaPlayer;
                //进度条转换
                long startTime = ijkMediaPlayer.getCurrentPosition() / 1000;
                long endTime = mesc / 1000;
                PlaybackStats.getInstance().onSeek(startTime, endTime);

                ijkMediaPlayer.seekTo(mesc);
            }else{
                abstractMediaPlayer.seekTo(mesc);
            }

        }catch (Exception ex){
            Logger.error("invokeSeekTo error!", ex);
        }
    }

    public static void handleMessage(Message msg, Object playerRef){
        try{
            IjkMediaPlayer ijkPlayer = null;
            // playerRef is taken as a WeakReference to an IjkMediaPlayer; any other object leaves
            // ijkPlayer null and the message is ignored, while a referent of another class throws
            // ClassCastException, which the outer catch logs.
            if(playerRef != null && playerRef instanceof WeakReference){
                ijkPlayer = (IjkMediaPlayer)((WeakReference) playerRef).get();
            }

            if(msg == null){
                return;
            }

            // Also covers a player that has already been collected, where get() returned null.
            if(ijkPlayer == null){
                return;
            }

            switch (msg.what) {
                case MEDIA_PREPARED:
                    // Unlike the android listener path, this reports the real video decoder and
                    // the current TCP speed.
                    PlaybackStats.getInstance().onPrepared(ijkPlayer.getVideoWidth(), ijkPlayer.getVideoHeight(), ijkPlayer.getDuration(),
                            ijkPlayer.getVideoDecoder(),ijkPlayer.getTcpSpeed(), ijkPlayer.isLooping());
                    return;

                case MEDIA_PLAYBACK_COMPLETE:
                    // Completion ends the session and stops speed sampling, as stop() does.
                    PlaybackStats.getInstance().end();

                    try{
                        if(timer != null){
                            timer.cancel();
                            timer = null;
                        }
                    }catch (Exception ex){
                        Logger.error("MEDIA_PLAYBACK_COMPLETE error!", ex);
                    }
                    return;

                case MEDIA_BUFFERING_UPDATE:
                    return;

                case MEDIA_SEEK_COMPLETE:
                    return;

                case MEDIA_SET_VIDEO_SIZE:
                    return;

                case MEDIA_ERROR:
                    // Passes the whole Message rather than extracted error codes.
                    PlaybackStats.getInstance().onError(msg);
                    return;

                case MEDIA_INFO:
                    // arg1 carries the info code, paired with the player's current position.
                    PlaybackStats.getInstance().onMediaInfo(msg.arg1, ijkPlayer.getCurrentPosition());
                    return;
            }

        }catch (Exception ex){
            Logger.error("handleMessage error!", ex);
        }
    }
}

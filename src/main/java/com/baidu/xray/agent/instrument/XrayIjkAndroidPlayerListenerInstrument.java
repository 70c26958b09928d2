/*
 * Forwards android.media.MediaPlayer listener callbacks to the shared PlaybackStats singleton.
 * Completion ends the session, prepared reports size, duration and looping, info reports the event
 * code with the current position, and error reports both error codes. The buffering, seek, size
 * and timed-text callbacks do nothing. Each forwarding call catches any Exception and logs it, so
 * an exception from the statistics code does not propagate to the caller.
 */
package com.baidu.xray.agent.instrument;

import android.media.MediaPlayer;
import android.media.TimedText;

import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.video.PlaybackStats;

public class XrayIjkAndroidPlayerListenerInstrument {

    public static void onCompletion(MediaPlayer mp){
        try{
            PlaybackStats.getInstance().end();
        }catch (Exception ex){
            Logger.error("onCompletion error!", ex);
        }
    }

    public static void onBufferingUpdate(MediaPlayer mp, int percent) { }

    public static void onSeekComplete(MediaPlayer mp) { }

    public static void onVideoSizeChanged(MediaPlayer mp, int width, int height) { }

    public static void onTimedText(MediaPlayer mp, TimedText text) { }

    public static void onPrepared(MediaPlayer mp){
        try{
            // Passes 0 and 0f in the places where the ijkplayer message path supplies the video
            // decoder and TCP speed.
            PlaybackStats.getInstance().onPrepared(mp.getVideoWidth(), mp.getVideoHeight(), mp.getDuration(),
                    0,0f, mp.isLooping());
        }catch (Exception ex){
            Logger.error("onPrepared error!", ex);
        }
    }

    public static void onInfo(MediaPlayer mp, int what, int extra){
        try{
            PlaybackStats.getInstance().onMediaInfo(what, mp.getCurrentPosition());
        }catch (Exception ex){
            Logger.error("onInfo error!", ex);
        }
    }

    public static void onError(MediaPlayer mp, int what, int extra){
        try{
            PlaybackStats.getInstance().onPlayFail(what, extra);
        }catch (Exception ex){
            Logger.error("onError error!", ex);
        }
    }
}

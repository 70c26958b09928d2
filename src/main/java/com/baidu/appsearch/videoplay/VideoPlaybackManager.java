/*
 * Keeps one MediaPlayer for the whole process, bound to one Uri at a time, for video views to
 * share. Every Uri-taking accessor first checks that the caller's Uri equals the current one and
 * otherwise returns a neutral value, so a view holding an older Uri cannot act on newer playback.
 * open creates and asynchronously prepares a player for a new Uri, adds the caller's listeners to
 * sets that six dispatcher objects fan callbacks out to, and attaches the view's surface. State
 * lives in two static fields: open sets PREPARING and the manager never leaves it on its own, so a
 * caller must move it with setCurrentState before start, pause or seekTo reach the player.
 * Completion releases the player and empties every listener set.
 */
package com.baidu.appsearch.videoplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.HashSet;

/**
 * 封装播放器。单实例设计
 * 
 */
@SuppressLint("NewApi")
public final class VideoPlaybackManager {  
    private static VideoPlaybackManager sInstance = new VideoPlaybackManager();

    /**
     * isInPlaybackState treats any value other than ERROR, IDLE and PREPARING as playable,
     * including values stored through setCurrentState.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    /**
     * Zero means no session recorded; release resets it. A value fetched by getAudioSessionId
     * while no player exists is applied to the player that open creates next.
     */
    private int mAudioSessionId;
    /**
     * Last percentage the player reported, stored by the buffering dispatcher and read by
     * getBufferPercentage.
     */
    private int mBufferPercent;

    private MediaPlayer mPlayer;
    private CustomVideoView mVideoView;
    private Uri mUri;
    private Surface mSurface;

    // 当前状态：-1 出错 0 结束或未开始 1 处于初始化未完成的状态 3 播放中 4 暂停中
    private static int sCurrentState;
    // 目标状态需要播放还是暂停
    private static int sTargetState;

    /**
     * Each callback kind has a set of outside listeners and one dispatcher registered on the
     * player; being a HashSet, adding the same listener twice still calls it once.
     */
    private HashSet<MediaPlayer.OnPreparedListener> mPreparedListeners = new HashSet<MediaPlayer.OnPreparedListener>();
    private OnPreparedListener mPreparedDispatcher = new OnPreparedListener() {

        @Override
        public void onPrepared(final MediaPlayer mp) {
            for (final OnPreparedListener listener : mPreparedListeners) {
                listener.onPrepared(mp);
            }
        }
    };
    private HashSet<MediaPlayer.OnVideoSizeChangedListener> mVideoSizeListeners = new HashSet<MediaPlayer.OnVideoSizeChangedListener>();
    private OnVideoSizeChangedListener mVideoSizeDispatcher = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(final MediaPlayer mp, final int width,
                final int height) {
            for (final OnVideoSizeChangedListener listener : mVideoSizeListeners) {
                listener.onVideoSizeChanged(mp, width, height);
            }
        }
    };
    private HashSet<MediaPlayer.OnCompletionListener> mCompletionListeners = new HashSet<MediaPlayer.OnCompletionListener>();
    private OnCompletionListener mCompletionDispatcher = new OnCompletionListener() {
        @Override
        public void onCompletion(final MediaPlayer mp) {
            for (final OnCompletionListener listener : mCompletionListeners) {
                listener.onCompletion(mp);
            }
            // Runs after the listeners so they still see a live player; the forced release then
            // resets the target state and drops every listener.
            release(mUri, true);
        }
    };
    private HashSet<MediaPlayer.OnErrorListener> mErrorListeners = new HashSet<MediaPlayer.OnErrorListener>();
    private OnErrorListener mErrorDispatcher = new OnErrorListener() {
        @Override
        public boolean onError(final MediaPlayer mp, final int what,
                final int extra) {
            for (final OnErrorListener listener : mErrorListeners) {
                listener.onError(mp, what, extra);
            }
            // Returning false tells MediaPlayer the error was not handled, which makes it call the
            // completion dispatcher next, so a player error also ends in a release. When open
            // calls this directly after an exception, no completion follows.
            return false;
        }
    };
    private HashSet<MediaPlayer.OnInfoListener> mInfoListeners = new HashSet<MediaPlayer.OnInfoListener>();
    private OnInfoListener mInfoDispatcher = new OnInfoListener() {
        @Override
        public boolean onInfo(final MediaPlayer mp, final int what,
                final int extra) {
            for (final OnInfoListener listener : mInfoListeners) {
                listener.onInfo(mp, what, extra);
            }
            return false;
        }
    };
    private HashSet<MediaPlayer.OnBufferingUpdateListener> mBufferingListeners = new HashSet<MediaPlayer.OnBufferingUpdateListener>();
    private OnBufferingUpdateListener mBufferingDispatcher = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
            mBufferPercent = percent;
            for (final OnBufferingUpdateListener listener : mBufferingListeners) {
                listener.onBufferingUpdate(mp, percent);
            }
        }
    };

    /**
     * Called from release just before the player is reset and freed, with the Uri it was playing.
     */
    public interface PlayerReleaseListener {
        public void onRelease(Uri uri, MediaPlayer player);
    }

    private HashSet<PlayerReleaseListener> mReleaseListeners = new HashSet<PlayerReleaseListener>();

    private VideoPlaybackManager() {
    };

    public static VideoPlaybackManager getInstance() {
        return sInstance;
    }

    /**
     * A null Uri never matches, even when no Uri is current.
     */
    private boolean isCurrentUri(final Uri uri) {
        if (uri == null) {
            return false;
        }
        return uri.equals(mUri);
    }

    public MediaPlayer getMediaPlayer(final Uri uri) {
        if (!isCurrentUri(uri)) {
            return null;
        }
        return mPlayer;
    }

    public Surface getSurface(final Uri uri) {
        if (!isCurrentUri(uri)) {
            return null;
        }
        return mSurface;
    }

    /**
     * Ignored for another Uri or when no player exists, so a surface is stored only when a player
     * receives it.
     */
    public void setSurface(final Uri uri, final Surface surface) {
        if (!isCurrentUri(uri)) {
            return;
        }
        if (mPlayer == null) {
            return;
        }
        mSurface = surface;
        mPlayer.setSurface(surface);
    }

    public CustomVideoView getVideoView(final Uri uri) {
        if (!isCurrentUri(uri)) {
            return null;
        }
        return mVideoView;
    }

    
    // 播放指定url视频到CustomVideoView控件
    public MediaPlayer open(
            // 上下文
            final Context context,
            // 播放视频url
            final Uri uri,
            // 视频播放控件实例
            final CustomVideoView videoView,
            // setOnPreparedListener
            final OnPreparedListener prepareListener,
            // setOnVideoSizeChangedListener
            final OnVideoSizeChangedListener sizeChangedListener,
            // setOnCompletionListener
            final OnCompletionListener completionListener,
            // setOnErrorListener
            final OnErrorListener errorListener,
            // setOnInfoListener
            final OnInfoListener infoListener,
            // setOnBufferingUpdateListener
            final OnBufferingUpdateListener bufferingListener,
            // 播放释放的监听
            final PlayerReleaseListener releaseListener) {
        // 视频url为空或者视频控件及其surface为空。直接返回
        if (uri == null || videoView == null || videoView.surface == null) {
            // Null inputs leave the current playback and its listeners untouched.
            return null;
        }
        // 发送暂停音乐播放的广播
        final Intent i = new Intent("com.android.music.musicservicecommand");
        // Asks any music service listening for this command to pause before the video's audio
        // starts.
        i.putExtra("command", "pause");
        context.sendBroadcast(i);
        try {
            // 播放url不一致、当前播放对象为空或出错时，先将之前播放视频释放
            if (!isCurrentUri(uri) || mPlayer == null || sCurrentState == STATE_ERROR) {
                // Release fires release listeners and clears all sets before the new listeners are
                // added below.
                release(mUri, true);
            }
            // 添加播放，准备视频监听，视频窗体大小监听，播放完成监听，发生错误监听，监听信息监听，缓冲更新监听。视频释放监听
            mPreparedListeners.add(prepareListener);
            // Listeners are added even when the current player is kept, so several callers opening
            // the same Uri each get callbacks.
            mVideoSizeListeners.add(sizeChangedListener);
            mCompletionListeners.add(completionListener);
            mErrorListeners.add(errorListener);
            mInfoListeners.add(infoListener);
            mBufferingListeners.add(bufferingListener);
            mReleaseListeners.add(releaseListener);
            // 播放url不一致或当前播放对象为空时，开始初始化新url视频
            if (!isCurrentUri(uri) || mPlayer == null) {
                // 将播放目标到新的播放对象
                mUri = uri;
                // 初始化新的播放对象
                mPlayer = new MediaPlayer();
                // 已有音频会话id时，复用该会话id
                if (mAudioSessionId != 0) {
                     // 设置音频会话id
                     mPlayer.setAudioSessionId(mAudioSessionId);
                } else {
                     // 记录播放器的音频会话id
                    mAudioSessionId = mPlayer.getAudioSessionId();
                }
                // Recorded only when a new player is made; a second open for the same Uri keeps
                // the first view as getVideoView's answer while the surface below moves to the new
                // view.
                mVideoView = videoView;
                // 设置各监听
                mPlayer.setOnPreparedListener(mPreparedDispatcher);
                mPlayer.setOnVideoSizeChangedListener(mVideoSizeDispatcher);
                mPlayer.setOnCompletionListener(mCompletionDispatcher);
                mPlayer.setOnErrorListener(mErrorDispatcher);
                mPlayer.setOnInfoListener(mInfoDispatcher);
                mPlayer.setOnBufferingUpdateListener(mBufferingDispatcher);
                // 设置播放的视频数据源
                mPlayer.setDataSource(context, mUri);
                // 设置流类型，
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepareAsync returns at once; preparation ends in the prepared dispatcher, and
                // until the state is changed isInPlaybackState stays false.
                mPlayer.setScreenOnWhilePlaying(true);
                // 异步准备
                mPlayer.prepareAsync();
                // 将状态变为数据初始化
                sCurrentState = STATE_PREPARING;
            }
            // 保存视频控件的surface
            mSurface = videoView.surface;
            // 设置播放对象的窗口
            mPlayer.setSurface(videoView.surface);
        } catch (final IOException e) {
            // Any failure marks both states ERROR and reports MEDIA_ERROR_UNKNOWN to the error
            // listeners; the next open for this Uri sees ERROR and releases before starting over.
            // The returned player may be only partly set up.
            sCurrentState = STATE_ERROR;
            sTargetState = STATE_ERROR;
            mErrorDispatcher.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return mPlayer;
        } catch (final Exception e) {
            sCurrentState = STATE_ERROR;
            sTargetState = STATE_ERROR;
            mErrorDispatcher.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return mPlayer;
        }
        return mPlayer;
    }

    /**
     * 移除指定uri对应的播放监听
     */
    public void removeListeners(final Uri uri, final OnPreparedListener prepareListener,
            final OnVideoSizeChangedListener sizeChangedListener,
            final OnCompletionListener completionListener,
            final OnErrorListener errorListener,
            final OnInfoListener infoListener,
            final OnBufferingUpdateListener bufferingListener) {
        // Release listeners are not removed here; they stay until release clears them.
        if (!isCurrentUri(uri)) {
            return;
        }
        mPreparedListeners.remove(prepareListener);
        mVideoSizeListeners.remove(sizeChangedListener);
        mCompletionListeners.remove(completionListener);
        mErrorListeners.remove(errorListener);
        mInfoListeners.remove(infoListener);
        mBufferingListeners.remove(bufferingListener);
    }

    /**
     * Release listeners run before reset so they can still read the player, and clearing every set
     * afterwards means each is called at most once per player. Without force, sTargetState keeps
     * its last value.
     */
    public void release(final Uri uri, final boolean force) {
        if (!isCurrentUri(uri)) {
            return;
        }
        if (mPlayer != null) {
            for (final PlayerReleaseListener listener : mReleaseListeners) {
                listener.onRelease(mUri, mPlayer);
            }
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
            sCurrentState = STATE_IDLE;
            if (force) {
                sTargetState = STATE_IDLE;
            }
            mSurface = null;
            mAudioSessionId = 0;
            mVideoView = null;
            mPreparedListeners.clear();
            mVideoSizeListeners.clear();
            mCompletionListeners.clear();
            mErrorListeners.clear();
            mInfoListeners.clear();
            mBufferingListeners.clear();
            mReleaseListeners.clear();
        }
    }

    /**
     * Returns 0 when the seek is applied or the Uri is not current, and msec unchanged while the
     * player is not in a playback state, e.g. seekTo(uri, 5000) during PREPARING returns 5000.
     */
    public int seekTo(final Uri uri, int msec) {
        if (!isCurrentUri(uri)) {
            return 0;
        }
        if (isInPlaybackState(mUri)) {
            mPlayer.seekTo(msec);
            msec = 0;
        }
        return msec;
    }

    public boolean isPlaying(final Uri uri) {
        if (!isCurrentUri(uri)) {
            return false;
        }
        return isInPlaybackState(mUri) && mPlayer.isPlaying();
    }

    public boolean isInPlaybackState(final Uri uri) {
        if (!isCurrentUri(uri)) {
            return false;
        }
        // mPlayer 不为空 且当前播放状态不为-1 或者0 或者 1
        return (mPlayer != null && sCurrentState != STATE_ERROR
                && sCurrentState != STATE_IDLE && sCurrentState != STATE_PREPARING);
    }

    /**
     * The target is recorded even when the player cannot start yet, so getTargetState reports
     * PLAYING while still PREPARING.
     */
    public void start(final Uri uri) {
        if (!isCurrentUri(uri)) {
            return;
        }
        if (isInPlaybackState(mUri)) {
            mPlayer.start();
            sCurrentState = STATE_PLAYING;
        }
        sTargetState = STATE_PLAYING;
    }

    public void pause(final Uri uri) {
        if (!isCurrentUri(uri)) {
            return;
        }
        // Skips pausing when the player is not actually playing, yet the target still becomes
        // PAUSED.
        if (isInPlaybackState(mUri) && mPlayer.isPlaying()) {
            mPlayer.pause();
            sCurrentState = STATE_PAUSED;
        }
        sTargetState = STATE_PAUSED;
    }

    /**
     * -1 when there is no playable player for this Uri; the position getter below gives 0 in the
     * same case.
     */
    public int getDuration(final Uri uri) {
        return isInPlaybackState(uri) ? mPlayer.getDuration() : -1;

    }

    public int getCurrentPosition(final Uri uri) {
        return isInPlaybackState(uri) ? mPlayer.getCurrentPosition() : 0;

    }

    /**
     * With no id recorded, a throwaway MediaPlayer is made only to obtain a session id and freed
     * at once; the id is kept for the next open.
     */
    public int getAudioSessionId() {
        if (mAudioSessionId == 0) {
            final MediaPlayer foo = new MediaPlayer();
            mAudioSessionId = foo.getAudioSessionId();
            foo.release();
        }
        return mAudioSessionId;
    }

    /**
     * The only way out of PREPARING; the value is stored without checking it against the constants
     * above.
     */
    public void setCurrentState(final Uri uri, final int value) {
        if (!isCurrentUri(uri)) {
            return;
        }
        sCurrentState = value;
    }

    public int getCurrentState(final Uri uri) {
        return isCurrentUri(uri) ? sCurrentState : STATE_IDLE;
    }

    public void setTargetState(final Uri uri, final int value) {
        if (!isCurrentUri(uri)) {
            return;
        }
        sTargetState = value;
    }

    public int getTargetState(final Uri uri) {
        return isCurrentUri(uri) ? sTargetState : STATE_IDLE;
    }

    public int getBufferPercentage(final Uri uri) {

        return isInPlaybackState(uri) ? mBufferPercent : 0;

    }

    /**
     * Video width and height read 0 until the player is in a playback state.
     */
    public int getVideoWidth(final Uri uri) {
        return isInPlaybackState(uri) ? mPlayer.getVideoWidth() : 0;

    }

    public int getVideoHeight(final Uri uri) {
        return isInPlaybackState(uri) ? mPlayer.getVideoHeight() : 0;

    }

}

package com.baidu.appsearch.video.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

/**
 * 对系统 MediaPlayer 的封装：记录播放器状态，把系统回调转成 PlayerCallback，
 * 播放中定时回报播放进度。
 */
public class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    /** 进度回报的间隔 */
    private static final long PROGRESS_INTERVAL = 500L;

    /**
     * These mirror the system MediaPlayer lifecycle. Every call into the player is checked against
     * this field, because the system player rejects calls made in the wrong state.
     */
    public enum PlayerState {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED, ERROR, END
    }

    public interface PlayerCallback {
        void onCompletion();

        boolean onError(int what, int extra, Object msg);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);

        void onPlay();

        void onPause();

        void onPrepareing();

        void onStopped();

        void onCancel();

        void onVideoPlayTimeChanged(int playTime, int duration, int percent);
    }

    public interface ErrorListener {
        /** 数据源出错 */
        void onSourceError(String url);

        /** 真正开始播放 */
        void onStarted();
    }

    /**
     * Bound to the main looper, so progress callbacks always run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlayerState state = PlayerState.IDLE;
    private String dataSourcePath;
    private PlayerCallback callback;
    private ErrorListener errorListener;
    private Surface surface;
    /** 准备好后要跳到的位置，-1 表示准备好后不自动播放 */
    private int pendingStartPosition = -1;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself only while STARTED, so leaving that state ends the loop
            // even if removeCallbacks is missed.
            if (state == PlayerState.STARTED && callback != null) {
                int duration = getDuration();
                int position = getCurrentPosition();
                // For example, position 15000 with duration 60000 gives 25. A duration of 0 gives
                // 0, which avoids dividing by zero.
                callback.onVideoPlayTimeChanged(position, duration, duration > 0 ? position * 100 / duration : 0);
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * The player starts in IDLE. The url is only recorded here; setDataSource must still be called
     * before prepare.
     */
    public MediaPlayerWrapper(String url, Context context) {
        this.dataSourcePath = url;
        createPlayer();
    }

    private void createPlayer() {
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        // Re-attaches the current surface when the player is rebuilt after release.
        if (surface != null) {
            player.setSurface(surface);
        }
        state = PlayerState.IDLE;
    }

    public void setMediaPlayerListener(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setListenerError(ErrorListener listener) {
        errorListener = listener;
    }

    public PlayerState getCurrentState() {
        return state;
    }

    public String getDataSourcePath() {
        return dataSourcePath;
    }

    public void setDataSource(String url) throws Exception {
        // The system player takes a data source only in the idle state, so any other state is
        // reset first; from END, reset builds a new player.
        if (state != PlayerState.IDLE) {
            reset();
        }
        dataSourcePath = url;
        player.setDataSource(url);
        state = PlayerState.INITIALIZED;
    }

    public void prepare() {
        // The state and the callback come before prepareAsync. Success arrives in onPrepared and
        // failure in onError.
        state = PlayerState.PREPARING;
        if (callback != null) {
            callback.onPrepareing();
        }
        player.prepareAsync();
    }

    /** 从指定位置开始播放；还在准备中时，准备好后再开始 */
    public void start(int position) {
        // Before preparation finishes, the position is stored and onPrepared starts playback.
        // INITIALIZED still waits for prepare() to be called.
        if (state == PlayerState.PREPARING || state == PlayerState.INITIALIZED) {
            pendingStartPosition = position;
            return;
        }
        // IDLE, STOPPED, ERROR, END and STARTED ignore the call.
        if (state != PlayerState.PREPARED && state != PlayerState.PAUSED
                && state != PlayerState.PLAYBACK_COMPLETED) {
            return;
        }
        // A position of 0 or less resumes from the current position without seeking.
        if (position > 0) {
            player.seekTo(position);
        }
        player.start();
        state = PlayerState.STARTED;
        if (errorListener != null) {
            errorListener.onStarted();
        }
        if (callback != null) {
            callback.onPlay();
        }
        // Removing before posting keeps repeated starts from running two progress loops.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pause() {
        if (state == PlayerState.STARTED) {
            player.pause();
            state = PlayerState.PAUSED;
            handler.removeCallbacks(progressTask);
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    public void stop() {
        if (state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.PREPARED
                || state == PlayerState.PLAYBACK_COMPLETED) {
            player.stop();
            state = PlayerState.STOPPED;
            handler.removeCallbacks(progressTask);
            if (callback != null) {
                callback.onStopped();
            }
        }
    }

    public void reset() {
        handler.removeCallbacks(progressTask);
        // Any pending auto-start is dropped.
        pendingStartPosition = -1;
        // A released player cannot be reset, so a new one is built; createPlayer leaves the state
        // at IDLE.
        if (state == PlayerState.END) {
            createPlayer();
            return;
        }
        player.reset();
        state = PlayerState.IDLE;
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        // Calling this a second time does nothing.
        if (state != PlayerState.END) {
            player.release();
            state = PlayerState.END;
        }
    }

    /** 释放播放器，之后再用时重新创建 */
    public void quit() {
        // Same as release; the next setDataSource rebuilds the player through reset.
        release();
    }

    /** 页面销毁时解除画面 */
    public void releaseView() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (state != PlayerState.END) {
            player.setSurface(null);
        }
    }

    /** 释放播放器并去掉所有监听 */
    public void clearAll() {
        release();
        releaseView();
        callback = null;
        errorListener = null;
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        surface = texture == null ? null : new Surface(texture);
        if (state != PlayerState.END) {
            player.setSurface(surface);
        }
    }

    public void applyVolumeSetting(boolean open) {
        if (state != PlayerState.END) {
            float volume = open ? 1f : 0f;
            player.setVolume(volume, volume);
        }
    }

    public boolean isPlaying() {
        return state == PlayerState.STARTED;
    }

    public boolean isPaused() {
        return state == PlayerState.PAUSED;
    }

    public int getCurrentPosition() {
        // Outside the playback states this returns 0 instead of querying the system player.
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? player.getDuration() : 0;
    }

    public int getVideoWidth() {
        return state == PlayerState.END ? 0 : player.getVideoWidth();
    }

    public int getVideoHeight() {
        return state == PlayerState.END ? 0 : player.getVideoHeight();
    }

    public void seekToPercent(int percent) {
        if (isInPlaybackState()) {
            // For example, 30 percent of a 200000 ms video seeks to 60000.
            player.seekTo(getDuration() * percent / 100);
        }
    }

    private boolean isInPlaybackState() {
        return state == PlayerState.PREPARED || state == PlayerState.STARTED || state == PlayerState.PAUSED
                || state == PlayerState.PLAYBACK_COMPLETED;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = PlayerState.PREPARED;
        // -1 means no auto-start. Since the state is now PREPARED, start() plays instead of
        // storing the position again.
        if (pendingStartPosition >= 0) {
            int position = pendingStartPosition;
            // Cleared before start so the value cannot trigger a second start.
            pendingStartPosition = -1;
            start(position);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        state = PlayerState.PLAYBACK_COMPLETED;
        handler.removeCallbacks(progressTask);
        if (callback != null) {
            callback.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = PlayerState.ERROR;
        handler.removeCallbacks(progressTask);
        // Only the unknown/IO error pair is reported as a source error, with the current path.
        if (errorListener != null && what == MediaPlayer.MEDIA_ERROR_UNKNOWN
                && extra == MediaPlayer.MEDIA_ERROR_IO) {
            errorListener.onSourceError(dataSourcePath);
        }
        // Returning true tells the system player the error was handled, so onCompletion is not
        // called. With no callback, the error counts as handled.
        return callback == null || callback.onError(what, extra, dataSourcePath);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (callback != null) {
            callback.onVideoSizeChanged(mp, width, height);
        }
    }
}

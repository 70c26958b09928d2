/*
 * Turns player callbacks into numeric state codes on the shared PlayUiState, then tells the
 * optional UpdateListener. Most callbacks set one code and call updateUi. A size change stores the
 * dimensions and signals onSizeReady instead. Play-time ticks only pass through to the listener.
 * With a null listener, only the state changes.
 */
package com.baidu.appsearch.video.ui;

import android.media.MediaPlayer;
import android.support.annotation.Keep;

/**
 * MediaPlayer回调
 */
@Keep
public class MediaplayerListener implements MediaPlayerWrapper.PlayerCallback {
    private PlayUiState mPlayUiState;
    private UpdateListener mUpdateListener;

    public MediaplayerListener(PlayUiState playUiState, UpdateListener listener) {
        mPlayUiState = playUiState;
        mUpdateListener = listener;
    }

    @Override
    public void onCompletion() {
        mPlayUiState.setState(6);
        updateUi();
    }

    @Override
    public boolean onError(int code, int extra, Object msg) {
        // An error after state 6 or 1 leaves that state in place rather than replacing it with 2.
        // True is returned either way.
        if (mPlayUiState.getState() != 6
                && mPlayUiState.getState() != 1) {
            mPlayUiState.setState(2);
            updateUi();
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mPlayUiState.setVideoSize(width, height);
        // Uses the same code 0 as onPlay but fires onSizeReady, not onUiUpdate.
        mPlayUiState.setState(0);
        if (mUpdateListener != null) {
            mUpdateListener.onSizeReady();
        }
    }

    @Override
    public void onPlay() {
        mPlayUiState.setState(0);
        updateUi();
    }

    @Override
    public void onPause() {
        mPlayUiState.setState(3);
        updateUi();
    }

    @Override
    public void onPrepareing() {
        mPlayUiState.setState(5);
        updateUi();
    }

    @Override
    public void onStopped() {
        mPlayUiState.setState(1);
        updateUi();
    }

    @Override
    public void onCancel() {
        mPlayUiState.setState(7);
        updateUi();
    }

    @Override
    public void onVideoPlayTimeChanged(int playTime, int duration, int percent) {
        if (mUpdateListener != null) {
            mUpdateListener.onPlayTimeChanged(playTime, duration, percent);
        }
    }

    /**
     * A null listener is allowed, so each notification is guarded.
     */
    private void updateUi() {
        if (mUpdateListener != null) {
            mUpdateListener.onUiUpdate();
        }
    }

    public interface UpdateListener {
        public void onSizeReady();

        public void onUiUpdate();

        void onPlayTimeChanged(int playTime, int duration, int percent);

    }
}

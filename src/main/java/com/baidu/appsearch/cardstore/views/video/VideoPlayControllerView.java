package com.baidu.appsearch.cardstore.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 视频卡片底部的播放控制条：进度、时长、全屏按钮；播放中控制条和登记的视图几秒后自动隐藏
 */
public class VideoPlayControllerView extends LinearLayout {

    /**
     * Milliseconds the controls stay visible after startAutoHide, i.e. three seconds.
     */
    private static final long AUTO_HIDE_DELAY = 3000;

    /**
     * 拖动进度条的回调
     */
    public interface SeekToListener {
        /**
         * percent is the SeekBar progress, 0 to 100.
         */
        void onSeekTo(int percent);

        /**
         * Total length in milliseconds, used to show the time while dragging.
         */
        int getDuration();
    }

    private final TextView currentView;
    private final SeekBar seekBar;
    private final TextView durationView;
    private final ImageView fullButton;
    private final List<View> autoHideViews = new ArrayList<View>();
    private final List<View> playButtons = new ArrayList<View>();
    private SeekToListener seekToListener;
    private OnClickListener playPauseListener;
    private View fullVideoView;
    /**
     * True while the user drags; updateProgress then ignores player updates so the thumb does not
     * jump back.
     */
    private boolean dragging;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setControlsVisible(false);
        }
    };

    public VideoPlayControllerView(Context context) {
        this(context, null);
    }

    public VideoPlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        currentView = new TextView(context);
        currentView.setTextColor(0xffffffff);
        currentView.setTextSize(11);
        seekBar = new SeekBar(context);
        // Progress is kept in percent, so updateProgress scales position and duration to 0 to 100.
        seekBar.setMax(100);
        durationView = new TextView(context);
        durationView.setTextColor(0xffffffff);
        durationView.setTextSize(11);
        fullButton = new ImageView(context);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        addView(currentView);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(durationView);
        addView(fullButton, new LayoutParams(size, size));
        fullVideoView = fullButton;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && seekToListener != null) {
                    // Example: duration 200000 ms at 50 shows 01:40.
                    currentView.setText(formatTime(seekToListener.getDuration() * progress / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                // Controls stay up for the whole drag.
                keepShowing();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (seekToListener != null) {
                    // Seeks once on release, not on every move.
                    seekToListener.onSeekTo(bar.getProgress());
                }
                startAutoHide();
            }
        });
    }

    private static String formatTime(int millis) {
        // Negative times show as 00:00. Minutes are not capped at 59: 3725000 ms gives 62:05.
        int seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setSeekToListener(SeekToListener listener) {
        seekToListener = listener;
    }

    public void setVideoPlayPauseListener(OnClickListener listener) {
        playPauseListener = listener;
        // Buttons attached earlier get the new listener too; later ones pick it up in
        // attachPlayButton.
        for (View button : playButtons) {
            button.setOnClickListener(listener);
        }
    }

    public ImageView getFullButton() {
        return fullButton;
    }

    public void setFullVideoViewVisibility(int visibility) {
        fullVideoView.setVisibility(visibility);
    }

    /**
     * @param position 当前播放位置（毫秒）
     * @param duration 总时长（毫秒）
     * @param bufferPercent 缓冲百分比
     */
    public void updateProgress(int position, int duration, int bufferPercent) {
        if (dragging) {
            return;
        }
        // Example: 45000 of 180000 ms gives 25. 100L keeps the product in long; duration 0 shows
        // an empty bar.
        seekBar.setProgress(duration > 0 ? (int) (100L * position / duration) : 0);
        // Used as-is, so the value must already be on the 0 to 100 scale.
        seekBar.setSecondaryProgress(bufferPercent);
        currentView.setText(formatTime(position));
        durationView.setText(formatTime(duration));
    }

    public void addAutoHideView(View view) {
        // Null and duplicates are ignored.
        if (view != null && !autoHideViews.contains(view)) {
            autoHideViews.add(view);
        }
    }

    public void removeAutoHideView(View view) {
        autoHideViews.remove(view);
    }

    public void attachPlayButton(View button) {
        if (button != null && !playButtons.contains(button)) {
            playButtons.add(button);
            // Play buttons hide and show together with the controls.
            addAutoHideView(button);
            if (playPauseListener != null) {
                button.setOnClickListener(playPauseListener);
            }
        }
    }

    public void detachPlayButton(View button) {
        playButtons.remove(button);
        removeAutoHideView(button);
    }

    /**
     * 显示或隐藏控制条及登记的视图
     */
    public void setControlsVisible(boolean visible) {
        // INVISIBLE keeps the space, so the layout does not shift when the controls hide.
        setVisibility(visible ? VISIBLE : INVISIBLE);
        for (View view : autoHideViews) {
            if (view != this) {
                view.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        }
    }

    public void showControls(boolean autoHide) {
        setControlsVisible(true);
        if (autoHide) {
            startAutoHide();
        } else {
            stopAutoHide();
        }
    }

    /**
     * showControl and showController are aliases for showControls.
     */
    public void showControl(boolean autoHide) {
        showControls(autoHide);
    }

    public void showController(boolean autoHide) {
        showControls(autoHide);
    }

    /**
     * Hides only the bar itself; registered views and play buttons keep their visibility.
     */
    public void hideControl() {
        stopAutoHide();
        setVisibility(INVISIBLE);
    }

    /**
     * 保持显示，取消自动隐藏
     */
    public void keepShowing() {
        stopAutoHide();
        setControlsVisible(true);
    }

    public void startAutoHide() {
        // Removing first means repeated calls restart the delay instead of queuing several hides.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, AUTO_HIDE_DELAY);
    }

    public void stopAutoHide() {
        removeCallbacks(hideRunnable);
    }

    public void showStartButton(ImageView startButton) {
        startButton.setVisibility(VISIBLE);
    }

    public void hideStartButton(ImageView startButton) {
        startButton.setVisibility(GONE);
    }

    /**
     * 开始播放：隐藏开始按钮，控制条稍后自动隐藏
     */
    public void onPlaying(View startButton) {
        if (startButton != null) {
            startButton.setVisibility(GONE);
        }
        // Does not show the controls first; they hide after the delay.
        startAutoHide();
    }

    /**
     * 暂停：显示开始按钮与控制条
     */
    public void onPaused(View startButton) {
        if (startButton != null) {
            startButton.setVisibility(VISIBLE);
        }
        keepShowing();
    }

    /**
     * Clearing dragging lets updateProgress run; the zeros show 00:00 and an empty bar. Listeners
     * stay set.
     */
    public void resetController() {
        stopAutoHide();
        dragging = false;
        updateProgress(0, 0, 0);
    }

    /**
     * Stops the pending hide, then drops views and listeners; they must be set again before reuse.
     */
    public void release() {
        stopAutoHide();
        autoHideViews.clear();
        playButtons.clear();
        seekToListener = null;
        playPauseListener = null;
    }
}

/*
 * Replaces MediaController's own bar with an inflated layout of play/pause, fast-forward, a seek
 * bar and two time labels, all acting on the MediaPlayerControl passed to setMediaPlayer. show
 * makes the view visible only once an anchor is set, refreshes progress, and uses a Handler both
 * to hide the bar after a timeout and to repeat the progress refresh about once per playback
 * second while the bar is shown, attached, not being dragged and playing. Touches, keys and button
 * clicks all go through show and doPauseResume. updatePausePlay swaps the play/pause icon and
 * reports the state to an optional VideoStateListener. A seek-bar drag halts the refresh loop and
 * seeks the player only when the drag ends.
 */
package com.baidu.appsearch.videoplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.appsearch.resources.ResourceIds;
import com.baidu.appsearch.util.Utility;

import java.util.Formatter;
import java.util.Locale;

/**
 * 重写自MediaController。无特殊说明为重写Api
 *
 */
public class VideoPlayController extends MediaController {
    /**
     * Player every control acts on; most handlers call it without a null check, so setMediaPlayer
     * has to run before the user can interact.
     */
    protected MediaPlayerControl mPlayer;
    /**
     * Application context taken in init; it supplies the inflater used by makeControllerView.
     */
    protected Context mContext;
    /**
     * Set only by setAnchorView; show and hide leave visibility alone while it is null.
     */
    private View mAnchor;
    private ImageButton mPauseButton;
    private ImageButton mFfwdButton;
    /**
     * Visibility as set by show and hide; the refresh loop stops rescheduling once it is false.
     */
    private boolean mShowing;
    /**
     * Milliseconds the bar stays up after an interaction before MSG_FADE_OUT hides it.
     */
    private static int DEFAULT_TIMEOUT = 3000;
    /**
     * True between the start and end of a seek-bar drag; it makes setProgress skip its update so
     * the thumb is not pulled back under the finger.
     */
    private boolean mDragging;
    private View mRoot;
    private SeekBar mProgress;
    private TextView mEndTime;
    private TextView mCurrentTime;
    private boolean mFastForwardVisible;
    /**
     * While true, bindViews leaves the fast-forward button's visibility as the layout defines it;
     * init sets it to true before inflating.
     */
    private boolean mFastForwardVisibilityLocked;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /**
     * The refresh loop reschedules only while attached, so detaching ends it at its next tick.
     */
    private boolean mAttached;
    private VisibilityChangeListener mVisibilityListener;
    private VideoStateListener mStateListener;
    /**
     * Optional outside listener; mSeekBarListener forwards every seek-bar callback to it, after
     * its own work on start and progress changes but before it on stop.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener;

    /**
     * Inflation here relies on the listener fields below already being set, which Java ensures
     * because field initializers run right after super returns.
     */
    public VideoPlayController(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        // makeControllerView overwrites this, but inflate with a non-null root returns that root,
        // so mRoot ends up as this view either way.
        mRoot = this;
        mContext = context.getApplicationContext();
        mFastForwardVisible = true;
        mFastForwardVisibilityLocked = true;
        makeControllerView();
    }

    /**
     * Updates the icon before handing the player to MediaController, so the icon and any state
     * listener reflect the player's current state straight away.
     */
    @Override
    public void setMediaPlayer(final MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
        super.setMediaPlayer(player);
    }

    /**
     * Only records the anchor that show and hide test for null; super is not called, so the bar
     * stays where this view sits in its own layout.
     */
    @Override
    public void setAnchorView(final View view) {
        mAnchor = view;
    }

    protected View makeControllerView() {
        mRoot = ((LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        ResourceIds.LayoutIds.media_controller, this);
        bindViews(mRoot);
        return mRoot;
    }

    private void bindViews(final View view) {
        // 播放、暂停和快进按钮

        mPauseButton = (ImageButton) view.findViewById(ResourceIds.ViewIds.pause);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        mFfwdButton = (ImageButton) view.findViewById(ResourceIds.ViewIds.ffwd);
        if (mFfwdButton != null) {
            mFfwdButton.setOnClickListener(mFfwdListener);
            if (!mFastForwardVisibilityLocked) {
                mFfwdButton.setVisibility(mFastForwardVisible ? View.VISIBLE
                        : View.GONE);
            }
        }
        mProgress = (SeekBar) view.findViewById(ResourceIds.ViewIds.mediacontroller_progress);
        // Enlarges the seek bar's touch region by 3 dp inside the root view.
        Utility.ThemeAttrHelper.expandTouchArea((ViewGroup) mRoot, mProgress,
                Utility.ThemeAttrHelper.dip2px(getContext(), 3f));

        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                mProgress.setOnSeekBarChangeListener(mSeekBarListener);
            }
            // The bar works in thousandths of the duration; setProgress and onProgressChanged both
            // convert with this 1000 scale.
            mProgress.setMax(1000);
        }

        mEndTime = (TextView) view.findViewById(ResourceIds.ViewIds.time);
        mCurrentTime = (TextView) view.findViewById(ResourceIds.ViewIds.time_current);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    /*
     * 禁用播放器不支持的按钮
     */
    private void disableUnsupportedButtons() {
        // Only ever disables; buttons come back only through setEnabled, which calls this again
        // afterwards. IncompatibleClassChangeError is swallowed, so a player implementation
        // lacking these methods leaves the buttons as they are.
        try {
            if (mPauseButton != null && !mPlayer.canPause()) {
                mPauseButton.setEnabled(false);
            }
            if (mFfwdButton != null && !mPlayer.canSeekForward()) {
                mFfwdButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // 接口不兼容时忽略
        }
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * The first call with an anchor set refreshes progress, focuses play/pause and shows the view;
     * later calls only refresh the icon and timers. A timeout of 0 schedules no fade.
     */
    @Override
    public void show(final int timeout) {
        if (!mShowing && mAnchor != null) {
            setProgress();
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            disableUnsupportedButtons();
            setVisibility(View.VISIBLE);
            mShowing = true;
        }
        updatePausePlay();

        if (mHandler != null) {
            // 刷新进度
            mHandler.sendEmptyMessage(MSG_UPDATE_UA);

            // 消息交给handler处理
            final Message msg = mHandler.obtainMessage(MSG_FADE_OUT);
            if (timeout != 0) {
                // Removing first keeps at most one fade pending, so each interaction restarts the
                // full countdown.
                mHandler.removeMessages(MSG_FADE_OUT);
                mHandler.sendMessageDelayed(msg, timeout);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    /**
     * GONE means the hidden bar takes no layout space; with no anchor the call is ignored.
     */
    @Override
    public void hide() {
        if (mAnchor == null) {
            return;
        }
        if (mShowing) {
            setVisibility(View.GONE);
            mShowing = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        super.onDetachedFromWindow();
    }

    /**
     * Returns the position in ms, or 0 without touching any view when there is no player or a drag
     * is under way; the handler times its next tick from the result. Example: position 30000 of
     * duration 120000 gives 1000*30000/120000 = 250, a quarter of the bar.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        final int position = mPlayer.getCurrentPosition();
        final int duration = mPlayer.getDuration();
        if (mProgress != null) {
            // A duration of zero or less leaves the primary progress unchanged.
            if (duration > 0) {
                // use long to avoid overflow
                final long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
            final int percent = mPlayer.getBufferPercentage();
            // The 0..100 buffer percentage is scaled to the 0..1000 bar, so 40 percent becomes
            // 400.
            mProgress.setSecondaryProgress(percent * 10);
        }

        if (mEndTime != null) {
            mEndTime.setText(Utility.TimeUtility.formatDuration(duration));
        }

        if (mCurrentTime != null) {
            mCurrentTime.setText(Utility.TimeUtility.formatDuration(position));
        }

        return position;
    }

    /**
     * Returns true in every case, so touches on the bar never reach views behind it.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            show(0); // show until hide is called
            break;
        case MotionEvent.ACTION_UP:
            show(DEFAULT_TIMEOUT); // start timeout
            break;
        case MotionEvent.ACTION_CANCEL:
            hide();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public boolean onTrackballEvent(final MotionEvent ev) {
        show(DEFAULT_TIMEOUT);
        return false;
    }

    /**
     * uniqueDown limits actions to the first ACTION_DOWN of a press, so auto-repeat and key-up do
     * not toggle again, yet those events are still consumed by returning true. Keys not listed
     * only re-show the bar and are passed on.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show(DEFAULT_TIMEOUT);
                if (mPauseButton != null) {
                    mPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // PLAY, and PAUSE or STOP below, act only when the player is in the opposite state,
            // unlike the toggling keys above.
            if (uniqueDown && !mPlayer.isPlaying()) {
                mPlayer.start();
                updatePausePlay();
                show(DEFAULT_TIMEOUT);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
                show(DEFAULT_TIMEOUT);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // don't show the controls for volume adjustment
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return true;
        }
        show(DEFAULT_TIMEOUT);
        return false;
    }

    // 播放暂停按钮的事件监听
    private OnClickListener mPauseListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            onPlayPauseClick();
        }
    };
    // 隐藏控制栏
    private static final int MSG_FADE_OUT = 1;

    /**
     * Built with the constructing thread's looper, so both messages run there. For MSG_UPDATE_UA
     * the delay is 1000 - pos % 1000: at 12345 ms it waits 655 ms, landing the next refresh on the
     * 13-second mark so the time label changes promptly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            final int pos;
            switch (msg.what) {
            case VideoPlayController.MSG_FADE_OUT:
                VideoPlayController.this.hide();
                break;

            case MSG_UPDATE_UA:
                pos = VideoPlayController.this.setProgress();
                if (mAttached && !mDragging && mShowing
                        && VideoPlayController.this.mPlayer.isPlaying()) {
                    final Message nextUpdate = obtainMessage(MSG_UPDATE_UA);
                    sendMessageDelayed(nextUpdate, 1000 - pos % 1000);
                }
                break;
            default:
                break;
            }
        }
    };

    // 播放和暂停按钮事件处理
    public void onPlayPauseClick() {
        // Same toggle as the button, and it also restarts the fade countdown.
        doPauseResume();
        show(DEFAULT_TIMEOUT);
    }

    // 1000ms刷新进度条
    private static final int MSG_UPDATE_UA = 2;

    // 根据当前播放状态，设置播放按钮样式
    private void updatePausePlay() {
        // While playing, the button shows the pause drawable, otherwise the play icon; a null
        // player counts as paused. The state listener hears onPlay or onPause on every call, not
        // only when the state changes.
        if (mRoot == null || mPauseButton == null) {
            return;
        }

        if (mPlayer != null && mPlayer.isPlaying()) {
            if (mStateListener != null) {
                mStateListener.onPlay();
            }
            mPauseButton.setImageResource(ResourceIds.DrawableIds.video_play_pause);

        } else {
            if (mStateListener != null) {
                mStateListener.onPause();
            }
            mPauseButton.setImageResource(ResourceIds.DrawableIds.video_play_playicon);
        }
    }

    // 暂停和播放
    private void doPauseResume() {
        // Toggles according to isPlaying at the moment of the call, then brings the icon in line.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    /**
     * Enables or disables the three controls and then re-disables any the player cannot support,
     * so enabling never turns on an unsupported button; super is not called, so the view's own
     * enabled flag is untouched.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mFfwdButton != null) {
            mFfwdButton.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        disableUnsupportedButtons();
    }

    /**
     * Both accessibility hooks report this subclass's name in place of the one MediaController
     * sets.
     */
    @SuppressLint("NewApi")
    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VideoPlayController.class.getName());
    }

    @SuppressLint("NewApi")
    @Override
    public void onInitializeAccessibilityNodeInfo(
            final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoPlayController.class.getName());
    }

    public interface VisibilityChangeListener {
        /**
         * 
         * @param visibility 显示还是隐藏
         */
        public void onVisibilityChange(int visibility);
    }

    public void setVisibilityChangeListener(
            final VisibilityChangeListener listener) {
        mVisibilityListener = listener;
    }

    /**
     * Forwards only changes to this view itself; changes reported for ancestors are ignored.
     */
    @Override
    protected void onVisibilityChanged(final View changedView,
            final int visibility) {
        if (mVisibilityListener != null && changedView == this) {
            mVisibilityListener.onVisibilityChange(visibility);
        }
    }

    public interface VideoStateListener {
        public void onPlay();

        public void onPause();
    }

    // 设置进度条拖动的监听
    public void setOnSeekChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
        mSeekListener = listener;
    }

    // 设置播放状态变化的监听，播放或者是暂停
    public void setVideoStateChangeListener(final VideoStateListener listener) {
        mStateListener = listener;
    }

    // seek进度条变化时候的监听事件
    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Target position in ms, held from drag start until onStopTrackingTouch seeks to it; it
        // starts at the current position, so a drag without movement seeks back to where playback
        // was.
        private int seekPosition;

        @Override
        public void onStartTrackingTouch(final SeekBar bar) {
            seekPosition = mPlayer.getCurrentPosition();
            // An hour-long timeout keeps the bar up for the whole drag; onStopTrackingTouch
            // restores the default.
            show(3600000);
            mDragging = true;
            // Drops pending refreshes so none moves the thumb during the drag.
            mHandler.removeMessages(MSG_UPDATE_UA);
            if (mSeekListener != null) {
                mSeekListener.onStartTrackingTouch(bar);
            }
        }

        @Override
        public void onProgressChanged(final SeekBar bar, final int progress,
                final boolean fromuser) {
            if (fromuser) {
                final long duration = mPlayer.getDuration();
                // Inverse of setProgress's scaling: progress 250 of duration 120000 gives 30000
                // ms. Only user moves change the target.
                final long newposition = (duration * progress) / 1000L;
                seekPosition = (int) newposition;
                if (mCurrentTime != null) {
                    mCurrentTime.setText(Utility.TimeUtility.formatDuration(seekPosition));
                }
            }
            if (mSeekListener != null) {
                mSeekListener.onProgressChanged(bar, progress, fromuser);
            }
        }

        @Override
        public void onStopTrackingTouch(final SeekBar bar) {
            if (mSeekListener != null) {
                mSeekListener.onStopTrackingTouch(bar);
            }
            // Must be cleared before setProgress, which would otherwise return without updating.
            mDragging = false;
            mPlayer.seekTo(seekPosition);
            setProgress();
            updatePausePlay();
            show(DEFAULT_TIMEOUT);

            // Restarts the refresh loop halted at drag start.
            mHandler.sendEmptyMessage(MSG_UPDATE_UA);
        }
    };

    private OnClickListener mFfwdListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Jumps 15 seconds ahead, then refreshes the bar at once instead of waiting for the
            // next tick.
            final int pos = mPlayer.getCurrentPosition() + 15000; // milliseconds
            mPlayer.seekTo(pos);
            setProgress();
            show(DEFAULT_TIMEOUT);
        }
    };

    public MediaPlayerControl getPlayerControl() {
        return mPlayer;
    }
}

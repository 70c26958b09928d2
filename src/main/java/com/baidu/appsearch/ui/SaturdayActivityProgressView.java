/*
 * Presents a progress bar whose range is set to 0 to 10000, with the secondary track full, once it
 * is inflated from XML. Its public isReady flag is set on reattach, visibility or focus gain and
 * cleared on detach, hiding or focus loss, and the last callback to run decides its value.
 */
package com.baidu.appsearch.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class SaturdayActivityProgressView extends ProgressBar {
    public SaturdayActivityProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SaturdayActivityProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int progress = 0;
    private ValueAnimator animator;
    // 是否正在显示
    public boolean isReady = false;

    /**
     * onFinishInflate runs only when the view comes from a layout inflater, so a view built in
     * code keeps the default range and isReady false until a later callback sets it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupProgress();
    }

    private void setupProgress() {
        // A maximum of 10000 gives hundredths of a percent, so progress 2550 fills 25.5%; the
        // secondary progress at the maximum fills the whole secondary track.
        setMax(10000);
        setSecondaryProgress(10000);
        isReady = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A running animator is cancelled so it stops driving a view that has left the window.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        isReady = false;
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        isReady = false;
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        isReady = true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            isReady = true;
        } else {
            isReady = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            isReady = true;
        } else {
            isReady = false;
        }
    }
}

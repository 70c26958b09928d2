/*
 * Base for loading animations drawn through a Drawable host. A linear 0-to-1 ValueAnimator loops
 * forever; each frame passes its value to setProgress and asks the host callback to redraw.
 * Subclasses supply the progress handling, alpha, color filter and prepare, and may override
 * drawContent to paint inside the bounds the host sets. setCallback must be called before the
 * animation runs, because every frame invalidates through it.
 */
package com.baidu.sowhat.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.baidu.appsearch.util.Utility;

public abstract class LoadingAnimBase {

    /**
     * Cycle length in milliseconds, 1333 by default. start applies it again, so a subclass may
     * change it before starting.
     */
    protected long duration;
    // 宽高
    protected float width;
    protected float height;
    // 绘制bounds
    protected final Rect bounds = new Rect();

    private Drawable.Callback callback;
    private ValueAnimator animator;

    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator
            .AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            setProgress((Float)animation.getAnimatedValue());
            invalidate();
        }
    };

    /**
     * initSize must run before initAnimator so that the animator is built with the default
     * duration.
     */
    public LoadingAnimBase(Context context) {
        initSize(context);
        initAnimator();
    }

    /**
     * 绘制动画
     */
    protected void draw(Canvas canvas) {
        drawContent(canvas, bounds);
    }

    /**
     * 动画设置进度
     */
    protected abstract void setProgress(float progress);

    protected abstract void setAlpha(int alpha);

    protected abstract void setColorFilter(ColorFilter colorFilter);

    protected abstract void prepare();

    protected void drawContent(Canvas canvas, Rect bounds) {
    }

    protected void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    void start() {
        prepare();
        // Removing the listener first stops it from being registered twice, since initAnimator
        // already added it.
        animator.removeUpdateListener(updateListener);
        animator.addUpdateListener(updateListener);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(duration);
        animator.start();
    }

    void stop() {
        // The listener is removed before end() so that the final value end() sets triggers no
        // setProgress call and no redraw.
        animator.removeUpdateListener(updateListener);
        animator.setRepeatCount(0);
        animator.setDuration(0);
        animator.end();
    }

    boolean isRunning() {
        return animator.isRunning();
    }

    void setCallback(Drawable.Callback cb) {
        callback = cb;
    }

    void setBounds(Rect bounds) {
        this.bounds.set(bounds);
    }

    private void initSize(Context context) {
        // A 56dp square, converted to pixels for the current display.
        width = Utility.ThemeAttrHelper.dip2px(context, 56.0f);
        height = Utility.ThemeAttrHelper.dip2px(context, 56.0f);
        duration = 1333;
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
    }

    private void invalidate() {
        // The host callback gets null instead of a drawable, so it has to redraw from its own
        // state. A NullPointerException is thrown here if no callback was set.
        callback.invalidateDrawable(null);
    }
}

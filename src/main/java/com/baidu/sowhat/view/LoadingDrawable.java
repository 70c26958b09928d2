/*
 * Drawable that hands all drawing, state and animation to a LoadingAnimBase renderer. It registers
 * itself as the renderer's callback, so the renderer's invalidate and schedule requests reach
 * whatever host this drawable is attached to. Bounds, alpha, color filter and start/stop are
 * forwarded, and the intrinsic size comes from the renderer's width and height.
 */
package com.baidu.sowhat.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class LoadingDrawable extends Drawable implements Animatable {

    /**
     * Re-targets each request to this drawable, so the host receives it for this object instead of
     * for the renderer.
     */
    private final Drawable.Callback callback = new Callback() {
        @Override public void invalidateDrawable(final Drawable d) {
            invalidateSelf();
        }

        @Override public void scheduleDrawable(final Drawable d, final Runnable what, final long when) {
            scheduleSelf(what, when);
        }

        @Override public void unscheduleDrawable(final Drawable d, final Runnable what) {
            unscheduleSelf(what);
        }
    };

    private final LoadingAnimBase delegate;

    /**
     * @param delegate Real render
     */
    public LoadingDrawable(LoadingAnimBase delegate) {
        this.delegate = delegate;

        /**Implement callback for delegate.**/
        this.delegate.setCallback(callback);
    }

    @Override protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps the renderer's bounds in step with this drawable's bounds.
        delegate.setBounds(bounds);
    }

    @Override public void draw(final Canvas canvas) {
        // Nothing is drawn while the bounds are empty, for example before the host has set a size.
        if (!getBounds().isEmpty())
        delegate.draw(canvas);
    }

    @Override public void setAlpha(final int alpha) {
        delegate.setAlpha(alpha);
    }

    @Override public void setColorFilter(final ColorFilter colorFilter) {
        delegate.setColorFilter(colorFilter);
    }

    @Override public void start() {
        delegate.start();
    }

    @Override public void stop() {
        delegate.stop();
    }

    @Override public boolean isRunning() {
        return delegate.isRunning();
    }

    @Override public int getIntrinsicHeight() {
        // The renderer's float size is truncated; a height of 56.8 reports 56.
        return (int) delegate.height;
    }

    @Override public int getIntrinsicWidth() {
        return (int) delegate.width;
    }

    @Override public int getOpacity() {
        // Reported as translucent because the spinner leaves some pixels transparent.
        return PixelFormat.TRANSLUCENT;
    }
}

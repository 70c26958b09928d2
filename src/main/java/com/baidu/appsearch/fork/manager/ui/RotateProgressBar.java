/*
 * Draws an indeterminate drawable that turns by moving its level forward from onDraw, one step per
 * frame, and schedules the next frame itself. The drawable field is set only while the bar is
 * indeterminate, through setIndeterminate or setIndeterminateDrawable. While it is null, onDraw
 * draws nothing.
 */
package com.baidu.appsearch.fork.manager.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 360度无限转动的进度条
 */
public class RotateProgressBar extends ProgressBar {

    private Drawable drawable;
    private int rotationAngle = 0;
    private long lastFrameTime;

    public RotateProgressBar(Context context) {
        super(context);
    }

    public RotateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateProgressBar(Context context, AttributeSet attrs, int progressBarStyle) {
        super(context, attrs, progressBarStyle);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
            long now = SystemClock.uptimeMillis();
            // Frames that come less than 50 ms apart only redraw. Each step adds 10 degrees, so a
            // full turn takes 36 steps, which is at least 1.8 seconds.
            if (now - lastFrameTime >= 50) {
                lastFrameTime = SystemClock.uptimeMillis();
                rotationAngle += 10;
                if (rotationAngle >= 360) {
                    rotationAngle = 0;
                }
                // Maps the angle onto the 0 to 10000 level range; for example, 90 degrees gives
                // level 2500.
                drawable.setLevel((int) (rotationAngle * 10000 / 360.0f));
                postInvalidateDelayed(50);
            }
        }
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // invalidation requests from the drawable are ignored; redraws are scheduled in onDraw
    }

    @Override
    public synchronized void setIndeterminateDrawable(Drawable d) {
        super.setIndeterminateDrawable(d);
        if (isIndeterminate()) {
            drawable = d;
        }
    }

    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
        super.setIndeterminate(indeterminate);
        if (indeterminate) {
            drawable = getIndeterminateDrawable();
        }
    }

}

/*
 * A ProgressBar that animates its indeterminate drawable by stepping the drawable's level itself.
 * Each onDraw draws the drawable and, once 50 ms have passed, turns it 10 degrees further and
 * schedules another frame. invalidateDrawable does nothing, so invalidate requests from drawables
 * are ignored and frames come from the postInvalidateDelayed loop.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RotateProgressBar extends ProgressBar {

    private Drawable rotatingDrawable;
    private long lastRotateTime;
    private int rotation = 0;

    public RotateProgressBar(Context context) {
        super(context);

    }

    public RotateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RotateProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        if (rotatingDrawable != null) {
            Drawable d = rotatingDrawable;
            d.draw(canvas);

            if (SystemClock.uptimeMillis() - lastRotateTime >= 50) {
                lastRotateTime = SystemClock.uptimeMillis();
                rotation += 10;
                if (rotation >= 360) {
                    rotation = 0;
                }

                // Degrees map onto the 0 to 10000 level range: 90 degrees gives level 2500.
                d.setLevel((int) (rotation * 10000 / 360.0f));
                postInvalidateDelayed(50);
            }
        }

    }

    /**
     * The drawable is tracked only while indeterminate; a later setIndeterminate(true) picks up
     * the current drawable.
     */
    public synchronized void setIndeterminateDrawable(Drawable d) {

        super.setIndeterminateDrawable(d);
        if (isIndeterminate()) {
            rotatingDrawable = d;
        }

    }

    @Override
    public void invalidateDrawable(Drawable dr) {

    }

    public synchronized void setIndeterminate(boolean indeterminate) {

        super.setIndeterminate(indeterminate);
        if (indeterminate) {
            rotatingDrawable = this.getIndeterminateDrawable();
        }

    }
}

/*
 * Reports this ConstraintLayout's window attach and detach to one optional listener. Each event
 * fires after the superclass has handled it. Setting a listener replaces the previous one, and a
 * listener set after attaching misses that attach.
 */
package com.baidu.appsearch.games.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public final class TachEventConstraintLayout extends ConstraintLayout {
    private TachListener listener;

    public TachEventConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TachEventConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no listener, the events are just ignored.
        if (listener != null) {
            listener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onDetached();
        }
    }

    public void setTachListener(TachListener listener) {
        this.listener = listener;
    }

    public interface TachListener {

        void onAttached();

        void onDetached();
    }
}

/*
 * A RelativeLayout that calls its click listener on every ACTION_UP reaching it, before normal
 * dispatch to its children. This happens whether or not the gesture was a tap that began on this
 * view.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ClickedRelativeLayout extends RelativeLayout {
    private View.OnClickListener clickListener = null;

    public ClickedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                // The listener always receives null as the view, so it must not use its argument.
                clickListener.onClick(null);
            }
        }

        return super.dispatchTouchEvent(event);
    }
}

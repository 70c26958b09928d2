/*
 * Image view that drops its drawable and tag when it is detached, temporarily or fully, or made
 * not visible, and that skips layout requests once a fixed size is met.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CardGifImageView extends ImageView {

    public CardGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is restored on reattach or when visible again; the view stays empty until an image
     * is set again.
     */
    private void recycle() {
        setImageDrawable(null);
        setTag(null);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycle();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            recycle();
        }
    }

    @Override
    public void requestLayout() {
        ViewGroup.LayoutParams param = getLayoutParams();
        // With positive fixed width and height, layout is requested only when the current size
        // differs. For example, 100x100 params on a 100x100 view skip it, while wrap or match
        // params, which are not positive, always pass through.
        if (param != null && param.width > 0 && param.height > 0) {
            if (getWidth() != param.width || getHeight() != param.height) {
                super.requestLayout();
            }
        } else {
            super.requestLayout();
        }
    }

}

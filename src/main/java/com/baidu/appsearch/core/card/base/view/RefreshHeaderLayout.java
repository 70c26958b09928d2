/*
 * A RelativeLayout whose children fill it in both directions when they are added without their own
 * layout params.
 */
package com.baidu.appsearch.core.card.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 使用 RefreshHeaderLayout 来使用下刷新控件，是一个简单的相对布局容器控件 容器内的布局将填充容器的宽高
 */
public class RefreshHeaderLayout extends RelativeLayout {

    public RefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params get MATCH_PARENT width and height.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params of another class are converted, keeping the given width and height.
        return new LayoutParams(p);
    }
}

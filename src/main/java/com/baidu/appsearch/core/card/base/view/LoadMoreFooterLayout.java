package com.baidu.appsearch.core.card.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 上拉加载更多的底部提示布局，是一个简单的相对布局，第一个子View的高度会被设为本布局测量后的高度
 */
public class LoadMoreFooterLayout extends RelativeLayout {

    public LoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public LoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child's height is set after this layout's own measurement. setLayoutParams requests
        // a new layout, so the new height applies on the next pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no children there is nothing to resize; nor while the footer shows nothing (0 high),
        // or it would keep that height when it shows its words.
        if (getChildCount() > 0 && getMeasuredHeight() > 0) {
            View v = getChildAt(0);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = getMeasuredHeight();
            v.setLayoutParams(layoutParams);
        }
    }
}

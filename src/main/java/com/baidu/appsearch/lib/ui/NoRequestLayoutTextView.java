/*
 * A TextView whose requestLayout does nothing, so text changes redraw in place at the size from
 * the last layout.
 */
package com.baidu.appsearch.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 忽略 requestLayout 的 TextView，文字变化时不会触发重新布局。
 */
public class NoRequestLayoutTextView extends TextView {

    public NoRequestLayoutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestLayout() {
        // 不重新布局
    }

}

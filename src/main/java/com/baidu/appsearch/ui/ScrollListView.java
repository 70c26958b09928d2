/*
 * Measures a ListView to the full height of all its rows, so a scrolling parent can show it
 * completely expanded.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 *
 * 测量时不限制高度的ListView，可在ScrollView中完整展开显示。
 *
 */
public class ScrollListView extends ListView{

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Integer.MAX_VALUE >> 2 is the largest size the MeasureSpec size bits hold, since the top two
     * bits carry the mode; in AT_MOST mode ListView sums its rows' heights up to this bound.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 重新设置MeasureSpec：采用最大模式
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

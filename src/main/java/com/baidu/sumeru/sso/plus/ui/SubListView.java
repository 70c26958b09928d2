/*
 * A ListView whose onMeasure replaces the parent's height spec with a very large AT_MOST limit, so
 * it reports the combined height of its rows instead of clipping to the given height.
 */
package com.baidu.sumeru.sso.plus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SubListView extends ListView {
    
    public SubListView(Context context) {
        super(context);
    }
    
    public SubListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SubListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        // 以最大可用高度测量，使列表在滚动容器中完全展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The shift by two keeps the size within the bits MeasureSpec reserves for it; the top two
        // bits hold the mode, so Integer.MAX_VALUE itself would not fit.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

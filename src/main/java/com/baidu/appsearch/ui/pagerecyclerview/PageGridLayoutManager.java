/*
 * Sizes and scrolls the horizontal grid that backs PageRecyclerView. The size is worked out from
 * the first item: the width comes from the width spec, and the height is that item's height times
 * the span count. The result is cached and reused on later passes. Layout goes through the grid
 * base class with its exceptions caught, and smooth scrolls use a fixed per-pixel speed.
 */
package com.baidu.appsearch.ui.pagerecyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 控制单独移动位置
 *
 */
public class PageGridLayoutManager extends GridLayoutManager {

    private int measuredWidth = 0;
    private int measuredHeight = 0;
    private float scrollSpeed = 0.03f; //SmoothscrollSpeed
    private Context context;

    public PageGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Measures only while no positive height is cached. For example, a first item 40px tall
        // with span count 2 gives 80px, and that value is then kept on every later pass.
        if ((measuredHeight <= 0) && state.getItemCount() > 0) {
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                measureChild(view, widthSpec, heightSpec);   //测量子view
                measuredWidth = View.MeasureSpec.getSize(widthSpec);
                measuredHeight = view.getMeasuredHeight() * getSpanCount();
            }
        }
        // With no items and nothing cached yet, both sizes stay 0.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from the base layout is printed and swallowed, so this layout pass ends
        // without crashing the view.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 平稳的转换位置
     *
     * @param recyclerView  当前布局
     * @param state         状态值
     * @param position      目标位置
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return PageGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // LinearSmoothScroller reads this as milliseconds per pixel, so at 0.03 a 1000px
                // scroll takes about 30ms.
                return scrollSpeed;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}

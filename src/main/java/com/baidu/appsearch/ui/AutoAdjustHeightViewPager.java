/*
 * A ViewPager whose height is the tallest content height among its current children. It also stops
 * its ancestors from intercepting touches while it has more than one page.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>自动调整高度的ViewPager，高度取子view中最大的测量高度</p>
 *
 */

public class AutoAdjustHeightViewPager extends ViewPager {

    public AutoAdjustHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // This first pass lets the pager measure its children under the given specs before they
        // are measured again below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wrapContent = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int childHeight = child.getMeasuredHeight();

                // Every child is measured again with an UNSPECIFIED height so
                // its content height is found.
                if (childHeight >= 0) {
                    child.measure(widthMeasureSpec, wrapContent);
                }

                height = Math.max(height, child.getMeasuredHeight());
            }
            // Example: children with content heights of 200 and 350 give an EXACTLY spec of 350;
            // with no children, the original height spec is kept.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        // This happens only when the pager handled the event and has more than one page;
        // requestDisallowInterceptTouchEvent passes the request up through every ancestor.
        if (dispatchTouchEvent && getAdapter() != null && getAdapter().getCount() > 1) {
            ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
        }
        return dispatchTouchEvent;
    }

}

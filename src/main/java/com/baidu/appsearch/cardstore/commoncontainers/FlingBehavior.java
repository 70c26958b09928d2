/*
 * Adjusts nested flings on an AppBarLayout from the direction of the latest pre-scroll and tells
 * an optional listener when nested scrolling stops. onNestedPreScroll records whether the last dy
 * was positive. onNestedFling uses that flag to set the sign of the fling velocity. For a
 * RecyclerView target with negative velocity, it also marks the fling consumed depending on how
 * far down the list is. The result goes to the base behavior, and onStopNestedScroll calls the
 * listener after the base class finishes.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.support.annotation.Keep;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

@Keep
public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * recyclerview fling阈值，当前可见第一个child的position大于这个值，才能
     * 给recyclerview一个fling velocity，启动惯性滑动
     */
    private final static int TOP_CHILD_FLING_THRESHOLD = 3;
    private OnStopScrollListener mListener;
    /**
     * True when the most recent pre-scroll had dy above zero; a zero or negative dy sets it false,
     * and onNestedFling reads it.
     */
    private boolean isPositive;

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                 View target, float velocityX, float velocityY, boolean consumed) {
        // Forces the velocity sign to match the last pre-scroll direction. For example, a last dy
        // of 15 with velocityY -900 gives 900, and a last dy of -15 with velocityY 900 gives -900;
        // a zero velocity is left alone.
        if ((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Consumed becomes true only when the first laid-out child is past adapter position 3;
            // positions 0 to 3 set it false, whatever value was passed in.
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        isPositive = dy > 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        if (null != mListener) {
            mListener.onStopScroll();
        }
    }

    public void setOnStopScrollListener(OnStopScrollListener listener) {
        this.mListener = listener;
    }

    public interface OnStopScrollListener {
        void onStopScroll();
    }
}

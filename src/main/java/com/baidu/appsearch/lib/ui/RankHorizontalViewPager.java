/*
 * A SmoothScrollViewPager meant to sit inside a parent pager, deciding on each move whether to
 * take the gesture. A drag that is clearly horizontal and past the touch slop is left to this
 * pager's children and flags the parent to intercept. Other moves are intercepted only while
 * swiping is enabled, and canScroll reports false while it is disabled.
 */
package com.baidu.appsearch.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class RankHorizontalViewPager extends SmoothScrollViewPager {

    private boolean swipeEnabled = true;
    private SmoothScrollViewPager parentViewPager;

    private float lastX;
    private float lastY;

    private float touchSlop;

    public RankHorizontalViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);

        initTouchSlop(context);

    }

    private void initTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When enabled, the touch is handed to the base onInterceptTouchEvent and its result
        // returned; when disabled, nothing is consumed.
        if (swipeEnabled) {

            return super.onInterceptTouchEvent(event);
        }

        return false;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        boolean intercept = true;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                interceptTouch = false;
                // Later ACTION_MOVE distances are measured from this down point, not from the
                // previous move.
                lastX = x;
                lastY = y;

                break;

            case MotionEvent.ACTION_MOVE:

                float distanceX = Math.abs(x - lastX);

                float distanceY = Math.abs(y - lastY);

                // For example, with a slop of 16, a move of dx 30, dy 20 gives 27 > 20 and goes to
                // the parent, while dx 30, dy 28 gives 27 < 28 and stays here.
                if (distanceX > touchSlop && distanceX * 0.9f > distanceY) {
                    intercept = false;
                    if (null != parentViewPager) {

                        parentViewPager.setInterceptTouchEvent(true);
                    }
                } else {

                    if (swipeEnabled) {

                        intercept = true;

                    } else {

                        intercept = false;
                    }
                }

                break;

            default:

                break;

        }

        // Base interception runs only when this pager wants the gesture; otherwise false is
        // returned.
        if (intercept && super.onInterceptTouchEvent(event)) {

            return true;

        }

        return false;

    }

    public void setParentViewpager(SmoothScrollViewPager pager) {

        // null is ignored, so once a parent is set it cannot be cleared here.
        if (null != pager) {

            this.parentViewPager = pager;
        }

    }

    /**
     * 滑动被禁用时（见 {@link #swipeEnabled}）不允许滚动。
     */
    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        boolean superCanScroll = super.canScroll(view, checkV, dx, x, y);
        return swipeEnabled && superCanScroll;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}

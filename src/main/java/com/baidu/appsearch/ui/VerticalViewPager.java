/*
 * Turns ViewPager's horizontal paging into vertical paging by feeding it copies of touch events
 * with X and Y swapped. Both touch paths follow allowScroll and allowTouchIntercept, which are set
 * through setScrollFlags. Mostly horizontal drags are handed to an enclosing
 * SmoothScrollViewPager. Vertical moves reach the pager only when intercept is forced, or when the
 * finger has not moved down and scrolling is allowed. lastY is shared by onInterceptTouchEvent and
 * onTouchEvent and is reset on each down.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.appsearch.lib.ui.SmoothScrollViewPager;

/**
 * A {@link ViewPager} which support scrolling vertically.
 */
public class VerticalViewPager extends ViewPager {
    //为true时表示可滑动
    private boolean allowScroll;
    //为true时表示自己处理所有滑动事件
    private boolean allowTouchIntercept;
    private float downX;
    private float downY;

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swaps the X and Y coordinates of the touch event, scaled to the view's size.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        // Maps the vertical position onto the horizontal range and back, with the extra factors
        // applied. In a 1080 × 1920 view, a touch at y 960 becomes x = 0.5 × 1080 × 3.0 = 1620.
        // The event passed in is changed in place, so callers hand in a copy.
        float width = getWidth();
        float height = getHeight();

        float newX = (event.getY() / height) * width * 3.0f;
        float newY = (event.getX() / width) * height * 0.3f;

        event.setLocation(newX, newY);

        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The direction test uses raw screen coordinates, so it is not affected by where the pager
        // has moved its content.
        int nowX = (int) ev.getRawX();
        int nowY = (int) ev.getRawY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = nowX;
            lastY = nowY;
            downY = lastY;
            break;
        case MotionEvent.ACTION_MOVE:

            float dx = Math.abs(nowX - downX);
            float dy = Math.abs(nowY - downY);


            // A move counts as horizontal when it passes 6 px and 90% of it still exceeds the
            // vertical move. dx 10, dy 5 gives 9 > 5, so the drag goes to the outer pager. dx 10,
            // dy 9.5 gives 9 < 9.5, so it falls through to the vertical checks.
            if (dx > 6 && dx * 0.9f > dy) {
                setParentInterceptTouch(this);
                return false;
            } else {
                // diff is measured from the down position, since lastY changes only on down. A
                // zero or negative value means the finger has not moved down.
                int diff = nowY - lastY;
                if (allowTouchIntercept || (diff <= 0 && allowScroll)){
                    //允许滑动，由ViewPager处理
                }else{
                    //不拦截该滑动事件
                    return false;
                }
            }
            break;
        default:
            break;
        }

        // MotionEvent.obtain gives a copy, so swapAxes does not alter the event the rest of the
        // dispatch chain sees.
        return super.onInterceptTouchEvent(swapAxes(MotionEvent
                .obtain(ev)));
    }

    /**
     * Walks up the parent chain and asks the first SmoothScrollViewPager it finds to intercept. It
     * stops with no effect when it reaches a parent that is not a View.
     */
    private void setParentInterceptTouch(View v) {

        if (v == null) {
            return;
        }
        if (v.getParent() instanceof SmoothScrollViewPager) {
            ((SmoothScrollViewPager) v.getParent()).setInterceptTouchEvent(true);
        } else if (v.getParent() instanceof View) {
            setParentInterceptTouch((View) v.getParent());
        }

    }

    private int lastY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int currentY = (int) ev.getRawY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = currentY;
            break;
        case MotionEvent.ACTION_MOVE:
            int diff = currentY - lastY;
            if (allowTouchIntercept || (diff <= 0 && allowScroll)){
                //允许滑动，由ViewPager处理
            }else{
                //不处理该滑动事件
                return false;
            }
            break;
        default:
            break;
        }

        return super.onTouchEvent(swapAxes(MotionEvent.obtain(ev)));
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

        // With allowScroll false, children are always reported as unable to scroll, whatever the
        // base class found.
        boolean parent = super.canScroll(v, checkV, dx, x, y);
        if (allowScroll){
            return parent;
        }
        return false;
    }

    /**
     * Sets allowScroll and always clears allowTouchIntercept, so direction detection stays on.
     */
    public void setPagingEnabled(boolean enable) {
        setScrollFlags(enable, false);
    }

    /**
     * @param allowScroll 是否可滑动
     * @param allowTouchIntercept  是否统一处理上下左右所有滑动事件，设置为true则自己处理
     *                            设置为false，自动判断上下与左右滑动，处理相应的滑动事件。
     */
    public void setScrollFlags(boolean allowScroll, boolean allowTouchIntercept) {
        this.allowScroll = allowScroll;
        this.allowTouchIntercept = allowTouchIntercept;
    }

}

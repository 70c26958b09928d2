/*
 * A ViewPager that can be switched off for touch paging, animates page changes with its own easing
 * curve and a fixed duration, and lets horizontal RecyclerView children keep their own drags. When
 * setCanScroll(false) is in effect it never intercepts, so children get all touches. Otherwise the
 * down point is recorded, and later moves go to the normal ViewPager check unless they are clearly
 * horizontal, in which case the interceptTouch flag can force interception. The constructor swaps
 * ViewPager's private scroller for a FixedDurationScroller through reflection.
 */
package com.baidu.appsearch.lib.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class SmoothScrollViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    /**
     * When true, any clearly horizontal move or other non-down event is intercepted; the next
     * ACTION_UP resets it to false.
     */
    protected boolean interceptTouch = false;

    /**
     * Raw screen coordinates of the latest ACTION_DOWN, compared against during moves.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Quintic ease-out, (t-1)^5 + 1: t=0 gives 0, t=0.5 gives 0.96875, t=1 gives 1, so most of the
     * motion happens early.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public SmoothScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        } else {
            // Raw screen coordinates are used so the down point stays comparable even if this
            // view moves.
            final int rawX = (int) ev.getRawX();
            final int rawY = (int) ev.getRawY();
            switch (ev.getAction()) {
                // Down is never forced to intercept, even when interceptTouch is set; it only
                // records the start point.
                case MotionEvent.ACTION_DOWN :
                    mDownX = rawX;
                    mDownY = rawY;
                    return super.onInterceptTouchEvent(ev);
                case MotionEvent.ACTION_UP :
                    // Clearing the flag first means the try block below falls through to the
                    // normal ViewPager check for this up event.
                    interceptTouch = false;
                    break;
                case MotionEvent.ACTION_MOVE :
                    float deltaX = Math.abs(rawX - mDownX);
                    float deltaY = Math.abs(rawY - mDownY);
                    // Horizontal means more than 6 px sideways and more sideways than 90% of the
                    // vertical distance; e.g. dx=20, dy=15 gives 18 > 15 and goes on to the forced
                    // check, while dy=19 goes to super instead.
                    if (deltaX > 6f && deltaX * 0.9f > deltaY) {
                        break;
                    } else {
                        return super.onInterceptTouchEvent(ev);
                    }
                default :
                    break;
            }

            try {
                if (interceptTouch) {
                    return true;
                }
                return super.onInterceptTouchEvent(ev) ? true : false;
            } catch (Throwable t) {
                return false;
            }
        }
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v.getVisibility() == View.GONE) {
            return false;  
        }  
        // A horizontal LinearLayoutManager RecyclerView reports itself scrollable in every
        // direction, so ViewPager leaves the drag to it instead of paging.
        if (v != this && (v instanceof RecyclerView)) {
            RecyclerView rv = (RecyclerView) v;
            if (rv.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    return true;  
                } 
            }  
        }  
        return super.canScroll(v, checkV, dx, x, y);  
    }  
    
    private void initScroller() {
        try {
            final Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            // If the field lookup or assignment fails, the error is printed and the default
            // scroller stays in place.
            scroller.set(this, new FixedDurationScroller(getContext()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setInterceptTouchEvent(boolean touch) {
        interceptTouch = touch;
    }

    public void setCanScroll(boolean canscroll) {
        scrollEnabled = canscroll;
    }

    /**
     * Uses the easing curve above and ignores the requested duration: every scroll lasts 400 ms.
     */
    public class FixedDurationScroller extends Scroller {
        public FixedDurationScroller(Context context) {
            super(context, sInterpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, 400);
        }
    }
}

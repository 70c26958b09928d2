/*
 * Moves its content with a vertical drag through the view's own scrollY. On release, the content
 * either slides off by the full height or springs back to 0 over 250 ms. Every move reaches
 * onTouchMove, with no start-region or direction filter. A drag from rest needs a
 * ContentScrollDetector that allows pulling that way, and it never starts without one.
 * computeScroll drives the animation and reports the settled position to the ScrollListener.
 */
package com.baidu.appsearch.cardstore.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlideYCloseWidget extends FrameLayout {

    private ScrollListener scrollListener;
    private ContentScrollDetector contentScrollDetector;

    /**
     * Captured once at the first global layout; used as the slide-off distance on release.
     */
    private int height;
    private float downY;
    /**
     * scrollY at touch down, so a new drag continues from wherever an earlier one left the
     * content.
     */
    private float scrollStartY;
    private int touchSlop;
    private Scroller scroller;

    private boolean dragging;

    public SlideYCloseWidget(Context context) {
        this(context, null);
    }

    public SlideYCloseWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideYCloseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = getHeight();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onTouchUp(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that onTouchMove consumes is hidden from the children.
                if (onTouchMove(ev)) {
                    return true;
                }
                break;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean onTouchDown(MotionEvent event) {
        if (scroller != null) {
            scroller.forceFinished(true);
            scroller = null;
        }
        downY = event.getY();
        scrollStartY = getScrollY();
        dragging = false;
        return false;
    }

    private boolean onTouchMove(MotionEvent event) {
        // Once past touch slop, dragging stays true until the next down, so later small moves keep
        // scrolling.
        if (Math.abs(downY - event.getY()) > touchSlop || dragging) {
            dragging = true;
            float currentY = event.getY();
            // Down at 500, now at 300 and start 0 give dy 200, so scrollY 200 moves the content up
            // 200 px.
            float dy = downY + scrollStartY - currentY;
            if (getScrollY() == 0) {
                // From rest, dy > 0 needs canPullDown and dy < 0 needs canPullUp; a refused move
                // resets the origin to the finger, so a later allowed drag starts from here.
                if (contentScrollDetector == null || !(dy > 0 && contentScrollDetector.canPullDown() || dy < 0 && contentScrollDetector.canPullUp())) {
                    downY = event.getY();
                    return false;
                }
                scrollTo(0, (int) dy);
                return true;
            }
            // Reversing past 0 pins the content at 0 and restarts the drag from this point.
            if (getScrollY() > 0 && dy < 0 || getScrollY() < 0 && dy > 0) {
                downY = event.getY();
                scrollStartY = 0;
                dy = 0;
            }
            scrollTo(0, (int) dy);
            return true;
        }
        return false;
    }

    private boolean onTouchUp(MotionEvent event) {
        // Only a real drag is handled; a touch that never passed slop goes through, even if the
        // content is off rest.
        if (!dragging) {
            return false;
        }
        if (scrollListener != null) {
            scrollListener.onScrolled(getScrollY());
        }

        // The threshold is a fixed 600 px, not a share of the height: scrollY -700 slides to
        // -height, 700 slides to +height, and anything between springs back.
        if (getScrollY() < -600) {
            animateScrollTo(height);
        } else if (getScrollY() > 600) {
            animateScrollTo(-height);
        } else if (getScrollY() != 0) {
            animateScrollTo(0);
        }
        // While the content is off rest, children get a CANCEL before this UP is dispatched; the
        // original action is restored afterwards.
        if (getScrollY() != 0) {
            int oldAction = event.getActionMasked();
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            event.setAction(oldAction);
        }
        return false;
    }

    private void animateScrollTo(int finalY) {
        if (scroller != null) {
            scroller.forceFinished(true);
            scroller = null;
        }
        // The scroller runs in negated scrollY; scrollY 700 with finalY -1920 animates from -700
        // over -1220 px.
        int startY = -getScrollY();
        int dy = finalY - startY;
        if (dy != 0) {
            DecelerateInterpolator interpolator = new DecelerateInterpolator();
            scroller = new Scroller(getContext(), interpolator);
            scroller.startScroll(0, startY, 0, dy, 250);
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null) {
            return;
        }
        // Each frame applies the scroller's position. When it finishes, the listener gets the
        // final scrollY and the height.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, -scroller.getCurrY());
            postInvalidate();
        } else {
            if (scrollListener != null) {
                scrollListener.onScrollSettled(getScrollY(), height);
            }
            scroller = null;
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScrolled(int scrollY);

        void onScrollSettled(int scrollY, int height);
    }

    public void setContentScrollDetector(ContentScrollDetector contentScrollDetector) {
        this.contentScrollDetector = contentScrollDetector;
    }

    public interface ContentScrollDetector {
        boolean canPullUp();

        boolean canPullDown();
    }
}

/*
 * Lets a horizontal drag that starts in the left quarter move the content sideways through the
 * view's own scrollX, so all children shift together. dispatchTouchEvent routes events to
 * onTouchDown, onTouchMove and onTouchUp. On release, the content either slides fully off one side
 * or springs back to 0 with a 250 ms Scroller animation. computeScroll drives that animation frame
 * by frame and then reports the settled position to the ScrollListener. A ContentScrollDetector
 * can refuse to let a drag start from rest.
 */
package com.baidu.appsearch.cardstore.views;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.List;

public class SlideXCloseWidget extends FrameLayout {

    private ScrollListener scrollListener;
    private ContentScrollDetector contentScrollDetector;
    /**
     * Views whose on-screen bounds keep a move from sliding; null or empty means none.
     */
    private List<View> hitViews;
    private PointF downPoint = new PointF();
    private PointF currentPoint = new PointF();

    /**
     * Captured once at the first global layout; 0 before that.
     */
    private int width;
    private float downX;
    /**
     * scrollX at touch down, so a new drag continues from wherever an earlier one left the
     * content.
     */
    private float scrollStartX;
    private int touchSlop;
    private Scroller scroller;

    private boolean dragging;
    /**
     * Set once a slide starts and cleared on release; while set, moves that fail the slide test
     * are still swallowed so children don't see them.
     */
    private boolean intercepting;

    public SlideXCloseWidget(Context context) {
        this(context, null);
    }

    public SlideXCloseWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideXCloseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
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
                // The listener removes itself after the first call, so later resizes don't update
                // width.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width = getWidth();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A disabled widget consumes every event and passes none to its children.
        if (!isEnabled()) {
            return true;
        }
        currentPoint.x = ev.getX();
        currentPoint.y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = ev.getX();
                downPoint.y = ev.getY();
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
                int dx = (int) (currentPoint.x - downPoint.x);
                int dy = (int) (currentPoint.y - downPoint.y);
                // A move slides only if it is outside every hit view, more horizontal than
                // vertical and started left of a quarter of the width; with width 1080,
                // downPoint.x must be under 270. Before the first layout width is 0, so no move
                // slides.
                if (isInHitViews(ev) || Math.abs(dx) <= Math.abs(dy) || downPoint.x >= width / 4) {
                    if (intercepting) {
                        return true;
                    }
                } else {
                    if (onTouchMove(ev)) {
                        return true;
                    }
                }
                break;
        }
        // An exception from the children's dispatch is dropped, and the event is reported as not
        // handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean onTouchDown(MotionEvent event) {
        // A new touch stops any settle animation at its current frame and leaves scrollX there for
        // the next drag to pick up.
        if (scroller != null) {
            scroller.forceFinished(true);
            scroller = null;
        }
        downX = event.getX();
        scrollStartX = getScrollX();
        dragging = false;
        return false;
    }

    private boolean onTouchMove(MotionEvent event) {
        // Once past touch slop, dragging stays true for the rest of the gesture, so later small
        // moves still slide.
        if (Math.abs(downX - event.getX()) > touchSlop || dragging) {
            intercepting = true;
            dragging = true;
            float currentX = event.getX();
            // Target scrollX is the start scroll minus the finger travel; down at 100, now at 250
            // and start 0 give -150, moving the content 150 px right.
            float dx = downX + scrollStartX - currentX;
            // From rest, only a rightward drag (dx < 0) can start, and only if the detector allows
            // closing; otherwise the origin follows the finger, so a later drag starts from here
            // instead of jumping.
            if (getScrollX() == 0) {
                if (dx < 0 && (contentScrollDetector == null || contentScrollDetector.canClose())) {
                    scrollTo((int) dx, 0);
                    return true;
                }
                downX = event.getX();
                return false;
            }
            // Crossing back past 0 pins the content at 0 and restarts the drag from this point, so
            // it can't swing over to the opposite side.
            if (getScrollX() > 0 && dx < 0 || getScrollX() < 0 && dx > 0) {
                downX = event.getX();
                scrollStartX = 0;
                dx = 0;
            }
            scrollTo((int) dx, 0);
            return true;
        }
        return false;
    }

    private boolean onTouchUp(MotionEvent event) {
        // A touch that never dragged, with nothing scrolled, passes through untouched.
        if (!dragging && getScrollX() == 0) {
            return false;
        }
        intercepting = false;
        if (scrollListener != null) {
            scrollListener.onScrolled(getScrollX());
        }

        // A release beyond half the width on either side slides fully off that side, and anything
        // less springs back; with width 1080, scrollX -600 animates to -1080.
        int diff = width / 2;
        if (getScrollX() < -diff) {
            animateScrollTo(width);
        } else if (getScrollX() > diff) {
            animateScrollTo(-width);
        } else if (getScrollX() != 0) {
            // back to 0 position
            animateScrollTo(0);
        }

        // While the content is off its rest position, children get a CANCEL before this UP is
        // dispatched, ending their gesture; the event's action is restored afterwards.
        if (getScrollX() != 0) {
            int oldAction = event.getActionMasked();
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            event.setAction(oldAction);
        }
        return false;
    }

    private void animateScrollTo(int finalX) {
        // cancel existing animation if any.
        if (scroller != null) {
            scroller.forceFinished(true);
            scroller = null;
        }
        // The scroller works in negated scrollX, so finalX = width ends at scrollX = -width; from
        // scrollX -300 to finalX 1080, it runs from 300 over 780 px.
        int startX = -getScrollX();
        int dx = finalX - startX;
        // Already at the target: scroller stays null, so computeScroll does nothing and no settle
        // callback fires.
        if (dx != 0) {
            DecelerateInterpolator interpolator = new DecelerateInterpolator();
            scroller = new Scroller(getContext(), interpolator);
            scroller.startScroll(startX, 0, dx, 0, 250);
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null) {
            return;
        }
        // Each frame applies the scroller's position and requests another frame. When it finishes,
        // the listener gets the final scrollX and the width, and the scroller is dropped.
        if (scroller.computeScrollOffset()) {
            scrollTo(-scroller.getCurrX(), 0);
            postInvalidate();
        } else {
            if (scrollListener != null) {
                scrollListener.onScrollSettled(getScrollX(), width);
            }
            scroller = null;
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScrolled(int scrollX);

        void onScrollSettled(int scrollX, int width);
    }

    public void setContentScrollDetector(ContentScrollDetector contentScrollDetector) {
        this.contentScrollDetector = contentScrollDetector;
    }

    public interface ContentScrollDetector {
        boolean canClose();
    }

    private boolean isInHitViews(MotionEvent ev) {
        return isTouchInside(hitViews, ev);
    }

    /**
     * Compares raw screen coordinates with each view's on-screen bounds, so views anywhere on
     * screen can be tested.
     */
    private boolean isTouchInside(List<View> views, MotionEvent ev) {
        if (views == null || views.size() == 0) {
            return false;
        }

        for (int i = 0; i < views.size(); i++) {
            View hitView = views.get(i);
            int[] location = new int[2];
            hitView.getLocationOnScreen(location);
            int viewX = location[0];
            int viewY = location[1];

            Rect rect = new Rect(viewX, viewY, viewX + hitView.getWidth(), viewY + hitView.getHeight());
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }
}

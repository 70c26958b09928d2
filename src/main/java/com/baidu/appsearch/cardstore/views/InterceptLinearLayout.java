/*
 * Resizes a video player's height with vertical drags over this layout. It hands each new height
 * to a ScrollCallback instead of applying it itself. setup must run first: it stores the
 * container, player, height bounds and callback, reads fling thresholds and installs the
 * listeners. onInterceptTouchEvent takes vertical moves from children while needIntercept is true.
 * The touch listener then shrinks the height toward minHeight on upward moves and grows it toward
 * maxHeight on downward ones. A fast release starts a fling, and computeScroll reports its
 * positions through the same callback.
 */
package com.baidu.appsearch.cardstore.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.video.ui.VideoPlayerView;

public class InterceptLinearLayout extends LinearLayout {
    private CommonListContainer container;
    private VideoPlayerView playerView;
    private ScrollCallback computeListener;
    /**
     * Created in onAttachedToWindow and aborted on detach; flings run on it, and computeScroll
     * reads its current Y as a height.
     */
    OverScroller scroller;
    /**
     * Bounds given to setup: the collapsed and expanded player heights; drag results and flings
     * are clamped to them.
     */
    private int minHeight;
    private int maxHeight;
    /**
     * Last enable flag from the container's pull-drag listener; while false, drags never change
     * the height.
     */
    private boolean expandable = true;
    /**
     * When true, vertical moves are taken from children and computeScroll reports fling positions;
     * the touch listener switches it as the height meets its bounds.
     */
    private boolean needIntercept;
    /**
     * Y a fling starts from, set by setCurrentHeadHeight; -1 until then.
     */
    private int headHeight = -1;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    public InterceptLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

    public InterceptLinearLayout(Context context) {
        this(context, null);
    }

    public InterceptLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Call once before touches arrive, since the touch path reads the container, player and bounds
     * stored here. deltaHeight becomes minHeight and allHeight becomes maxHeight.
     */
    public void setup(CommonListContainer container, VideoPlayerView playerView,
                      int deltaHeight,
                      int allHeight, ScrollCallback computeListener) {
        this.container = container;
        this.playerView = playerView;
        this.minHeight = deltaHeight;
        this.maxHeight = allHeight;
        this.computeListener = computeListener;

        velocityTracker = VelocityTracker.obtain();
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        initListeners();
    }

    /**
     * Down point of the current gesture, in view coordinates, used to tell vertical moves from
     * horizontal ones.
     */
    float downY = 0f;
    float downX = 0f;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                // A new touch stops a running fling, so the height stays where the finger caught
                // it.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts as vertical once it is more than 6 px from the down point and
                // longer vertically than horizontally; dx 3, dy 8 qualifies, while dx 10, dy 8
                // does not.
                if (Math.abs(event.getY() - downY) > 6 && Math.abs(event.getY() - downY) > Math
                        .abs(event.getX() - downX)) {
                    if (needIntercept) {
                        return needIntercept;
                    } else {
                        return needIntercept;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While not intercepting, the scroller is not advanced here and no height is reported.
        if (!needIntercept) {
            return;
        }
        // For each frame the fling is still running, its current Y is sent to the callback as the
        // new player height.
        if (scroller.computeScrollOffset()) {
            if (computeListener != null) {
                computeListener.onScrolled(scroller.getCurrY());
            }
        }
    }

    public OverScroller getScroller() {
        return scroller;
    }

    public void setComputeListener(ScrollCallback computeListener) {
        this.computeListener = computeListener;
    }

    private void initListeners() {
        // A disable from the container only clears expandable and leaves needIntercept as it was;
        // an enable also turns interception on.
        container.setDragListener(new CommonListContainer.PullDragListener() {
            @Override
            public void onPullDrag(boolean enable, float percent) {
                expandable = enable;
                if (!expandable) {
                    return;
                }
                setNeedIntercept(expandable);
            }
        });
        final LinearLayoutManager layoutManager =
                (LinearLayoutManager) container.getCurrentRecyclerView().getLayoutManager();
        // Clickable makes this layout's onTouchEvent consume DOWN, so it keeps getting the rest of
        // the gesture after the listener returns false.
        setClickable(true);
        setNeedIntercept(true);
        setOnTouchListener(new OnTouchListener() {
            // Raw screen Y of the last handled event; 0 means no gesture is being tracked, and UP
            // and CANCEL reset it to that.
            float lastRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // First MOVE with no recorded start, as when the DOWN went to a child:
                        // this point becomes the start, and velocity tracking restarts.
                        if (lastRawY == 0) {
                            lastRawY = event.getRawY();
                            // getScroller() is null before attach, and this call is not guarded.
                            getScroller().abortAnimation();
                            if (velocityTracker == null) {
                                velocityTracker = VelocityTracker.obtain();
                            } else {
                                velocityTracker.clear();
                            }
                            if (getScroller() != null) {
                                if (!getScroller().isFinished()) {
                                    getScroller().abortAnimation();
                                }
                            }
                        }

                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        }
                        velocityTracker.addMovement(event);
                        float rawY = event.getRawY();
                        float deltaY = rawY - lastRawY;
                        lastRawY = rawY;
                        // Each move adds deltaY to the player's current layout height, so
                        // successive moves accumulate only if the callback writes the height back.
                        int currHeight = playerView.getLayoutParams().height;
                        if (deltaY < 0) {
                            // 手指上移，播放器高度向 minHeight 收缩
                            if (expandable && currHeight >= minHeight) {
                                // Example: height 400, minHeight 300 and deltaY -30 report 370;
                                // deltaY -150 reports 300, clamped to the minimum.
                                if (computeListener != null) {
                                    computeListener.onScrolled(Math.max((int) deltaY + currHeight,
                                            minHeight));
                                }
                                // Interception stops only when the height is exactly minHeight, so
                                // later moves go to the children.
                                if (minHeight == currHeight) {
                                    setNeedIntercept(false);
                                } else {
                                    setNeedIntercept(true);
                                }
                            } else {
                                setNeedIntercept(false);
                            }
                            // Every vertical move is consumed here, even when interception was
                            // just turned off.
                            return true;
                        } else if (deltaY > 0) {
                            // 手指下移，播放器高度向 maxHeight 展开
                            if (expandable && currHeight <= maxHeight) {
                                // Example: height 380, maxHeight 400 and deltaY 50 report min(430,
                                // 400) = 400. Unlike the upward case, interception stays on at the
                                // bound.
                                if (computeListener != null) {
                                    computeListener.onScrolled(Math.min(currHeight + (int) deltaY,
                                            maxHeight));
                                }
                                setNeedIntercept(true);
                            } else {
                                setNeedIntercept(false);
                            }
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (velocityTracker == null) {
                            lastRawY = 0;
                            return false;
                        }
                        velocityTracker.addMovement(event);
                        // Velocity is in pixels per second, capped at the system maximum fling
                        // speed.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        velocityY = velocityTracker.getYVelocity();
                        lastRawY = 0;
                        // Only a release faster than the system minimum fling speed flings. The
                        // fling starts at headHeight, has no X travel and is bounded to minHeight
                        // through maxHeight.
                        if (Math.abs(velocityY) > minFlingVelocity) {
                            getScroller().fling(0, headHeight, 0, (int) velocityY, 0, 0,
                                    minHeight, maxHeight);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        lastRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // CANCEL drops the tracker; the next MOVE obtains a new one.
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                        }
                        velocityTracker = null;
                        lastRawY = 0;
                        break;
                }
                return false;
            }
        });
    }

    private float velocityY;

    public interface ScrollCallback {
        void onScrolled(int height);
    }

    /**
     * The fling reports heights starting from this value, so it needs to match the player's
     * current height for a fling to continue from where the drag ended.
     */
    public void setCurrentHeadHeight(int headHeight) {
        this.headHeight = headHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new scroller is made on every attach; anything holding the scroller from
        // getScroller() must fetch it again.
        scroller = new OverScroller(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any running fling when the view leaves the window.
        if (scroller != null) {
            scroller.abortAnimation();
        }
    }
}

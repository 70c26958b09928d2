/*
 * Lets a vertical LinearLayout scroll its own content up by as much as maxScrollDistance, in step
 * with a child ListView, driving both from one touch stream. dispatchTouchEvent tracks each
 * gesture: once a vertical drag starts, the callback's canScrollUp and canScrollDown decide
 * whether the container scrolls itself, after sending children a cancel, or passes events on,
 * turning a move into a fresh down when it hands control back. On release, flings are simulated
 * with three Scrollers that computeScroll advances each frame, passing leftover distance and time
 * to the ListView or to the container as the callback's answers change. Without a ScrollCallback,
 * touch handling and fling animation fall back to plain LinearLayout behaviour.
 */
package com.baidu.appsearch.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

/**
 *
 * 可与子View ListView联动滚动的LinearLayout。
 *
 */
public class ScrollableLinearLayout extends LinearLayout {
    // 滚动监听接口
    private ScrollCallback scrollCallback;

    /**
     * Obtained lazily on the first event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    /**
     * flingScroller moves the container to absolute scroll positions; overScroller and
     * listScroller only simulate a fling from 0, whose current and final Y serve as distance
     * travelled and distance to travel.
     */
    private Scroller flingScroller;
    private Scroller overScroller;
    private Scroller listScroller;

    // 最小速度
    private int minFlingVelocity;
    // 最大速度
    private int maxFlingVelocity;
    // 手指滑动的有效长度
    private int touchSlop;

    // 是否正在拖动
    private boolean isDragging;
    // 手指是否向上移动（y坐标减小）
    private boolean isScrollingDown;
    // 手指按下时的x，y坐标
    private float downX, downY;
    // 触摸移动的上一次的x坐标，y坐标
    private float lastX, lastY;
    // 触摸时手指id,用于区分第一手指或者第二手指
    private int activePointerId;

    /**
     * 记录ListView动画数据
     */
    private int listDuration;
    private int listDistance;
    private long flingStartTime;
    /**
     * Container scrollY when an upward fling began; the listScroller's travelled distance is added
     * to it.
     */
    private int startScrollY;

    /**
     * 记录头部拉伸动画数据
     */
    private int overDuration;
    private int overDistance;
    private long overStartTime;

    /**
     * Last value reported to the callback; since it starts at 0, an initial position of 0 is not
     * reported.
     */
    private int lastScrollY;

    // 最大滑动距离
    private int maxScrollDistance;
    // 是否已取消子View的触摸事件，由容器自身滚动
    private boolean childCancelled;

    public ScrollableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollers(context);
    }

    /**
     * 初始化滚动者角色
     *
     */
    @SuppressLint("NewApi")
    private void initScrollers(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // 认为是一次有效划动的最小位移。用于判断拖动，识别滑动。
        touchSlop = configuration.getScaledTouchSlop();
        // 触发抛甩的最小速度。只要划动速度超过这个速度，就可以让它执行自动化的滚动。
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // 允许你拖拽到的最大速度。
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        flingScroller = new Scroller(context, new DecelerateInterpolator());
        overScroller = new Scroller(context);
        listScroller = new Scroller(context);

        // Turning off splitting keeps all pointers of a gesture with the child that got the first
        // one, matching the single pointer this container tracks; the method exists from Honeycomb
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setMotionEventSplittingEnabled(false);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.LinearLayout#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the content exactly maxScrollDistance taller than the given height, so
        // scrolling up the full distance still fills the visible area. Example: 1920 available and
        // 300 allowed gives a layout 2220 tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + maxScrollDistance,
                MeasureSpec.EXACTLY));
    }

    /**
     * {@code public int getMaxScrollDistance()} 返回自身的滚动的最大距离。
     *
     * @return int 返回滚动的最大距离
     */
    public int getMaxScrollDistance() {
        return maxScrollDistance;
    }

    /**
     * {@code public void setMaxScrollDistance(int distance)} 设置自身滚动的最大值。
     *
     * @param distance 想要设置自身的最大滚动距离
     */
    public void setMaxScrollDistance(int distance) {
        maxScrollDistance = distance;
        // The new distance changes the measured height, so a relayout is requested.
        requestLayout();
    }

    /**
     * 获取拉伸动作的监听者
     *
     * @return 监听者
     */
    public ScrollCallback getOnScrollListener() {
        return scrollCallback;
    }

    /**
     * 设置拉伸动作的监听者
     *
     * @param onScrollListener 监听者
     */
    public void setOnScrollListener(ScrollCallback onScrollListener) {
        this.scrollCallback = onScrollListener;
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#requestDisallowInterceptTouchEvent(boolean)
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#computeScroll()
     */
    @Override
    public void computeScroll() {
        // Flings advance only with a callback, matching dispatchTouchEvent, which starts them only
        // then.
        if (scrollCallback == null) {
            return;
        }
        boolean needsInvalidate = false;
        // 如果滚动完成就返回false
        if (listScroller.computeScrollOffset()) {
            // Upward fling: while the container can still scroll up, it moves to startScrollY plus
            // the distance travelled, capped at maxScrollDistance; once it cannot, the
            // listScroller stops and what remains goes to the ListView.
            if (!scrollCallback.canScrollUp()) {
                // 容器已无法继续滚动，剩余的距离和时长交给ListView滚动
                listDuration -= System.currentTimeMillis()
                        - flingStartTime;
                if (listDuration < 0) {
                    listDuration = 0;
                }
                // getCurrY is distance travelled from 0, so this leaves the distance still to go.
                // Example: final 1200 px over 800 ms, with 500 px and 300 ms gone, leaves 700 px
                // over 500 ms for smoothScrollBy.
                listDistance -= listScroller.getCurrY();
                if (listDistance < 0) {
                    listDistance = 0;
                }
                // Stopping the scroller makes this hand-off happen once per fling.
                listScroller.forceFinished(true);
                ListView listView = scrollCallback.getListView();
                if (listView != null) {
                    listView.smoothScrollBy(listDistance,
                            listDuration);
                }
            } else {
                int deltaY = listScroller.getCurrY() + startScrollY;
                // 避免上拉过头
                if (deltaY > maxScrollDistance) {
                    deltaY = maxScrollDistance;
                }
                scrollTo(0, deltaY);
                notifyScrollChanged(deltaY);

            }
            needsInvalidate = true;
        }
        // flingScroller holds absolute positions, so its current Y is applied as it is.
        if (flingScroller.computeScrollOffset()) {
            int deltaY = flingScroller.getCurrY();
            scrollTo(0, deltaY);
            notifyScrollChanged(deltaY);
            needsInvalidate = true;
        }
        if (overScroller.computeScrollOffset()) {
            // Downward fling: the overScroller runs without moving anything until the callback
            // reports that the container can scroll down, then the rest of the fling goes to
            // flingScroller to scroll back toward 0.
            if (scrollCallback.canScrollDown()) {
                // 计算头部此次滚动剩余的距离和时长
                overDuration -= System.currentTimeMillis()
                        - overStartTime;
                if (overDuration < 0) {
                    overDuration = 0;
                }
                overDistance -= overScroller.getCurrY();
                if (overDistance < 0) {
                    overDistance = 0;
                }

                int scrollY = getScrollY();
                overScroller.forceFinished(true);
                // 剩余距离小于当前滚动位置时按剩余距离回滚，否则按比例缩短时长回滚到顶部
                if (overDistance < scrollY) {
                    // Example: 150 px left with scrollY 300 scrolls back 150 over the remaining
                    // time, ending at 150.
                    flingScroller.startScroll(0, scrollY, 0, -overDistance,
                            overDuration);
                } else if (overDistance != 0) {
                    // Otherwise the container returns to 0 in time scaled to keep the speed: 800
                    // px and 400 ms left with scrollY 200 gives 100 ms. The overDistance check
                    // skips division when nothing is left.
                    overDuration = overDuration * scrollY / overDistance;
                    flingScroller.startScroll(0, scrollY, 0, -scrollY, overDuration);
                }

            }
            needsInvalidate = true;
        }
        if (needsInvalidate) {
            // Another invalidate keeps computeScroll running each frame until every scroller has
            // finished.
            postInvalidate();
        }
    }

    // 滚动位置变化时通知监听者
    private void notifyScrollChanged(final int scrollY) {
        if (lastScrollY != scrollY) {
            scrollCallback.onScrollChanged(scrollY);
            lastScrollY = scrollY;
        }
    }
    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (scrollCallback == null) {
            return super.dispatchTouchEvent(e);
        }
        boolean handled = false;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
        int action = e.getAction();
        float x, y;
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            //手指按下时候获取初始状态
            y = e.getY();
            x = e.getX();
            downX = lastX = x;
            downY = lastY = y;
            // Only this first pointer is tracked until ACTION_POINTER_UP moves tracking to
            // another.
            activePointerId = e.getPointerId(0);

            //强行停止所有的移动
            flingScroller.forceFinished(true);
            overScroller.forceFinished(true);
            listScroller.forceFinished(true);

            // Clearing the hand-off state leaves nothing for computeScroll to continue from a
            // fling this touch interrupted.
            listDistance = 0;
            listDuration = 0;
            startScrollY = 0;
            flingStartTime = 0;
            overDistance = 0;
            overDuration = 0;
            overStartTime = 0;
            break;
        }
        case MotionEvent.ACTION_POINTER_UP: {
            // If the tracked pointer lifts, tracking moves to index 1 or 0 and lastX and lastY are
            // reset so the next move does not jump; the velocity is cleared so it does not mix
            // pointers, while downX and downY stay as they were.
            final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            final int pointerId = e.getPointerId(pointerIndex);
            if (pointerId == activePointerId) {
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                if (newPointerIndex < 0 || newPointerIndex > e.getPointerCount() - 1) {
                    break;
                }
                y = lastY = e.getY(newPointerIndex);
                x = lastX = e.getX(newPointerIndex);
                activePointerId = e.getPointerId(newPointerIndex);
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            //计算手指滑动的速度
            int vyInitial = 0;
            if (velocityTracker != null) {
                VelocityTracker tracker = this.velocityTracker;
                // Velocity is in pixels per second, capped at maxFlingVelocity; negative means the
                // finger moved up.
                tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                vyInitial = (int) tracker.getYVelocity(activePointerId);
            }
            activePointerId = -1;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            // A release counts as a fling only after a drag began and only when faster than
            // minFlingVelocity.
            if (isDragging) {
                if (Math.abs(vyInitial) > minFlingVelocity) {
                    //快速行动只能是一个方向的
                    if (-vyInitial > 0) {
                        // Upward fling: the container takes it over and children get a cancel
                        // instead of the release, so the ListView does not fling by itself;
                        // computeScroll later passes it the rest.
                        overScroller.forceFinished(true);
                        flingScroller.forceFinished(true);
                        // The velocity is negated so the simulated position grows from 0.
                        listScroller.fling(0, 0, 0, -vyInitial,
                                0, Integer.MAX_VALUE,
                                0, Integer.MAX_VALUE);
                        listDuration = listScroller.getDuration();
                        listDistance = listScroller.getFinalY();
                        flingStartTime = System.currentTimeMillis();
                        startScrollY = getScrollY();
                        invalidate();

                        isDragging = false;
                        childCancelled = false;
                        //取消子View的触摸事件
                        action = e.getAction();
                        e.setAction(MotionEvent.ACTION_CANCEL);
                        handled = super.dispatchTouchEvent(e);

                        e.setAction(action);
                        return handled;
                    } else if (-vyInitial < 0) {
                        // Downward fling: it is only simulated here; children get the release
                        // unless the container owned the drag, so the ListView can fling itself
                        // while the overScroller waits.
                        listScroller.forceFinished(true);
                        overScroller.fling(0, 0, 0, vyInitial,
                                0, Integer.MAX_VALUE,
                                0, Integer.MAX_VALUE);
                        overDuration = overScroller.getDuration();
                        overDistance = overScroller.getFinalY();
                        overStartTime = System.currentTimeMillis();
                        invalidate();
                        isDragging = false;
                        if (childCancelled) {
                            childCancelled = false;
                            action = e.getAction();
                            e.setAction(MotionEvent.ACTION_CANCEL);
                            handled = super.dispatchTouchEvent(e);

                            e.setAction(action);
                            return handled;
                        }
                    }
                } else {
                    // A slow release after the container owned the drag reaches the children as a
                    // cancel, since the moves went to the container.
                    isDragging = false;
                    if (childCancelled) {
                        childCancelled = false;
                        action = e.getAction();
                        e.setAction(MotionEvent.ACTION_CANCEL);
                        handled = super.dispatchTouchEvent(e);
                        e.setAction(action);
                        return handled;
                    }
                }
                notifyScrollChanged(getScrollY());
            }
            isDragging = false;
            childCancelled = false;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // activePointerId is -1 after a release; findPointerIndex gives -1 when that pointer
            // is absent from this event.
            int activePointerIndex = activePointerId;
            if (activePointerIndex == -1) {
                break;
            }

            activePointerIndex = e.findPointerIndex(activePointerIndex);
            if (activePointerIndex < 0 || activePointerIndex > e.getPointerCount() - 1) {
                break;
            }

            y = e.getY(activePointerIndex);
            x = e.getX(activePointerIndex);
            int yMoved = (int) Math.abs(y - downY);
            int xMoved = (int) Math.abs(x - downX);
            int deltaY = (int)(y - lastY);
            // A drag starts once vertical travel from the down point passes touchSlop and exceeds
            // horizontal travel; the ViewPager is then told not to intercept, so it cannot take
            // the gesture as a horizontal swipe.
            if (!isDragging && yMoved > touchSlop && xMoved < yMoved) {
                isDragging = true;
                ViewPager viewPager = scrollCallback.getViewPager();
                if (viewPager != null) {
                    viewPager.requestDisallowInterceptTouchEvent(true);
                }
            }
            isScrollingDown = (deltaY < 0);
            if (isDragging) {
                // 判断由容器自身还是子View处理本次滑动
                if (!childCancelled) {
                    // The container takes over when the finger moves up and it can scroll up, or
                    // moves down and it can scroll down; children then get one cancel and no
                    // further moves.
                    if (isScrollingDown && scrollCallback.canScrollUp()
                            || !isScrollingDown && scrollCallback.canScrollDown()) {
                        childCancelled = true;
                        // Cancel our children.
                        action = e.getAction();
                        e.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(e);
                        e.setAction(action);
                    }
                } else {
                    // 1、考虑上拉
                    if (isScrollingDown) {
                        // When the container can go no further, the move becomes a down for the
                        // children so they start a new gesture from here; action still holds the
                        // original and is restored after dispatch.
                        if (!scrollCallback.canScrollUp()) {
                            childCancelled = false;
                            e.setAction(MotionEvent.ACTION_DOWN);
                        }
                    } else {
                        // 2、考虑下拉
                        if (!scrollCallback.canScrollDown()) {
                            childCancelled = false;
                            e.setAction(MotionEvent.ACTION_DOWN);
                        }
                    }
                }

                if (childCancelled) {
                    int offset = (int) (y - lastY);
                    // Moving the finger up 30 px gives offset -30 and raises scrollY by 30,
                    // clamped to the range 0 to maxScrollDistance. Returning true keeps this move
                    // from the children.
                    int newY = getScrollY() - offset;
                    if (newY > maxScrollDistance) {
                        newY = maxScrollDistance;
                    } else if (newY < 0) {
                        newY = 0;
                    }
                    scrollTo(0, newY);
                    invalidate();
                    notifyScrollChanged(newY);
                    lastY = y;
                    return true;
                } else {
                    notifyScrollChanged(getScrollY());
                }
                lastY = y;
            }
            break;
        }
        default:
            break;
        }
        // An IllegalArgumentException from the children's handling is printed, and the event is
        // reported as not handled.
        try {
            handled = super.dispatchTouchEvent(e);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        // Restores any action rewritten above, since the caller still owns the event.
        e.setAction(action);
        return handled;
    }

    /**
     * 用于监听滚动容器滚动状态
     *
     *
     */
    public interface ScrollCallback {

        /**
         * 告知调用者ScrollableView的滚动距离
         *
         * @param scrollY 滚动的距离
         */
        void onScrollChanged(int scrollY);

        /**
         * 容器是否可以向上滚动
         *
         * @return true可以向上滚动，否则不能
         */
        boolean canScrollUp();

        /**
         * 容器是否可以向下滚动
         *
         * @return true可以向下滚动，否则不能
         */
        boolean canScrollDown();
        /**
         * 获取列表控件
         * @return 列表控件
         */
        ListView getListView();

        /**
         * 获取横向滚动轮播控件
         * @return 轮播控件
         */
        ViewPager getViewPager();
    }
}

/*
 * Hosts a content view that slides vertically inside this FrameLayout, keeping the visible height
 * above it (the header) as the negated scrollY of that content view. After the first global layout
 * the content starts below the bottom edge and animates up until headerHeight shows. From then on
 * dispatchTouchEvent drags the content with the finger, settleOnRelease picks a resting height
 * from position and fling speed, and animateHeaderTo plus computeScroll run a Scroller toward it.
 * Drags and animations both go through moveHeaderTo, which scrolls the content and reports each
 * step to the ScrollListeners, while notifyScrollSettled reports each resting height. stayState
 * records the resting position last chosen and decides which side panel may take horizontal
 * swipes.
 */
package com.baidu.appsearch.appcontent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.baidu.appsearch.R;
import com.baidu.appsearch.ui.ActivityStatisticsHelper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 视差滚动的框架控件，主要处理头部的滚动
 *
 */
public class ParallaxHeaderWidgetForHalfScreen extends FrameLayout {

    /**
     * Id of the child that is scrolled, read from the content_id attribute with
     * R.id.parallax_content as the fallback.
     */
    private int contentId;
    /**
     * Header height in pixels that the widget rests at in state 2; also the first target after
     * layout.
     */
    private int headerHeight;
    /**
     * When positive, the content is bottom-aligned and measured this much shorter; when negative,
     * it also becomes the collapsed target through complementHeight.
     */
    private int pinnedTopHeight;
    //底部Panel露出的部分
    private int pinBottomHeight;
    /**
     * Obtained lazily by getVelocityTracker and recycled on detach.
     */
    private VelocityTracker velocityTracker;
    /**
     * Content scrollY at ACTION_DOWN; drag positions are measured from it.
     */
    private int touchStartScrollY;
    private float downX;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private Scroller scroller;
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();
    //动画时间
    private int animDuration = 300;
    // 是否响应拖动
    private boolean pullEnabled = true;

    private View contentView;
    private View topPanel;
    private View bottomPanel;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Set by every accepted move in moveHeaderTo, and cleared when an animation ends or when a
     * release starts none; while true, moveHeaderTo skips the content-at-top check.
     */
    private boolean autoScrolling;

    /**
     * Height of this widget at first layout; the lower drag bound and the fully hidden target are
     * derived from it.
     */
    private int containerHeight;
    //完成首次布局后为true
    private boolean laidOut;

    /**
     * When false, moveHeaderTo lets the content move down even if the detector reports it is not
     * at the top.
     */
    private boolean detectScrolledToTop = true;
    private boolean wasOverscrolled;
    /**
     * True when a drag began with the content scrolled above zero, or once any move reaches
     * scrollY >= 0; it sends settleOnRelease into its pull-to-close branch.
     */
    private boolean pullingDown;
    // lastX/lastY：最近一次触摸事件的坐标
    private float lastX;
    private float lastY;

    private Rect visibleRect = new Rect();
    /**
     * This widget's screen rect, refreshed at first layout and on size changes, used to turn event
     * coordinates into screen coordinates.
     */
    private Rect parentRect = new Rect();
    /**
     * The set ignores duplicate listeners and lets a listener be added while a notification loop
     * runs.
     */
    private Set<ScrollListener> scrollListeners = new CopyOnWriteArraySet<ScrollListener>();

    private ContentScrollDetector contentScrollDetector;

    /**
     * Stays -1 until the first layout sets 2. Values 1, 2 and 3 are resting positions chosen by
     * settleOnRelease and setStayState; 4 means a slow release left the header where it was.
     */
    private int stayState = -1;

    //关闭等级：间隔太大，关闭
    private float closeLimit;

    /**
     * Consulted by moveHeaderTo before the content moves down; returning false blocks that move
     * while top detection is on.
     */
    public interface ContentScrollDetector {
        /**
         * content is scroll to top possible
         */
        boolean isContentAtTop();
    }

    public ParallaxHeaderWidgetForHalfScreen(Context context) {
        this(context, null);
    }

    public ParallaxHeaderWidgetForHalfScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads attributes first, which also registers the one-shot first-layout listener, then caches
     * the touch slop.
     */
    public ParallaxHeaderWidgetForHalfScreen(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // In edit mode nothing is read and no layout listener is added, so the widget stays
        // static.
        if (isInEditMode()) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ParallaxHeaderWidget, defStyle, 0);

        contentId = a.getResourceId(R.styleable.ParallaxHeaderWidget_content_id,
                R.id.parallax_content);

        headerHeight = a.getDimensionPixelSize(R.styleable.ParallaxHeaderWidget_header_height, 0);
        pinBottomHeight = a.getDimensionPixelSize(R.styleable.ParallaxHeaderWidget_pinned_bottom_height, 0);
        pinnedTopHeight = a.getDimensionPixelSize(R.styleable.ParallaxHeaderWidget_pinned_header_height, 0);
        a.recycle();

        // Raw pixel distance; a pull of at least this much closes the panel in settleOnRelease.
        closeLimit = getResources().getDimension(R.dimen.detail_page_close_height_limit);

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so this setup runs only after the first
                // layout and containerHeight keeps the first measured height.
                getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                containerHeight = getHeight();
                // start below the bottom edge
                contentView.scrollTo(0, -containerHeight);
                // With scrollY at -containerHeight the header height reads as containerHeight, so
                // this animation slides the content up until headerHeight shows.
                animateHeaderTo(headerHeight, animDuration);
                getGlobalVisibleRect(parentRect);
                stayState = 2;
                // From here on setHeaderHeight animates instead of only storing the value.
                laidOut = true;
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        contentView = findViewById(contentId);
        // Bottom gravity keeps the content flush with the bottom, so the shorter height set in
        // onMeasure leaves the pinned strip free at the top.
        if (pinnedTopHeight > 0) {
            LayoutParams l = (LayoutParams) contentView.getLayoutParams();
            l.gravity = Gravity.BOTTOM;
            contentView.setLayoutParams(l);
        }
        if (contentView == null) {
            throw new RuntimeException("error: need conent view");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Each event's position is kept so moveHeaderTo can restart a blocked drag from it.
        lastX = e.getX();
        lastY = e.getY();
        // 0 when pinnedTopHeight is zero or positive, otherwise pinnedTopHeight; -complementHeight
        // is the upper scrollY bound of a drag and the collapsed resting point.
        int complementHeight = pinnedTopHeight > 0 ? 0 : pinnedTopHeight;
        int action = e.getActionMasked();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (pullEnabled) {
                if (ActivityStatisticsHelper.peekInstance() != null) {
                    // Any shown statistics helper is dismissed as soon as a touch begins.
                    ActivityStatisticsHelper.peekInstance().dismissAnimated();
                }
                // A running animation is stopped so the finger takes over at the current position.
                if (scroller != null) {
                    // stop the scroller
                    scroller.forceFinished(true);
                    scroller = null;
                }
                downX = e.getX();
                downY = e.getY();
                // This is the gesture's baseline; if the content is already scrolled above zero,
                // the drag starts in pull mode.
                touchStartScrollY = contentView.getScrollY();
                pullingDown = touchStartScrollY > 0;
                getVelocityTracker().clear();
                dragging = false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (pullEnabled) {
                // start scrolling only when currently not interacting with the
                // top or bottom panel
                if (!isDraggingPanel(e)
                        && (dragging || Math.abs(downY - e.getY()) > touchSlop)) {
                    // The target scrollY is the baseline plus the finger's upward travel. Example:
                    // a baseline of -300 (a 300px header) and a finger 100px below its down point
                    // give -400, a 400px header.
                    int delta = (int) (downY - e.getY() + touchStartScrollY);
                    // clamp the movement range.
                    if (delta < pinBottomHeight - containerHeight) {
                        delta = pinBottomHeight - containerHeight;
                    } else if (delta > -complementHeight
                            && !(delta < 0 && pullingDown)) {
                        delta = -complementHeight;
                    } else if (delta < 0 && pullingDown) {
                        delta = 0;
                    }
                    moveHeaderTo(delta);
                    dragging = true;
                }
                // Moves are recorded even before the slop is passed, so the release velocity
                // covers the whole gesture.
                getVelocityTracker().addMovement(e);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a release that ended a drag is settled; taps reach the children unchanged.
            if (dragging) {
                int preState = stayState;
                settleOnRelease(e);
                if (pullingDown) {
                    wasOverscrolled = true;
                }
                if (autoScrolling) {
                    // autoScrolling is still set from the drag's moves; if settleOnRelease started
                    // no Scroller, computeScroll will not clear it, so it is cleared and the rest
                    // position is reported here.
                    if (scroller == null) {
                        autoScrolling = false;
                        notifyScrollSettled();
                    }
                    // If the content is not at its collapsed point, the child gets CANCEL instead
                    // of the release so the drag does not also act as a click, and the event is
                    // consumed; the original action is put back before returning.
                    if (contentView.getScrollY() != -complementHeight) {
                        // if we are currently scrolling, consume all the events. The contentView will receive a CANCEL action.
                        e.setAction(MotionEvent.ACTION_CANCEL);
                        contentView.dispatchTouchEvent(e);
                        // restore
                        e.setAction(action);
                        return true;
                    }
                }
            }
            break;
        default:
            break;

        }
        // let touch events still reach the child and bubble down the
        // hierarchy,
        // so pressed/selected states and on click/touch action work.
        return super.dispatchTouchEvent(e);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content is measured again at exactly the widget height minus pinnedTopHeight; for
        // example, 1200 tall with a 150 pinned top gives 1050.
        if (pinnedTopHeight != 0) {
            int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - pinnedTopHeight,
                    MeasureSpec.EXACTLY);
            contentView.measure(widthMeasureSpec, h);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // Nulled so that getVelocityTracker obtains a fresh tracker if the view is attached
            // again.
            velocityTracker = null;
        }
    }

    private VelocityTracker getVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        return velocityTracker;
    }

    /**
     * Scrolls the content to newScrollY unless the move goes downward (delta < 0) while top
     * detection is on and the detector says the content is not at the top.
     */
    private void moveHeaderTo(int newScrollY) {
        // Reaching scrollY 0 or beyond puts the gesture into pull mode, even if the move is then
        // refused or unchanged.
        if (newScrollY >= 0) {
            pullingDown = true;
        }
        int scrollY = contentView.getScrollY();
        int delta = newScrollY - scrollY;
        if (delta == 0) {
            return;
        }
        boolean allowMove = true;
        // Only downward moves are checked, and only while autoScrolling is false; after the first
        // accepted move, later moves of the same gesture and Scroller-driven moves pass.
        if (contentScrollDetector != null && delta < 0 && !autoScrolling) {
            allowMove = contentScrollDetector.isContentAtTop()
                    || !detectScrolledToTop;
        }
        if (allowMove) {
            contentView.scrollTo(0, newScrollY);
            notifyScrolled(newScrollY);
            autoScrolling = true;
        } else {
            // restart the drag from the last point.
            downX = lastX;
            downY = lastY;
            touchStartScrollY = contentView.getScrollY();
            if (scroller != null) {
                scroller.forceFinished(true);
                scroller = null;
            }
        }
    }

    /**
     * 是否支持滚动前探测是否在页面顶部
     *
     * @param detectScrolledToTop
     */
    public void setDetectScrolledToTop(boolean detectScrolledToTop) {
        this.detectScrolledToTop = detectScrolledToTop;
    }

    /**
     * @param e
     *          当前手势状态值
     */
    private void settleOnRelease(MotionEvent e) {
        VelocityTracker tracker = getVelocityTracker();
        // Velocity is in pixels per second, with no cap.
        tracker.computeCurrentVelocity(1000, Integer.MAX_VALUE);//获得初速度
        int yv = (int) tracker.getYVelocity();//获得y方向的初速度

        int complementHeight = pinnedTopHeight > 0 ? 0 : pinnedTopHeight;//需要隐藏的头部

        // Fast flings compare the current header height with two thirds of the width; for example,
        // a width of 1080 gives 720.
        int slight = getWidth() * 2 / 3;
        int target = 0;
        // In pull mode, content scrolled past zero returns to 0. A pull shorter than closeLimit
        // keeps target 0 with state 1, and one at or beyond closeLimit animates to
        // containerHeight, moving the content fully out. Example: closeLimit 200 and a 250px pull
        // give containerHeight.
        if (wasOverscrolled || pullingDown) {
            int scrollY = contentView.getScrollY();
            if (scrollY > 0) {
                target = 0;
            } else {
                // 下拉距离
                int pullDistance = -scrollY;
                if (pullDistance < closeLimit && pullDistance > 0) {
                    // 未达到关闭距离时回弹
                    stayState = 1;
                } else if (pullDistance >= closeLimit) {
                    target = containerHeight;
                }
            }
        } else {
            // Negative yv means the finger moved up. Example: slight 720, a header of 800 and yv
            // -1500 go to headerHeight in state 2; with a 500 header the fling collapses to
            // complementHeight in state 1.
            if (Math.abs(yv) > 1000) {
                if (yv < 0) {
                    // scrolling up
                    if (-contentView.getScrollY() > slight) {
                        target = headerHeight;
                        stayState = 2;
                    } else {
                        target = complementHeight;
                        stayState = 1;
                    }
                } else {
                    // scrolling down
                    if (-contentView.getScrollY() > slight) {
                        target = containerHeight - pinBottomHeight;
                        stayState = 3;
                    } else {
                        target = headerHeight;
                        stayState = 2;
                    }
                }
            } else {
                // On a slow release, a header taller than the whole width drops to the bottom
                // peek, and one taller than headerHeight returns to headerHeight. Otherwise the
                // target equals the current height, so animateHeaderTo starts nothing and only
                // reports the rest position.
                int scroll = -contentView.getScrollY();
                target = scroll;
                if (scroll > getWidth()) {
                    target = containerHeight - pinBottomHeight;
                    stayState = 3;
                } else if (scroll > headerHeight) {
                    target = headerHeight;
                    stayState = 2;
                } else {
                    // hold it.
                    stayState = 4;
                }
            }
        }
        animateHeaderTo(target, animDuration);
    }
					
    /**
     * Before the first layout this only stores the value, which the first-layout animation then
     * uses.
     */
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
        if (laidOut) {
            animateHeaderTo(this.headerHeight, animDuration);
        }
    }

    /**
     * @return header height
     */
    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Set the pinned header height.
     *
     * @param pinnedHeaderHeight pinned header height
     */
    public void setPinnedTopHeight(int pinnedHeaderHeight) {
        // Only stores the value; it takes effect at the next measure, drag or settle, and the
        // gravity chosen in onFinishInflate stays as it was.
        pinnedTopHeight = pinnedHeaderHeight;
    }

    /**
     * Works in header-height units (negated scrollY): the Scroller runs from the current height to
     * y, and computeScroll applies each step. Example: scrollY -300 and y 800 start at 300 with
     * delta 500. A zero delta starts nothing and reports the rest position at once.
     */
    private void animateHeaderTo(final int y, final int duration) {
        if (scroller != null) {
            // terminate the old one.
            scroller.forceFinished(true);
            scroller = null;
        }

        int startY = -contentView.getScrollY();
        int delta = y - startY;
        if (delta != 0) {
            scroller = new Scroller(getContext(), interpolator);
            scroller.startScroll(0, startY, 0, delta, duration);
            // The redraw calls computeScroll, which takes the first step.
            postInvalidate();
        } else {
            notifyScrollSettled();
        }

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                moveHeaderTo(-scroller.getCurrY());
                postInvalidate();
            } else {
                if (autoScrolling) {
                    autoScrolling = false;
                    if (pullingDown) {
                        wasOverscrolled = true;
                    }
                }
                notifyScrollSettled();
                scroller = null;
            }
        }
    }

    /**
     * 用以控制整体框架是否响应滑动事件
     * @param bln
     */
    public void setEnablePull(boolean bln) {
        // When false, down and move events are ignored, but a release still settles a drag that
        // was already under way.
        pullEnabled = bln;
    }

    public int getPinBottomHeight() {
        return pinBottomHeight;
    }

    /**
     * @param e
     *          正在拖拽TopView或者BottomView
     */
    private boolean isDraggingPanel(MotionEvent e) {
        // Only state 1 tests the top panel and only state 3 tests the bottom panel; other states
        // never exclude a move.
        switch (stayState) {
        case 1:
            return isDragInView(topPanel, e);
        case 3:
            return isDragInView(bottomPanel, e);
        default:
            return false;
        }
    }

    /**
     * @param view
     *          需要判断拖拽的控件
     * @param e
     *          拖拽动作
     * @return 拖拽与这个控件符合
     */
    private boolean isDragInView(View view, MotionEvent e) {
        // Event coordinates are relative to this widget, so parentRect's offset turns them into
        // screen coordinates that match getGlobalVisibleRect. It is a panel drag when horizontal
        // travel passes the slop and is more than twice the vertical: dx 40, dy 15, slop 16 gives
        // 20 > 15. A null view gives false.
        if (view != null) {
            view.getGlobalVisibleRect(visibleRect);
            if (visibleRect.contains((int) e.getX() + parentRect.left,
                    (int) e.getY() + parentRect.top)) {
                float deltaX = Math.abs(e.getX() - downX);
                float deltaY = Math.abs(e.getY() - downY);
                if (deltaX > touchSlop && deltaX * 0.5f > deltaY) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getGlobalVisibleRect(parentRect);
    }

    /**
     * Call this when your view is disappearing
     */
    public void hide() {
        // Top detection is turned off so the downward closing moves are not refused; the header
        // then animates to containerHeight, which puts the content below the visible area.
        setEnabled(false);
        setDetectScrolledToTop(false);
        int target = containerHeight;
        animateHeaderTo(target, animDuration);
    }

    /**
     * if u wanna determine when the settling is finished, u can add a
     * {@link ScrollListener}
     *
     *监听滚动的状态
     */
    public interface ScrollListener {
        /**
         * scrolling has settled.
         */
        public void onScrollChanged(int currentHeaderHeight);

        /**
         * detail content is scrolling.
         */
        public void onScrollChangedWithRange(int currentHeaderHeight, int maxHeaderHeight);
    }

    /**
     * @param l
     * @see ScrollListener
     */
    public void addScrollListener(ScrollListener l) {
        // Null is ignored, and the set drops duplicates.
        if (l != null) {
            scrollListeners.add(l);
        }
    }

    /**
     * 通知滚动
     * @param newScrollY
     *          滚动到的位置
     */
    private void notifyScrolled(int newScrollY) {
        // Each step is reported as a header height (negated scrollY), with containerHeight as the
        // maximum.
        for (ScrollListener l : scrollListeners) {
            l.onScrollChangedWithRange(-newScrollY, containerHeight);
        }
    }

    /**
     * notify the settlement.
     */
    private void notifyScrollSettled() {
        for (ScrollListener l : scrollListeners) {
            // Reports the resting header height, the negated scrollY.
            l.onScrollChanged(-contentView.getScrollY());
        }
    }

    public void setContentScrollDetector(ContentScrollDetector contentScrollDetector) {
        this.contentScrollDetector = contentScrollDetector;
    }

    public int getContentScrollY() {
        // Returns the header height, not the raw scrollY.
        return -contentView.getScrollY();
    }

    /**
     * @return 当前显示状态
     */
    public int getStayState() {
        return stayState;
    }

    public void setStayState(int stayState) {
        // Asking for the current state does nothing. States 1, 2 and 3 animate to the collapsed
        // point, headerHeight and containerHeight - pinBottomHeight; any other value is only
        // stored.
        if (stayState == this.stayState) {
            return;
        }
        
        int target = 0;
        switch (stayState) {
        case 2:// 全屏详情模式
            target = headerHeight;
            animateHeaderTo(target, animDuration);
            break;
        case 1:// 收起详情模式
            target = pinnedTopHeight > 0 ? 0 : pinnedTopHeight;
            animateHeaderTo(target, animDuration);
            break;
        case 3:// 评论模式
            target = containerHeight - pinBottomHeight;
            animateHeaderTo(target, animDuration);
            break;
        default:
            break;
        }
        this.stayState = stayState;
    }

    /**
     * @param duration
     *          动画时长（毫秒）
     */
    public void setAnimDuration(int duration) {
        animDuration = duration;
    }
}

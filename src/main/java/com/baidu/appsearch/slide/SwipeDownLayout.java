/*
 * Lets the user close a page by dragging its content down, with a dimming scrim and progress
 * callbacks. onInterceptTouchEvent records the press point and takes over a move only when it is
 * mostly vertical, points down past the touch slop, and lands on nothing that can scroll up or is
 * a seek bar. onTouchEvent then moves the content with scrollTo, and on release settleWithVelocity
 * either slides it off or springs it back using the Scroller and computeScroll. Every scroll
 * change goes through scrollTo, which keeps the offset at or below zero, fades the background and
 * notifies listeners. downX and downY from the interception step and measuredHeight from onMeasure
 * are shared by all of these.
 */
package com.baidu.appsearch.slide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.baidu.appsearch.common.AppResources;

import java.util.ArrayList;
import java.util.List;

public class SwipeDownLayout extends FrameLayout {

    /**
     * Press coordinates recorded on ACTION_DOWN in shouldInterceptTouch; onTouchEvent measures
     * drag distance from downY, so these must be set before a drag is handled.
     */
    private float downX;
    private float downY;
    private int touchSlop;
    /**
     * Drives the finish and bounce animations started by animateScrollTo and stepped in
     * computeScroll.
     */
    private Scroller scroller;
    private Drawable shadowDrawable;
    /**
     * Base scrim colour; its alpha byte is scaled by drag progress in setScrim.
     */
    private int scrimColor;
    /**
     * Released in onDetachedFromWindow and obtained again on the next DOWN or MOVE if it is null.
     */
    private VelocityTracker velocityTracker;

    /**
     * Set once a release decides to slide the page off; while it is true onTouchEvent ignores
     * every event, so the exit animation cannot be interrupted.
     */
    private boolean finishing;

    // 是否开启了滑动关闭页面
    private boolean swipeGestureEnable = true;

    /**
     * Equals 1 minus drag progress, from 1 at rest to 0 when fully off screen; used for both the
     * background and the shadow.
     */
    private float scrimAlpha; //当前遮盖的alpha
    // 是否开启阴影
    private boolean shadowEnabled = true;

    // 滑动触发finish 的阀值
    private float swipeThreshold = 0.55f;

    /**
     * Cached in onMeasure and used as the full drag distance when turning offsets into progress
     * and animation lengths.
     */
    private int measuredHeight;

    /**
     * Public and created lazily by addSwipeProgressListener, so it stays null until the first
     * listener is added.
     */
    public List<SwipeProgressListener> listeners;

    public SwipeDownLayout(Context context) {
        this(context, null);
    }

    public SwipeDownLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);

        shadowDrawable = getResources().getDrawable(AppResources.drawable.sliding_back_shadow);
        // Setting the colour here also applies it as the background at full alpha before any drag.
        setSwipeScrimColor(0x99000000); //默认遮盖60%黑色

        // Obtained up front so the first ACTION_UP or ACTION_CANCEL has a tracker to read.
        velocityTracker = VelocityTracker.obtain();
    }

    /**
     * 设置滑动关闭手势的开关，默认为开启状态
     */
    public void setSwipeGestureEnable(boolean enable) {
        this.swipeGestureEnable = enable;
    }

    /**
     * 获取滑动手势开关。
     */
    public boolean getSwipeGestureEnable() {
        return swipeGestureEnable;
    }

    /**
     * 设置滑动关闭的灵敏度，为百分比值。取值范围在0到1之间，值越大越灵敏。默认为0.45f.
     */
    public void setSwipeSensitivity(@FloatRange(from = 0, to = 1) float sensitivity) {
        // Stores the drag fraction needed to finish. For example, a sensitivity of 0.3 gives a
        // threshold of 0.7, so the content must be dragged 70% of the height.
        swipeThreshold = 1 - sensitivity;
    }

    /**
     * 设置滑动遮盖层的颜色，滑动时其透明度随滑动进度变化。
     */
    public void setSwipeScrimColor(int color) {
        this.scrimColor = color;
        // Applied as-is at once; later drags rebuild the colour through setScrim.
        setBackgroundColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept for scrollTo and settleWithVelocity, which need the height after each layout pass.
        measuredHeight = getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the gesture is disabled nothing is intercepted, so children receive every event.
        return swipeGestureEnable && shouldInterceptTouch(ev);
    }

    private boolean shouldInterceptTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only DOWN stores the origin; the later MOVE checks and onTouchEvent drag deltas
                // are measured from this point.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return isVerticalSwipeDown(ev);
            default:
                break;
        }
        return false;
    }

    /**
     * 是否在向下滑动。
     * 若触摸点下的子View自身可以向上滚动（或是SeekBar），则不拦截。
     */
    private boolean isVerticalSwipeDown(MotionEvent ev) {
        float moveX = ev.getX();
        float moveY = ev.getY();

        //判断是否在指定的子View里。
        if (canScrollAtPoint(this, moveX, moveY)) {
            return false;
        }

        float deltaX = moveX - downX;
        float deltaY = moveY - downY;

        //纵向位移大于横向位移且向下超过touchSlop时视为向下滑动。
        return Math.abs(deltaY) > Math.abs(deltaX) && deltaY > touchSlop;
    }

    /**
     * 当前触摸点是否可以进行垂直方向的滑动。
     *
     * @param parent 要检测的View或子View容器
     * @param x      相对parent的x坐标
     * @param y      相对parent的y坐标
     * @return true 表示触摸点下的View可以向上滚动或为SeekBar
     */
    protected boolean canScrollAtPoint(View parent, float x, float y) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;

            int scrollX = parent.getScrollX();
            int scrollY = parent.getScrollY();
            // Walks children from last to first, so views drawn on top are tested before the views
            // they overlap.
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                View child = viewGroup.getChildAt(i);

                // Adds the parent's scroll offset to turn the point into the parent's content
                // coordinates, which is the space child bounds are given in.
                final float childXStart = x + scrollX;
                final float childYStart = y + scrollY;

                if ((childXStart >= child.getLeft() && childXStart < child.getRight()) &&
                        (childYStart >= child.getTop() && childYStart < child.getBottom())) {
                    // Recurses with the point shifted into the child's own coordinates, so a
                    // scrollable or seek-bar view nested at any depth blocks the swipe.
                    if (canScrollAtPoint(child, childXStart - child.getLeft(), childYStart - child.getTop())
                            || isSeekBar(child)) {
                        return true;
                    }
                }
            }
        }

        // Reached when no child under the point qualifies; checks whether the view itself can
        // still scroll up (direction -1 means toward its top).
        return parent.canScrollVertically(-1);
    }

    private boolean isSeekBar(View child) {
        return child instanceof AbsSeekBar;
    }

    /**
     * 注意：当前View的事件分发均由InterceptTouchEvent触发。其onTouchEvent 事件不会直接分发。
     * 因为：父View中的其他控件滑动联动。均是收到了cancel 事件后的联动。
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeGestureEnable) {
            return false;
        }

        if (finishing) {
            return false;
        }

        float moveX = event.getX();
        float moveY = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A new press stops any running finish or bounce animation so the user can grab
                // the content mid-flight.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }

                velocityTracker.addMovement(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                velocityTracker.addMovement(event);
                // Units of 1000 give velocity in pixels per second; a positive Y value means the
                // finger was moving down.
                velocityTracker.computeCurrentVelocity(1000);
                float yVelocity = velocityTracker.getYVelocity();
                // ACTION_CANCEL is treated like a release, so the content never stays stuck
                // partway down.
                settleWithVelocity(yVelocity);
                velocityTracker.clear();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                // The offset is the total distance from the original press, not from the previous
                // move, so each move sets the position directly.
                float scrollDeltaY = moveY - downY;

                // A negative scrollY moves the content down; for example, a drag of 300 px gives
                // scrollTo(0, -300).
                scrollTo(0, (int) -scrollDeltaY);
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //先绘制子View，再绘制阴影
        super.dispatchDraw(canvas);
        if (shadowEnabled) {
            // Drawn after the children so the shadow sits on top, fading through scrimAlpha as the
            // page leaves.
            drawShadow(canvas, scrimAlpha);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void drawShadow(Canvas canvas, float alpha) {
        if (shadowDrawable != null) {
            int shadowWidth = shadowDrawable.getIntrinsicWidth();
            int start = getLeft();
            int top = getTop();
            int bottom = getBottom();
            //阴影绘制在View的左侧
            shadowDrawable.setBounds(start - shadowWidth, top, start, bottom);
            // Maps alpha in the range 0 to 1 onto the drawable's 0–255 alpha range.
            shadowDrawable.setAlpha((int) (alpha * 255));
            shadowDrawable.draw(canvas);
        }
    }

    /**
     * 手势释放。根据滑动距离和抬起手指时的速度决定关闭还是回弹。
     */
    public void settleWithVelocity(float yVelocity) {
        //向下滑为正值;向上滑为负值。
        if (getScrollY() <= -measuredHeight * swipeThreshold || yVelocity > 1000) {
            //达到阀值。滑出屏幕
            finishing = true;
            // Finishes when the drag has passed the threshold or the fling is faster than 1000
            // px/s downward. For example, with a height of 2000 and a threshold of 0.55, the
            // finish point is scrollY -1100; from scrollY -600 the animation moves another -1400
            // so the content ends at -2000.
            animateScrollTo(-(measuredHeight + getScrollY()));

        } else {
            finishing = false;
            // Otherwise the content animates back to zero; from -600 that is a distance of 600.
            animateScrollTo(-getScrollY());
        }
    }

    private void animateScrollTo(int yDistance) {
        // The duration grows with the share of the height still to travel, capped at 400 ms. For
        // example, 1400 of 2000 gives 0.7 and 280 ms, and 600 gives 120 ms; a zero distance is
        // raised to 0.1, or 40 ms.
        float progress = (float) Math.abs(yDistance) / (float) measuredHeight;
        if (progress <= 0) {
            progress = 0.1f;
        } else if (progress >= 1) {
            progress = 1;
        }
        int duration = (int) (400 * progress);

        scroller.startScroll(getScrollX(), getScrollY(), 0, yDistance, duration);

        // The redraw triggers computeScroll, which steps the Scroller frame by frame.
        invalidate(); //更新View
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Goes through the overridden scrollTo, so animated frames also update the scrim and
            // notify listeners.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Requests another frame; the loop stops once computeScrollOffset reports the
            // animation is done.
            postInvalidate();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamping to at most zero keeps the content from moving left or up, whether the call
        // comes from a drag or the Scroller.
        x = Math.min(x, 0);
        y = Math.min(y, 0);//确保在垂直方向向下滑动,而不是向上顶到SystemUi。

        super.scrollTo(x, y);
        // For example, y = -500 with a height of 2000 gives progress 0.25 and scrimAlpha 0.75.
        float progress = (-y) * 1.0f / measuredHeight;//得到当前的滑动位置的百分比值
        //滑动的Y就是一个进度 progress 占比区间 0~1(划出屏幕)
        scrimAlpha = 1 - progress;
        setScrim(scrimAlpha);

        if (listeners != null && listeners.size() > 0) {
            for (SwipeProgressListener listener : listeners) {
                listener.onProgress(progress);
            }
        }
    }

    private void setScrim(float alpha) {
        //设置透明度
        int alphaComponent = scrimColor & 0xFF000000;
        // The unsigned shift keeps the alpha byte in 0–255; a signed shift would make colours with
        // a high alpha negative.
        alphaComponent = alphaComponent >>> 24;
        // The compound assignment truncates back to int; for example, 0x99 (153) times 0.75 gives
        // 114.
        alphaComponent *= alpha;
        alphaComponent = alphaComponent << 24;

        //重新赋值
        int differenceColor = scrimColor & 0x00FFFFFF;
        int realColor = differenceColor | alphaComponent;
        setBackgroundColor(realColor);
    }


    public void addSwipeProgressListener(SwipeProgressListener listener) {
        // Null listeners are dropped; the same listener added twice is stored and called twice.
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public interface SwipeProgressListener {

        /**
         * 滑动进度提醒。progress 取值在0~1之间。值越大，表示滑动距离越大。
         *
         * @param progress [0,1]
         */
        void onProgress(float progress);
    }

}

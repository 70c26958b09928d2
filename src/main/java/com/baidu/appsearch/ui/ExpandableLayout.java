/*
 * A LinearLayout that can be shown at a fixed collapsed height and animated open to its natural
 * measured height. The first measure with a non-zero height records that height as expandedHeight
 * and takes the default state. After that, onMeasure replaces the measured height according to
 * state: currentHeight while animating, collapseHeight when collapsed, the natural height when
 * expanded. toggle animates currentHeight up to expandedHeight and requests a layout on each
 * frame; when the animation ends or is cancelled the state becomes expanded. setCollapseHeight and
 * setDefaultState therefore take effect only if called before that first measure.
 */
package com.baidu.appsearch.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import android.animation.AnimatorListenerAdapter;

/**
 * 可展开动画布局
 * 
 */
public class ExpandableLayout extends LinearLayout {

    public interface StateChangeListener {
        public void onExpandFinished();
    }

    /**
     * Animation length in milliseconds.
     */
    private static final int ANIMATE_DURATION = 800;

    // 定义默认的收缩状态
    private int defaultState = 4;

    // 判断是否已经设置过默认的收缩状态
    private boolean defaultStateSet;

    // 定义当前高度
    private int currentHeight;

    // 定义展开高度，即measure的时候高度
    private int expandedHeight;

    // 定义收起高度
    private int collapseHeight;

    // 定义动画执行器
    private ValueAnimator animator;

    // 定义状态（1 收起中，2 展开中，3 已收起，4 已展开）
    private int state;

    // 定义是否有展开完成的回调对象
    private StateChangeListener stateChangeListener;

    // 是否已经完成measure
    private boolean hasMeasured;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 初始化，如果展开状态的measure小于或者等于0就不设置状态

        if ((!hasMeasured || expandedHeight <= 0) && this.getMeasuredHeight() != 0) {
            // 设置展开高度为当前测量高度
            expandedHeight = this.getMeasuredHeight();
            // 拿到默认的收缩状态
            state = defaultState;

            // 展开状态的measure大于0则设置为true
            if (expandedHeight > 0) {
                hasMeasured = true;
            }
        }

        // States 1 and 2 both show the animated height; only state 2 is set by the code here.
        if (state == 1 || state == 2) {
            setMeasuredDimension(getMeasuredWidth(), currentHeight);
        } else if (state == 3) {
            setMeasuredDimension(getMeasuredWidth(), collapseHeight);
            currentHeight = collapseHeight;
        } else if (state == 4) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Records the full height as the shown height, so currentHeight always matches what is
            // drawn.
            currentHeight = expandedHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 以动画展开布局
     */
    public void toggle() {
        // 已展开或正在展开时不做处理
        if (state == 4 || state == 2) {
            return;
        }

        // toggle only ever expands; it has no effect once the layout is expanded or already
        // expanding.
        cancelAnimation();
        startAnimation();
    }

    /**
     * 设置折叠状态下的高度，即默认收缩的显示高度
     * 
     * @param collapseHeight 折叠时的高度
     */
    public void setCollapseHeight(int collapseHeight) {
        this.collapseHeight = collapseHeight;
    }

    private void cancelAnimation() {
        if (animator == null) {
            return;
        }
        animator.cancel();
    }

    private void startAnimation() {
        // Animates from the shown height. Example: collapseHeight 120 and natural height 480
        // animate 120 to 480 over 800 ms, slowing toward the end.
        animator = ValueAnimator.ofInt(currentHeight, expandedHeight);
        animator.setDuration(ANIMATE_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentHeight = (Integer)animation.getAnimatedValue();
                // Each frame stores the value and requests a layout, so onMeasure, in state 2,
                // applies it.
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                state = 4;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                state = 4;
                if (stateChangeListener != null) {
                    stateChangeListener.onExpandFinished();
                }
            }

        });
        animator.start();
        // State 2 makes onMeasure use currentHeight and makes further toggle calls do nothing
        // until the animation finishes.
        state = 2;
    }

    @Override
    protected void onDetachedFromWindow() {
        // An animation in progress is cancelled and the state is set to its end value, so the view
        // does not stay in an animating state while off screen.
        super.onDetachedFromWindow();
        if (state == 2) {
            cancelAnimation();
            state = 4;
        } else if (state == 1) {
            cancelAnimation();
            state = 3;
        }
    }

    // 设置默认的收缩状态
    public void setDefaultState(int defaultState) {
        // Only read at the first measure with a positive height; 3 starts collapsed and 4 starts
        // expanded.
        this.defaultState = defaultState;
        this.defaultStateSet = true;
    }

    public boolean getIsDefaultStateSetted() {
        return defaultStateSet;
    }

    // 设置状态转变的监听器，用来做展开动画停止后的一些后续动作
    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }
}

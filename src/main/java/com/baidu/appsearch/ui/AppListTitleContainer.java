/*
 * A horizontal LinearLayout for exactly two children. When the two do not fit, it narrows the
 * child at index 0 so that the child at index 1 keeps its full measured width. The child count is
 * read once, in onFinishInflate, and onMeasure only saves the specs it was given. onLayout reuses
 * those specs to measure, shrink, measure again, lay out through LinearLayout and then reset the
 * shrunk width.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 横向布局，两个子view放不下时压缩第一个子view的宽度
 */
public class AppListTitleContainer extends LinearLayout {

    private int childCount;
    private int measuredHeightSpec;
    /**
     * Saved by onMeasure so that onLayout can re-measure the children under the same parent
     * constraints.
     */
    private int measuredWidthSpec;
    /*当子View不满足预期数量时不走布局调整*/
    boolean skipLayoutAdjust = false;

    public AppListTitleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * onFinishInflate is not called for a view built in code, so childCount stays 0 and the width
     * adjustment never runs.
     */
    public AppListTitleContainer(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        childCount = getChildCount();
        if (childCount != 2) {
            skipLayoutAdjust = true;
            return;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidthSpec = widthMeasureSpec;
        this.measuredHeightSpec = heightMeasureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int measuredWidth = r - l;

        if (!skipLayoutAdjust && childCount == 2) {
            // 计算可用宽度
            int widthAvailable = measuredWidth - getPaddingLeft() - getPaddingRight();

            // 第一次测量所有子view
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                measureChildWithMargins(child, measuredWidthSpec, getPaddingLeft()
                        + getPaddingRight(), measuredHeightSpec, getPaddingTop()
                        + getPaddingBottom());
            }

            // 计算出子view的实际大小，调整第一个子view的布局参数
            View firstChild = getChildAt(1);
            LinearLayout.LayoutParams lp = (LayoutParams) firstChild.getLayoutParams();
            LinearLayout.LayoutParams lp2 = (LayoutParams) getChildAt(0).getLayoutParams();

            int mainWidth = getChildAt(1).getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                    + lp2.leftMargin + lp2.rightMargin;
            int exWidth = getChildAt(0).getMeasuredWidth();

            // Example: 300 px available, child 1 is 120 wide and the margins of both children add
            // up to 10, so mainWidth is 130. If child 0 wants 220, then 350 exceeds 300 and child
            // 0 is set to 170.
            if (exWidth + mainWidth > widthAvailable) {
                lp2.width = widthAvailable - mainWidth;
            }
            // 第二次测量所有子view
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                measureChildWithMargins(child, measuredWidthSpec, getPaddingLeft()
                        + getPaddingRight(), measuredHeightSpec, getPaddingTop()
                        + getPaddingBottom());
            }
        }
        // 布局子view
        super.onLayout(changed, l, t, r, b);
        // 将第一个子view的宽度恢复为WRAP_CONTENT
        if (!skipLayoutAdjust && childCount == 2) {
            View childFex = getChildAt(0);
            LinearLayout.LayoutParams lp = (LayoutParams) childFex.getLayoutParams();
            // Without this reset, child 0 would keep the fixed width and be measured at it on the
            // next pass, so it could not grow back when space returns.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}

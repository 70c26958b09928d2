/*
 * CoordinatorLayout behavior that keeps the normal ScrollingViewBehavior positioning below an
 * AppBarLayout and also sets the child's bottom padding to the app bar's scroll range plus its
 * top. The padding therefore shrinks as the bar scrolls away.
 */
package com.baidu.appsearch.appuninstall;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {

    private AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior() {
        super();
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
                                          View child,
                                          View dependency) {
        //按 AppBarLayout 的可滚动范围与位置更新底部 padding
        if (appBarLayout == null) {
            // The first dependency is cached and cast, so the dependency must be an AppBarLayout;
            // later calls keep using this cached one.
            appBarLayout = (AppBarLayout) dependency;
        }
        boolean superChanged = super.onDependentViewChanged(parent, child, dependency);

        // For example, a scroll range of 300 and a top of -100 give 200; fully collapsed (top
        // -300) gives 0.
        int expectedBottomPadding = getBottomInset(appBarLayout);
        // Comparing first avoids calling requestLayout when the padding already matches.
        boolean needUpdate = (expectedBottomPadding != child.getPaddingBottom());
        if (needUpdate) {
            child.setPadding(child.getPaddingLeft(),
                    child.getPaddingTop(),
                    child.getPaddingRight(),
                    expectedBottomPadding);
            child.requestLayout();
        }
        // True when either the padding or super's positioning changed the child.
        return needUpdate || superChanged;
    }

    private int getBottomInset(AppBarLayout header) {
        return header.getTotalScrollRange() + header.getTop();
    }
}

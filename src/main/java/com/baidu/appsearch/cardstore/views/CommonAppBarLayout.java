/*
 * Acts as a plain AppBarLayout, except that inside a CoordinatorLayout it gets FlingBehavior as
 * its default behavior.
 */
package com.baidu.appsearch.cardstore.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

import com.baidu.appsearch.cardstore.commoncontainers.FlingBehavior;

@CoordinatorLayout.DefaultBehavior(FlingBehavior.class)
public class CommonAppBarLayout extends AppBarLayout {

    public CommonAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

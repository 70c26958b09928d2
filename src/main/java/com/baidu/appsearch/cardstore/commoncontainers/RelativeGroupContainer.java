/*
 * Gives GroupContainer a RelativeLayout as its root, filling its parent in both directions.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 相对布局的GroupContainer
 */
public class RelativeGroupContainer extends GroupContainer {

    @Override
    protected ViewGroup getRootView() {
        // A new layout is built on each call and nothing caches it.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return relativeLayout;
    }

}

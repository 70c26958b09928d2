/*
 * Arranges its children in a coordinator layout so that a collapsing app bar sits above a
 * scrolling view. initChildView adds each child's view in order. Only when exactly two views
 * result does it give the second a ScrollingViewBehavior and the first, which must be an
 * AppBarLayout, a FlingBehavior. setDependency picks up the tab container that canClose reads, and
 * a GameSubscribeContainer whose presence makes onInitData leave room for the bottom bar.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.appsearch.cardstore.commoncontainers.FlingBehavior;
import com.baidu.appsearch.cardstore.commoncontainers.GroupContainer;
import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.views.SlideXCloseWidget;
import com.baidu.appsearch.core.container.base.Containerable;

import java.util.List;

public class AppDetailCoordinatorContainer extends GroupContainer implements SlideXCloseWidget.ContentScrollDetector {

    /**
     * canClose reads this without a null check, so a MultiTabListContainer dependency must be
     * present before the close widget asks.
     */
    private MultiTabListContainer parentContainer;
    private GameSubscribeContainer coordinatorInfo;

    @Override
    public void setDependency(List<Containerable> dependency) {
        super.setDependency(dependency);
        // Unlike AppDetailBottomContainer, this loop does not stop early, so the last match of
        // each type wins.
        for (Containerable containerable : dependency) {
            if (containerable instanceof MultiTabListContainer) {
                parentContainer = (MultiTabListContainer) containerable;
            }
            if (containerable instanceof GameSubscribeContainer){
                coordinatorInfo = (GameSubscribeContainer)containerable;
            }
        }
    }

    @Override
    protected ViewGroup getRootView() {
        // attachToRoot is false, so the view is returned unattached, with layout params generated
        // by mParent.
        return (ViewGroup) LayoutInflater.from(getContext()).inflate(
                CardStoreResources.Layout2.coordinator_container_layout, mParent, false
        );
    }

    @Override
    protected void initChildView(Bundle savedInstanceState) {
        for (int i = 0; i < mContainerables.size(); i++) {
            Containerable containable = mContainerables.get(i);
            // Each child gets the shared bundle before its view is created. Children that return
            // null are skipped, so the count below counts only real views.
            containable.setBundle(mBundle);
            View view = containable.onCreateView(mActivity, mFragment, mRoot, savedInstanceState);
            if (view != null) {
                mRoot.addView(view);
            }
        }

        //只支持两个子节点
        if (mRoot.getChildCount() != 2) {
            // With any other number of views no behaviors are set, and the children stay plain
            // coordinator children.
            return;
        }
        // The cast relies on mRoot being a CoordinatorLayout, so addView gave its children
        // coordinator params.
        CoordinatorLayout.LayoutParams recyclerParams = (CoordinatorLayout.LayoutParams) mRoot.getChildAt(1).getLayoutParams();
        recyclerParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());

        AppBarLayout appBarLayout = (AppBarLayout) mRoot.getChildAt(0);
        if (appBarLayout == null) {
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        FlingBehavior behavior = new FlingBehavior();
        // Because canDrag always returns true, the app bar can be scrolled by dragging the bar
        // itself.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
        params.setBehavior(behavior);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Only when a GameSubscribeContainer is a dependency does the content get a bottom margin
        // equal to the bottom bar's height; other param types are left as they are.
        if(coordinatorInfo != null){
            ViewGroup.LayoutParams params  = mRoot.getLayoutParams();
            int bottomMargin = getContext().getResources().getDimensionPixelOffset(
                    CardStoreResources.Dimen.appdetail_bottom_height);
            if(params instanceof FrameLayout.LayoutParams){
                ((FrameLayout.LayoutParams) params).bottomMargin = bottomMargin;
            } else if(params instanceof RelativeLayout.LayoutParams){
                ((RelativeLayout.LayoutParams) params).bottomMargin = bottomMargin;
            }
            mRoot.setLayoutParams(params);
        }
    }
    @Override
    public boolean canClose() {
        // The slide-to-close gesture is allowed only while the first tab is shown.
        return parentContainer.getCurrentTabIndex() == 0;
    }
}

/*
 * Calls onLoadMore on every scroll-state change while the last attached child is within the final
 * three items, so one scroll can trigger it several times.
 */
package com.baidu.appsearch.core.card.base.view;

import android.support.v7.widget.RecyclerView;

/**
 * 监听滚动事件，在滚动状态变化且接近列表末尾时回调onLoadMore
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The child-count check keeps isNearEnd from calling getChildAt(-1) on an empty list.
        boolean loadmore = recyclerView.getLayoutManager().getChildCount() > 0
                && isNearEnd(recyclerView);
        if (loadmore) {
            onLoadMore(recyclerView);
        }
    }

    /**
     * 检查最后一个展示的item是否在列表最后3项以内
     */
    public boolean isNearEnd(RecyclerView recyclerView) {
        int lastVisibleItemPosition = recyclerView
                .getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        // For example, with 20 items, a last visible position of 17 gives 17 <= 17, which counts
        // as near the end.
        return totalItemCount - 3 <= lastVisibleItemPosition;
    }

    /**
     * 在列表接近末尾时进行回调
     */
    public abstract void onLoadMore(RecyclerView recyclerView);
}

package com.baidu.appsearch.core.card.base.view;

import android.support.annotation.Keep;

/**
 * 上拉加载更多监听器，在上拉时，监听器会被调用，调用方可做加载更多的处理
 */
@Keep
public interface OnLoadMoreListener {

    /**
     * 上拉加载更多的处理
     */
    void onLoadMore();
}

package com.baidu.appsearch.core.card.base.view;

import android.support.annotation.Keep;

/**
 * 下拉刷新监听器，用于在进入刷新状态时被调用
 */
@Keep
public interface OnPullToRefreshListener {

    /**
     * 下拉刷新时的处理
     */
    void onRefresh();

}

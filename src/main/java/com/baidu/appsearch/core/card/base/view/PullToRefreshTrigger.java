package com.baidu.appsearch.core.card.base.view;

import android.support.annotation.Keep;

/**
 * 下拉刷新的触发器，需要实现一些回调方法，用于给刷新控件控制下拉刷新过程中的样式变化
 */
@Keep
public interface PullToRefreshTrigger {

    /**
     * 默认状态的高度
     *
     * @return 默认高度 px
     */
    int getDefaultStatusHeight();

    /**
     * 负责接管非刷新状态的样式设计
     */
    void onReset();

    /**
     * 刷新状态的高度
     *
     * @return 刷新状态的高度 px
     */
    int getRefreshingStatusHeight();

    /**
     * 开启刷新状态时的回调
     */
    void onStart(boolean fromStatus, int toStatus, int current);

    /**
     * 移动过程中的回调
     */
    void onMove(boolean up, boolean refresh, int current, int distance);

    /**
     * 完成刷新时的回调
     */
    void onComplete();

    /**
     * 进入刷新时的回调
     */
    void onRefresh();

    /**
     * 释放
     */
    void onRelease();

    /**
     * 切换至刷新状态
     */
    boolean switchReleaseToRefresh(int refresh);

    /**
     * 刷新失败的回调
     */
    void onRefreshFailed();
}

package com.baidu.appsearch.cardstore.views.loading;

/**
 * 加载更多失败后点击重试的回调
 */
public interface OnRetryListener {
    /**
     * Called from the error view's click, and only while the footer is in state 2.
     */
    void onRetry();
}

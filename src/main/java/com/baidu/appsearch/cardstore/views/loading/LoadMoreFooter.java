package com.baidu.appsearch.cardstore.views.loading;

/**
 * 列表底部加载更多的状态：0 空闲，1 加载中，2 失败，3 到底，4 隐藏
 */
public interface LoadMoreFooter {

    /**
     * Returns one of the five codes listed above; isIdle compares against 0, the idle code.
     */
    int getState();

    void setState(int state);

    void setOnRetryListener(OnRetryListener listener);

    /**
     * @return 是否可以（重新）加载，加载中时为false
     */
    boolean canRetry();

    void setIdle();

    void setLoading();

    void setError();

    void setTheEnd();

    void hide();

    /**
     * These defaults only forward, so overriding setLoading, setTheEnd or setIdle changes them
     * too.
     */
    default void showLoading() {
        setLoading();
    }

    default void showNoMore() {
        setTheEnd();
    }

    default void showNoMoreData() {
        setTheEnd();
    }

    default void showNormal() {
        setIdle();
    }

    default void resetToIdle() {
        setIdle();
    }

    default boolean isIdle() {
        return getState() == 0;
    }
}

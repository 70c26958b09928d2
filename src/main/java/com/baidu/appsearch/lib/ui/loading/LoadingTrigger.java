/*
 * Contract for page status overlays: four int states, a listener told of state changes, retry
 * wiring, and the request callbacks onRequest, onEmpty, onSuccess and onFailed that move between
 * states.
 */
package com.baidu.appsearch.lib.ui.loading;

import android.support.annotation.Keep;

@Keep
public interface LoadingTrigger {
    int NONE = 0;// 非发起请求过程
    int LOADING = 1;// 发起请求过程 & 正在加载
    int FAIL = 2;// 发起请求过程 & 失败
    int EMPTY = 3; // 发起请求过程 & 空内容提示

    interface StateListener {
        void onStateChanged(int state);
    }

    void setLoadingTriggerListener(StateListener listener);

    int getState();

    void setState(int state);

    void setRetryable(Retryable retryable);

    /**
     * 设置空内容页面是否带失败重试按钮
     */
    void setShowRetryBtn(boolean show);

    void onRequest();

    void onEmpty();

    void onSuccess();

    void onFailed(int errorCode);

}

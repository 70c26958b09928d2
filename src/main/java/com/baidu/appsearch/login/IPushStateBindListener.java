package com.baidu.appsearch.login;

import android.support.annotation.Keep;

/**
 * 监听单pass绑定状态
 */
@Keep
public interface IPushStateBindListener {
    /**
     * 单pass绑定状态通知
     *
     * @param state 绑定结果
     */
    void onBind(boolean state);
}

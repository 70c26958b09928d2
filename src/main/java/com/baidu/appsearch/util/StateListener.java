package com.baidu.appsearch.util;

/**
 * 变化监听
 *
 */
public interface StateListener {

    /**
     * 变化监听
     *
     * @param state 状态
     */
    public void onStateChanged(int state);
}

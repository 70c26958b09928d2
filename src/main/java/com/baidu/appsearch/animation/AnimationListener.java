/*
 * Callback that FlightAnimation invokes after its launch animation has ended.
 */
package com.baidu.appsearch.animation;

public interface AnimationListener {
    /**
     * 动画结束时回调
     */
    void onFinished();
}

/*
 * Callback exposed as pushstatebindlistener, receiving whether push state is bound.
 */
package com.baidu.appsearch.provider;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallBack;

/**
 * push state bind callback
 *
 */
@Keep
@CallBack("pushstatebindlistener")
public interface IPushStateBindListener {
    public void onBind(boolean isBind);
}

/*
 * Listener with one method that receives whether the push state is bound.
 */
package com.baidu.appsearch.appdistribute.caller;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallbackParam;

@CallbackParam("pushstatebindlistener")
@Keep
public interface IPushStateBindListener {
    void onBind(boolean isBind);
}

/*
 * Cross-module callback that reports, as a single boolean, whether the push-state binding is in
 * place.
 */
package com.baidu.appsearch.cardstore.caller;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallbackParam;

@CallbackParam("pushstatebindlistener")
@Keep
public interface IPushStateBindListener {
    void onBind(boolean bind);
}

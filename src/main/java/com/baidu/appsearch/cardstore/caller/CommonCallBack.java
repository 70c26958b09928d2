/*
 * Generic callback passed to another module: S types the success payload and F the failure detail,
 * and onFailed also carries a message and a boxed Integer code.
 */
package com.baidu.appsearch.cardstore.caller;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallbackParam;

/**
 *
 * 此类用于innermodule 调appsearch
 *
 * interface中的方法名字和参数个数，参数必须和实际一致,
 * interface中的方法用来处理相应appsearch的回调
 *
 */
@CallbackParam("pcentercallback")
@Keep
public interface CommonCallBack<S,F> {
    void onSuccess(S result);
    void onFailed(String message, Integer code, F t);
}

/*
 * Generic success and failure callback: onSuccess gets a result of type S, onFailed a message, an
 * Integer code and an extra of type F.
 */
package com.baidu.appsearch.appdistribute.caller;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallbackParam;

@CallbackParam("pcentercallback")
@Keep
public interface CommonCallBack<S, F> {
    /**
     * 成功与失败回调,S/F为自定义输出类型
     * @param message 错误信息
     * @param code 错误码
     */
    void onSuccess(S result);
    void onFailed(String message, Integer code, F extra);

}

/*
 * Generic callback exposed as pcentercallback: success carries an S, failure a message, number and
 * F extra.
 */
package com.baidu.appsearch.provider;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallBack;

/**
 * 通用回调接口
 *
 */
@Keep
@CallBack("pcentercallback")
public interface CommonCallBack<S, F> {
    public void onSuccess(S result);

    public void onFailed(String errrorMsg, Integer errorNo, F extra);
}

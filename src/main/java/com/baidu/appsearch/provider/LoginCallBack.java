/*
 * Login-state callback exposed as loginlistener; Login's proxy turns a null source into an empty
 * string.
 */
package com.baidu.appsearch.provider;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallBack;

/**
 * 登录或登出后回调
 *
 */
@Keep
@CallBack("loginlistener")
public interface LoginCallBack {
    public void login(String source, Integer state);
}

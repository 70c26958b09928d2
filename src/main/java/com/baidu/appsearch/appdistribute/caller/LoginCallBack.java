package com.baidu.appsearch.appdistribute.caller;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallbackParam;

/**
 * Callback keyed "loginlistener"; uiFrom names the page the login started from and is boxed, so it
 * may be null.
 */
@CallbackParam("loginlistener")
@Keep
public interface LoginCallBack {
    /**
     * 登入回调
     * @param status 登入状态
     * @param uiFrom 登入来源页面
     */
    void login(String status, Integer uiFrom);
}

/*
 * Callback exposed as loginoutlistener; Login's wrapper passes an empty JSONObject instead of null
 * account data.
 */
package com.baidu.appsearch.provider;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallBack;

import org.json.JSONObject;

/**
 * login logout callback
 *
 */
@Keep
@CallBack("loginoutlistener")
public interface LogInOutCallBack {
    public void login(JSONObject loginInfo);
    public void logout(JSONObject loginInfo);
}

/*
 * Listener passed to Login.addOnLogInOutListener; sign-in and sign-out events both deliver their
 * details as a JSONObject.
 */
package com.baidu.appsearch.cardstore.caller;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallbackParam;

import org.json.JSONObject;

@CallbackParam("loginoutlistener")
@Keep
public interface LogInOutCallBack {
    void login(JSONObject json);
    void logout(JSONObject json);
}

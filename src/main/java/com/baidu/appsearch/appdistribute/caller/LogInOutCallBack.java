/*
 * Listener told of login and of logout, each with a JSONObject; Login.addOnLogInOutListener and
 * removeOnLogInOutListener attach and detach it.
 */
package com.baidu.appsearch.appdistribute.caller;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallbackParam;

import org.json.JSONObject;

@CallbackParam("loginoutlistener")
@Keep
public interface LogInOutCallBack {

        /**
        * 登入成功回调
        * */
        void login(JSONObject json);
        /**
         * 登出回调
         * */
        void logout(JSONObject json);

}

/*
 * Declares what an account backend must provide, each call given a Context: starting login and
 * logout, reporting login state, registering an SsoHandle for callbacks, and returning profile
 * values such as name, cookie, uid, avatar and token.
 */
package com.baidu.sumeru.sso.plus.account;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.appsearch.login.LoginMarker;

public interface SsoAccountProvider {

    public void login(Context context, LoginMarker marker);

    public boolean isLogin(Context context);

    public void loginWithCallback(Context context, LoginMarker marker);

    public void logout(Context context);

    public void registerCallback(Context context, SsoHandle handle);

    public String getDisplayName(Context context);

    public String getCookie(Context context);

    public String getUid(Context context);

    public Bitmap getAvatar(Context context);

    public String getToken(Context context);
}

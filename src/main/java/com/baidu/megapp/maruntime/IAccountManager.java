/*
 * Declares the account operations the runtime exposes: login state, user identifiers and several
 * tokens as strings, avatar and binding calls that take a callback, and listener registration for
 * login changes. LoginStatusListener receives a type string and the new login state.
 */
package com.baidu.megapp.maruntime;

import android.content.Context;

public interface IAccountManager {

    public static abstract class LoginStatusListener {

        public abstract void onLoginStatusChanged(String type, boolean isLogin);

    }

    public boolean isLogin();

    public String getDisplayName();

    public String getUserId();

    /**
     * 获取91用户ID
     *
     */
    public String get91UserId();

    /**
     * 获取91access token
     *
     */
    public String get91AccessToken();

    /**
     * 获取91sessionId
     */
    public String get91SessionId();

    /**
     * 获取百度BDUSS
     */
    public String getBDUSS();

    /**
     * 获取百度BDptoken
     */
    public String getBDptoken();

    /**
     * 获取百度 accesstoken
     */
    public String getBDAccessToken();

    /**
     * 获取头像的地址
     */
    public String getAvatarUrl(ICallback callback);

    /**
     * 获取用户名;
     */
    public String getUserName();

    /**
     * 获取用户类型
     */
    public int getUserType();

    /**
     * 绑定账户；
     */
    public void bindAccount(ICallback callback);

    /**
     * To remove a listener, pass the same instance to removeLoginStatusListener.
     */
    public void addLoginStatusListener(LoginStatusListener monitor);

    public void removeLoginStatusListener(LoginStatusListener monitor);

    /**
     * 显示账户绑定对话框
     */
    public void showAccountBindDialog(Context context);

    /**
     * Marked deprecated but still part of the interface, so every implementation must provide it.
     */
    @Deprecated
    public void logout();

    public void startLoginActivity();
}

package com.baidu.sumeru.sso.plus.login;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.appsearch.login.LoginListener;

/**
 * SSO所用的登录管理，由宿主在meta-data "meta_key_baidu_sso_login_manager" 中给出实现类
 */
public abstract class LoginManager {
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_ERROR = -1;

    public abstract boolean isLogin(Context context);

    public abstract String getBduss(Context context);

    public abstract String getUid(Context context);

    public abstract String getDisplayName(Context context);

    public abstract Bitmap getPortrait(Context context);

    public abstract String getClientId(Context context);

    public abstract void login(Context context);

    public abstract void addLoginListener(Context context, LoginListener listener);

    public abstract void removeLoginListener(Context context, LoginListener listener);

    public abstract void requestAuth(Context context, LoginCallback callback);
}

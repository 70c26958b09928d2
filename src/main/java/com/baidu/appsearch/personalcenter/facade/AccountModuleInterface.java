/*
 * Exposes account state to other modules through one shared instance. The current user and login
 * status are read from LoginManager on every call rather than cached.
 */
package com.baidu.appsearch.personalcenter.facade;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.appsearch.login.LoginInfo;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.modulemng.UriTarget;

/**
 * 个人中心外部接口
 */
@Keep
public final class AccountModuleInterface implements UriTarget {

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized AccountModuleInterface getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AccountModuleInterface(context);
        }
        return mInstance;
    }

    /**
     * Returns null when no user is logged in; getUserName follows the same rule.
     */
    public String getBDUSS() {
        LoginInfo info = LoginManager.getInstance(mContext).getCurrentUser();
        if (info != null) {
            return info.bduss;
        }
        return null;
    }

    public String getUserName() {
        LoginInfo info = LoginManager.getInstance(mContext).getCurrentUser();
        if (info != null) {
            return info.userName;
        }
        return null;
    }

    public boolean isLogin() {
        return LoginManager.getInstance(mContext).isLoggedIn();
    }

    public boolean isLoginByBaiduAccount() {
        return LoginManager.getInstance(mContext).isLoginByBaiduAccount();
    }

    private static AccountModuleInterface mInstance = null;
    private Context mContext;

    private AccountModuleInterface(Context context) {
        // Keeps the application context so the singleton does not hold on to the caller's context.
        this.mContext = context.getApplicationContext();
    }
}

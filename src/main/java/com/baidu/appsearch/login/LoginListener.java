package com.baidu.appsearch.login;

import android.os.Handler;
import android.os.Looper;

/**
 * 登录结果监听：登录模块以Message通知，what为登录结果类型
 */
public class LoginListener extends Handler {
    public static final int TYPE_LOGIN_SUCCESS = 1;
    public static final int TYPE_LOGIN_FAIL = 2;

    public LoginListener() {
        // Bound to the main looper, so login messages are handled on the UI thread, whichever
        // thread creates the listener.
        super(Looper.getMainLooper());
    }
}

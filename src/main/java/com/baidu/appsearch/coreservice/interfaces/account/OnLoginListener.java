package com.baidu.appsearch.coreservice.interfaces.account;

import android.support.annotation.Keep;

/**
 * 登录状态监听接口
 */
@Keep
public interface OnLoginListener {

    /**
     * 登录成功
     */
    void login(PassportInfo userInfo);

    /**
     * 注销
     */
    void logout(PassportInfo userInfo);

    /**
     * 通信失败
     */
    void onFailed();

}

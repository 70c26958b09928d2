package com.baidu.sumeru.sso.plus.login;

/**
 * 授权请求结果，type为LoginManager.TYPE_SUCCESS或TYPE_ERROR
 */
public interface LoginCallback {
    /**
     * msg is null on error. On success its type depends on the request.
     */
    void handleMessage(int type, Object msg);
}

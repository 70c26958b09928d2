package com.baidu.appsearch.auth;

/**
 * 认证请求的回调
 */
public interface ResponseCallback {

    /**
     * @param errno 错误码，0为成功
     * @param resultMsg 错误信息
     * @param result 服务端返回的结果
     */
    void onResponse(int errno, String resultMsg, String result);
}

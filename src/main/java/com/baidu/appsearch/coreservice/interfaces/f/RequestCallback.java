package com.baidu.appsearch.coreservice.interfaces.f;

/**
 * Single-method interface, so a lambda can stand in where the language level allows.
 */
public interface RequestCallback {

    /**
     * 请求返回
     *
     * @param what int值,业务线使用
     * @param requestUrl 请求的url
     * @param response 服务端返回的字符串
     */
    void onResponse(int what, String requestUrl, String response);

}

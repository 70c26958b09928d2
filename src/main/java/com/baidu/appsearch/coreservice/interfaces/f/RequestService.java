package com.baidu.appsearch.coreservice.interfaces.f;

/**
 * 给业务线提供的http相关服务
 */

public interface RequestService {

    /**
     * requestBuizId identifies the calling business line; the response arrives through the
     * callback.
     */
    void request(int requestBuizId, String url, RequestCallback callback);

    /**
     * proportion is a boxed Double and so may be passed as null.
     */
    void requestWithParams(
            final int requestBuizId,
            final String url,
            final String reqName,
            final String urlParams,
            final Double proportion,
            final String postStr,
            final RequestCallback callback);

}

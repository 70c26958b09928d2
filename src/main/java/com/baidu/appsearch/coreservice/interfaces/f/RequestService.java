package com.baidu.appsearch.coreservice.interfaces.f;

/**
 * 给业务线提供的支付服务
 */

public interface RequestService {

    /**
     * 获取支付用户信息，结果通过回调返回
     */
    void getPaymentUser(int requestBuizId, String url, RequestCallback callback);

    /**
     * 发起支付；price是Double，可以传null
     */
    void sendPayment(
            final int requestBuizId,
            final String url,
            final String reqName,
            final String urlParams,
            final Double proportion,
            final String postStr,
            final RequestCallback callback);

}

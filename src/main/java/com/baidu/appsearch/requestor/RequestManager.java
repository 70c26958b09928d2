package com.baidu.appsearch.requestor;

import android.text.TextUtils;

import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.requestor.http.RequestFactory;

/**
 * 管理网络请求
 */
public final class RequestManager {
    /**
     * Lazily created with double-checked locking. The field is not volatile.
     */
    private static RequestManager sManager;
    private boolean enabled = true;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (sManager == null) {
            synchronized (RequestManager.class) {
                if (sManager == null) {
                    sManager = new RequestManager();
                }
            }
        }
        return sManager;
    }

    /**
     * The five requestTypeX methods differ only in which builder RequestFactory supplies.
     */
    public void requestTypeOne(NetRequest httpConfig, ResponseListener listener) {
        if (validateRequest(httpConfig, listener)) return;
        RequestFactory
                .getInstance()
                .newTypeOneBuilder()
                .setRequest(httpConfig)
                .build()
                .execute(listener);
    }

    public void requestTypeTwo(NetRequest httpConfig, ResponseListener listener) {
        if (validateRequest(httpConfig, listener)) return;
        RequestFactory
                .getInstance()
                .newTypeTwoBuilder()
                .setRequest(httpConfig)
                .build()
                .execute(listener);
    }

    public void requestTypeThree(NetRequest httpConfig, ResponseListener listener) {
        if (validateRequest(httpConfig, listener)) return;
        RequestFactory
                .getInstance()
                .newTypeThreeBuilder()
                .setRequest(httpConfig)
                .build()
                .execute(listener);
    }

    public void requestTypeFour(NetRequest httpConfig, ResponseListener listener) {
        if (validateRequest(httpConfig, listener)) return;
        RequestFactory
                .getInstance()
                .newTypeFourBuilder()
                .setRequest(httpConfig)
                .build()
                .execute(listener);
    }

    public void requestTypeFive(NetRequest httpConfig, ResponseListener listener) {
        if (validateRequest(httpConfig, listener)) return;
        RequestFactory
                .getInstance()
                .newTypeFiveBuilder()
                .setRequest(httpConfig)
                .build()
                .execute(listener);
    }

    /**
     * Returns true when the request must be dropped. When disabled, the request is dropped
     * silently and the listener is not told. A null config or empty URL gets code -2 instead.
     */
    private boolean validateRequest(NetRequest httpConfig, ResponseListener listener) {
        if (!enabled) {
            return true;
        } else if (httpConfig == null || TextUtils.isEmpty(httpConfig.getUrl())) {
            if(listener != null)
            listener.onFailure(-2, "httpConfig is null or 请求url为空");
            return true;
        }
        return false;
    }

    public void cancelAll() {
        RequestFactory.getInstance().cancelAll();
    }
}

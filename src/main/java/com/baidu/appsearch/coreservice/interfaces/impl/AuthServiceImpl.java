/*
 * Adapts the RequestService interface to LoginManager2 as a singleton that holds the application
 * context from its first getInstance call; both request methods forward every argument and wrap
 * the caller's callback in a ResponseCallback.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;

import com.baidu.appsearch.auth.ResponseCallback;
import com.baidu.appsearch.coreservice.interfaces.f.RequestCallback;
import com.baidu.appsearch.coreservice.interfaces.f.RequestService;
import com.baidu.appsearch.login.LoginManager2;

/**
 * Passes pay requests through to LoginManager and relays the response unchanged.
 */
public final class AuthServiceImpl implements RequestService {
    /**
     * Built on the first getInstance call; the context passed to later calls is not used.
     */
    private static AuthServiceImpl instance;
    private Context context;

    private AuthServiceImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AuthServiceImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AuthServiceImpl(context);
        }

        return instance;
    }

    @Override
    public void getPaymentUser(int type, String url, RequestCallback callback) {
        LoginManager2.getInstance(this.context).queryUser(type, url, new ResponseCallback() {
            @Override
            public void onResponse(int errno, String resultMsg, String result) {
                // A null callback is allowed: the request is still sent, and its response is
                // discarded.
                if (callback != null) {
                    callback.onResponse(errno, resultMsg, result);
                }
            }
        });
    }

    @Override
    public void sendPayment(int type, String url, String params, String signature, Double version, String cardItem,
                                  RequestCallback callback) {
        // All payment arguments, including a possibly null Double version, are handed on
        // unchanged; the result reaches the caller only through the callback.
        LoginManager2.getInstance(this.context).pay(type, url, params, signature, version, cardItem,
                new ResponseCallback() {
            @Override
            public void onResponse(int errno, String resultMsg, String result) {
                if (callback != null) {
                    callback.onResponse(errno, resultMsg, result);
                }
            }
        });
    }
}

package com.baidu.appsearch.requestor;

import android.content.Context;

import com.baidu.appsearch.requestor.http.HttpDnsResolver;
import com.baidu.appsearch.requestor.http.RequestFactory;

/**
 * 网络请求的初始化：在后台线程里准备域名解析和共用的OkHttpClient，避免首个请求时在调用线程上创建
 */
public final class RequestorManager {

    private static RequestorManager sInstance;

    private RequestorManager() {
    }

    public static synchronized RequestorManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestorManager();
        }
        return sInstance;
    }

    /**
     * Uses the application context so no Activity is held by the resolver.
     */
    public void init(Context context) {
        HttpDnsResolver.getInstance(context.getApplicationContext());
        RequestFactory.getInstance();
    }
}

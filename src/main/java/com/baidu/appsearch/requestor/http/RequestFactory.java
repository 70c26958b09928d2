/*
 * Owns the app's one OkHttpClient and hands out request builders. getInstance creates the factory
 * once, using double-checked locking. The constructor builds the client with 30 s connect, read
 * and write timeouts and two interceptors. It also installs the HttpDnsResolver for lookups and
 * one TimingEventListener, which times every call. cancelAll and flushStatistics act on that
 * shared state, and each builder method returns a fresh builder of the type named in its return
 * type.
 */
package com.baidu.appsearch.requestor.http;

import java.util.concurrent.TimeUnit;

import com.baidu.appsearch.AppContext;
import com.baidu.appsearch.requestor.http.interceptor.ExceptionWrapInterceptor;
import com.baidu.appsearch.requestor.http.interceptor.SignInterceptor;
import com.baidu.appsearch.requestor.request.BytesRequest;
import com.baidu.appsearch.requestor.request.FormRequest;
import com.baidu.appsearch.requestor.request.GetRequest;
import com.baidu.appsearch.requestor.request.MultipartRequest;
import com.baidu.appsearch.requestor.request.ParamRequest;

import okhttp3.OkHttpClient;

public final class RequestFactory {

    private static RequestFactory instance;

    private OkHttpClient client;

    private RequestFactory() {
        initClient();
    }

    public static RequestFactory getInstance() {
        if (instance == null) {
            // The lock is taken only while instance is null, and the second check stops two
            // threads that both passed the first check from each creating a factory.
            synchronized (RequestFactory.class) {
                if (instance == null) {
                    instance = new RequestFactory();
                }
            }
        }
        return instance;
    }

    private void initClient() {
        // Runs once per factory, and the factory itself is created once, so all callers share the
        // same client, connection pool and dispatcher.
        if (client == null) {
            // Application interceptors run in the order they are added, so
            // ExceptionWrapInterceptor sees each call before SignInterceptor does.
            client = new OkHttpClient.Builder()
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000, TimeUnit.MILLISECONDS)
                    .addInterceptor(new ExceptionWrapInterceptor())
                    .addInterceptor(new SignInterceptor())
                    .dns(HttpDnsResolver.getInstance(AppContext.getContext()))
                    .eventListener(new TimingEventListener())
                    .build();
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void cancelAll() {
        // Cancels every queued and running call on the shared client, including those started by
        // other callers.
        client.dispatcher().cancelAll();
    }

    public void flushStatistics() {
        MainHandler.flush();
    }

    public GetRequest.GetBuilder newRequestBuilder() {
        return new GetRequest.GetBuilder();
    }

    public FormRequest.FormBuilder newGetBuilder() {
        return new FormRequest.FormBuilder();
    }

    public BytesRequest.BytesBuilder newDeleteBuilder() {
        return new BytesRequest.BytesBuilder();
    }

    public MultipartRequest.MultipartBuilder newHeadBuilder() {
        return new MultipartRequest.MultipartBuilder();
    }

    public ParamRequest.ParamBuilder newUploadBuilder() {
        return new ParamRequest.ParamBuilder();
    }

}

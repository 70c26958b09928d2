/*
 * A singleton front end that hands NetRequest configurations to builders from RequestFactory and
 * runs them with a ResponseListener. Every entry point first calls validateRequest. While the
 * manager is disabled, validateRequest drops requests silently; when the config or URL is missing,
 * it reports an error. The numbered methods each use a fixed builder. startRequest picks a builder
 * from the request's files, body and query parameters and records the executor in running, so
 * cancelRequest or pauseRequest can stop it later.
 */
package com.baidu.appsearch.requestor;

import android.text.TextUtils;

import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.requestor.http.RequestExecutor;
import com.baidu.appsearch.requestor.http.RequestFactory;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 管理网络请求
 */
public final class RequestManager {
    private static RequestManager sManager;
    /**
     * While false, every request is dropped without calling the listener.
     */
    private boolean enabled = true;
    /** startRequest发起的请求，供pauseRequest/cancelRequest取消 */
    private final Map<NetRequest, RequestExecutor> running =
            Collections.synchronizedMap(new WeakHashMap<NetRequest, RequestExecutor>());

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        // Creates the single instance lazily, taking the lock only while none exists yet.
        if (sManager == null) {
            synchronized (RequestManager.class) {
                if (sManager == null) {
                    sManager = new RequestManager();
                }
            }
        }
        return sManager;
    }

    public void requestTypeOne(NetRequest httpConfig, ResponseListener listener) {
        if (validateRequest(httpConfig, listener)) return;
        // The builder's execute() returns a RequestExecutor, and its execute(listener) starts the
        // call.
        RequestFactory
                .getInstance()
                .newRequestBuilder()
                .setRequestor(httpConfig)
                .execute()
                .execute(listener);
    }

    public void requestTypeTwo(NetRequest httpConfig, ResponseListener listener) {
        if (validateRequest(httpConfig, listener)) return;
        RequestFactory
                .getInstance()
                .newGetBuilder()
                .setRequestor(httpConfig)
                .execute()
                .execute(listener);
    }

    public void requestTypeThree(NetRequest httpConfig, ResponseListener listener) {
        if (validateRequest(httpConfig, listener)) return;
        RequestFactory
                .getInstance()
                .newDeleteBuilder()
                .setRequestor(httpConfig)
                .execute()
                .execute(listener);
    }

    public void requestTypeFour(NetRequest httpConfig, ResponseListener listener) {
        if (validateRequest(httpConfig, listener)) return;
        RequestFactory
                .getInstance()
                .newDeleteBuilder()
                .setRequestor(httpConfig)
                .execute()
                .execute(listener);
    }

    public void requestTypeFive(NetRequest httpConfig, ResponseListener listener) {
        if (validateRequest(httpConfig, listener)) return;
        RequestFactory
                .getInstance()
                .newUploadBuilder()
                .setRequestor(httpConfig)
                .execute()
                .execute(listener);
    }

    private boolean validateRequest(NetRequest httpConfig, ResponseListener listener) {
        // A return of true means stop. For example, a null config calls listener.onError(-2, ...)
        // and returns true, so the caller returns.
        if (!enabled) {
            return true;
        } else if (httpConfig == null || TextUtils.isEmpty(httpConfig.getUrl())) {
            if(listener != null)
            listener.onError(-2, "httpConfig is null or 请求url为空");
            return true;
        }
        return false;
    }

    /**
     * 按请求内容选择请求方式：有文件时multipart上传，有body时发送字节，有参数时表单POST，否则GET。
     * 进行中的请求可以用pauseRequest/cancelRequest停止。
     */
    public void startRequest(NetRequest httpConfig, ResponseListener listener) {
        if (validateRequest(httpConfig, listener)) return;
        RequestExecutor executor;
        // The checks run in order, so a request that has both files and a body takes the file
        // branch.
        if (httpConfig.getFiles() != null && !httpConfig.getFiles().isEmpty()) {
            executor = RequestFactory.getInstance().newHeadBuilder().setRequestor(httpConfig).execute();
        } else if (httpConfig.getBodyBytes() != null) {
            executor = RequestFactory.getInstance().newDeleteBuilder().setRequestor(httpConfig).execute();
        } else if (httpConfig.getQueryParams() != null && !httpConfig.getQueryParams().isEmpty()) {
            executor = RequestFactory.getInstance().newGetBuilder().setRequestor(httpConfig).execute();
        } else {
            executor = RequestFactory.getInstance().newRequestBuilder().setRequestor(httpConfig).execute();
        }
        // The executor is registered before execution so a cancel issued during the call can find
        // it. The weak keys let entries drop out once a NetRequest is no longer reachable.
        running.put(httpConfig, executor);
        executor.execute(listener);
    }

    /**
     * http传输不能续传，暂停即停止这个请求
     */
    public void pauseRequest(NetRequest httpConfig, ResponseListener listener) {
        cancelRequest(httpConfig, listener);
    }

    public void cancelRequest(NetRequest httpConfig, ResponseListener listener) {
        // Removing the entry first means each executor is cancelled at most once through this map.
        // Unknown or already-cancelled requests are ignored.
        RequestExecutor executor = running.remove(httpConfig);
        if (executor != null) {
            executor.cancel();
        }
    }

    public void cancelAll() {
        // Delegates to the factory; entries in running are left in the map.
        RequestFactory.getInstance().cancelAll();
    }
}

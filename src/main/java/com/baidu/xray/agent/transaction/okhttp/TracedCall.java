/*
 * Wraps an OkHttp Call so each request is timed and its failures are recorded as "er" records
 * through RecordCache. The constructor copies the caller's client with a DnsInterceptor that
 * shares this call's TransactionState, adds tracing headers to the request, and creates the
 * delegate call that every Call method forwards to. execute and enqueue reset the start time when
 * the request is actually dispatched, and failures on either path measure elapsed time from it:
 * execute through recordFailure, enqueue through TracedCallback.
 */
package com.baidu.xray.agent.transaction.okhttp;

import com.baidu.xray.agent.collector.NetworkUtil;
import com.baidu.xray.agent.transaction.ErrorCodeResolver;
import com.baidu.xray.agent.transaction.RecordCache;
import com.baidu.xray.agent.transaction.TransactionState;
import com.baidu.xray.agent.util.Logger;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TracedCall implements Call {

    private Call delegate;
    private TransactionState state = new TransactionState();
    private Request request;
    private OkHttpClient originalClient;
    private Request originalRequest;

    public TracedCall(OkHttpClient original, Request request) {
        Logger.debug("^^ 注入Ok框架成功！");
        this.originalClient = original;
        this.originalRequest = request;
        final long startTime = System.currentTimeMillis();
        state.setTimestamp(startTime);

        DnsInterceptor dnsInterceptor = new DnsInterceptor(state);
        OkHttpClient client = original.newBuilder().addInterceptor(dnsInterceptor).build();
        this.request = buildRequest(request, startTime, dnsInterceptor.getDnsTime());
        delegate = client.newCall(this.request);

    }

    /**
     * Records the request URL on state before the headers are added. A null request yields null.
     */
    private Request buildRequest(Request request, long startTime, int dnsTime) {
        if (request == null) {
            return null;
        }

        state.setUrl(request.url().url().toString());

        Request.Builder builder = request.newBuilder();
        builder.addHeader("XRAY-TRACEID", UUID.randomUUID().toString());
        builder.addHeader("XRAY-REQ-FUNC-ST-DNS", "okHttp" + ";" + startTime + ";" + dnsTime);
        return builder.build();
    }

    private void recordFailure(Exception ex) {
        if (!NetworkUtil.isConnected()) {
            return;
        }

        // Elapsed time runs from the timestamp set in execute. Both this and the record are
        // skipped while the device is offline.
        state.setResponseTimeLong(System.currentTimeMillis() - state.getTimeStamp());
        ErrorCodeResolver.resolveErrorCode(state, ex);

        if (!state.isSaved()) {
            state.setSaved(true);
            RecordCache.insertCache(state, "er");
        }
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public okio.Timeout timeout() {
        return delegate.timeout();
    }

    /**
     * Because it starts from the caller's untraced client and request, the clone gets its own
     * state, trace id and interceptor.
     */
    @Override
    public Call clone() {
        // Returns a new traced call built from the same client and request.
        return new TracedCall(originalClient, originalRequest);
    }

    @Override
    public void enqueue(Callback responseCallback) {
        state.setTimestamp(System.currentTimeMillis());
        delegate.enqueue(new TracedCallback(responseCallback, state));
    }

    @Override
    public Response execute() throws IOException {
        state.setThreadId(Thread.currentThread().getId());
        state.setTimestamp(System.currentTimeMillis());

        try {
            return delegate.execute();
        } catch (IOException e) {
            recordFailure(e);
            throw e;
        }
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    /**
     * Returns the delegate's request, which carries the added tracing headers, rather than the
     * request passed to the constructor.
     */
    @Override
    public Request request() {
        return delegate.request();
    }
}

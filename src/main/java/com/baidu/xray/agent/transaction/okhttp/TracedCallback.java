/*
 * Wraps the caller's OkHttp callback for an enqueued TracedCall. On failure it fills the shared
 * TransactionState with thread, elapsed time and error details, caches it once as an "er" record,
 * then forwards the failure. Responses are forwarded without recording.
 */
package com.baidu.xray.agent.transaction.okhttp;

import com.baidu.xray.agent.transaction.ErrorCodeResolver;
import com.baidu.xray.agent.transaction.RecordCache;
import com.baidu.xray.agent.transaction.TransactionState;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TracedCallback implements Callback {

    private Callback callback;
    private TransactionState state;

    public TracedCallback(Callback callback, TransactionState state) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        state.setThreadId(Thread.currentThread().getId());
        state.setResponseTimeLong(System.currentTimeMillis() - state.getTimeStamp());
        ErrorCodeResolver.resolveErrorCode(state, e);

        if (!state.isSaved()) {
            state.setSaved(true);
            RecordCache.insertCache(state, "er");
        }

        // The caller's callback runs after the record is queued, so an exception it throws cannot
        // prevent the recording.
        callback.onFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        callback.onResponse(call, response);
    }
}

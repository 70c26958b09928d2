package com.baidu.pass.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 请求结果回调，在构造时给定的Looper上执行
 */
public class HttpResponseHandler {
    private final Handler handler;

    public HttpResponseHandler(Looper looper) {
        // Every callback is posted to this looper. If it never loops, no callback runs.
        handler = new Handler(looper);
    }

    protected void onStart() {
    }

    protected void onFinish() {
    }

    protected void onSuccess(int code, String response) {
    }

    protected void onFailure(Throwable error, String content) {
    }

    void sendStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    void sendResult(final int code, final String response, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only a 2xx status with no exception counts as success. Redirects and 4xx/5xx go
                // to onFailure with the body.
                if (error == null && code >= 200 && code < 300) {
                    onSuccess(code, response);
                } else {
                    onFailure(error, response);
                }
                // onFinish runs after either outcome.
                onFinish();
            }
        });
    }
}

package com.baidu.appsearch.requestor;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 网络请求结果回调。RequestExecutor 只调用 onSuccess / onError，
 * 调用方按各自的叫法覆写失败回调（onFailed、onFailure、onFail）或成功回调（onResponse），
 * 默认实现把结果转给这些叫法。
 */
public abstract class ResponseListener {

    /**
     * onSuccess forwards to onResponse; override either one, not both.
     */
    public void onSuccess(int statusCode, String response) {
        onResponse(statusCode, response);
    }

    public void onResponse(int statusCode, String response) {
    }

    /**
     * All three failure names are called for every error. Overriding more than one of them handles
     * each failure several times.
     */
    public void onError(int statusCode, String error) {
        onFailed(statusCode, error);
        onFailure(statusCode, error);
        onFail(statusCode, error);
    }

    public void onFailed(int statusCode, String error) {
    }

    public void onFailure(int statusCode, String error) {
    }

    public void onFail(int statusCode, String error) {
    }

    /**
     * 返回true表示已自行读取数据流，不再回调onSuccess
     */
    public boolean handleStream(InputStream stream, long length) {
        return false;
    }

    public void onProgress(float progress, long current) {
    }

    public void onSpeedChanged(float speed, long timeLeft) {
    }

    public void onStatus(int respCode, String protocol) {
    }

    public void onRetry(int errorCode, String reason) {
    }

    public void onHeaders(int respCode, Map<String, List<String>> headers, String reason) {
    }

    public void onFinished(int statusCode, String message, String url) {
    }

    public void reportError(int errorCode, String url) {
    }
}

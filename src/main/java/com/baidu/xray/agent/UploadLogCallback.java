package com.baidu.xray.agent;

/**
 * 日志上传结果回调。
 */
public interface UploadLogCallback {
    void onSuccess();

    /**
     * error describes the failure; onSuccess carries no data.
     */
    void onFailed(String error);
}

package com.baidu.xray.agent;

/**
 * 文件上传结果回调。
 */
public interface UploadFileCallback {
    void onSuccess();

    /**
     * error describes the failure; onSuccess carries no data.
     */
    void onFailed(String error);
}

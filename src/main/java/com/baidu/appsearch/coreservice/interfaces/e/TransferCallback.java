package com.baidu.appsearch.coreservice.interfaces.e;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * This class is used to indicate transfer status, progress, and speed
 */
public abstract class TransferCallback {

    // FLOAT_INFO: progress value, LONG_INFO: total size
    public void onProgress(float progress, long total) {
    }

    // FLOAT_INFO: speed value, LONG_INFO: left time
    public void onSpeedChanged(float speed, long left) {
    }

    //int: status, String: message
    public abstract void onStatus(int status, String message);

    //int: code, String: message
    public abstract void onError(int code, String message);

    /**
     * Headers info that returned from the server after built a connection.
     * header may be **<b>null</b>** if the server didn't return header info.
     *
     */
    public void onHeaders(int status, Map<String, List<String>> headers, String requestUrl) {
    }

    /**
     * It will be invoked every time a download retry occurs, with a retry reason.
     * @param msgType retry reason.
     * @param msg retry reason.
     */
    public void onRetry(int msgType, String msg) {
    }

    /**
     * Default returns false and never reads the stream; an override that consumes the body itself
     * should return true.
     */
    public boolean handleStream(InputStream inputStream, long totalLength) {
        return false;
    }

}

package com.baidu.appsearch.basestatisticsmgr;

import java.io.IOException;
import java.io.InputStream;

/**
 * StatisticsHttpClient 的结果回调。
 */
interface HttpResponseHandler {
    /**
     * stream is the response body; an IOException while reading it propagates to the caller.
     */
    void onResponse(int statusCode, int contentLength, InputStream stream) throws IOException;

    void onError(int reason, String message);
}

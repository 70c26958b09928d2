/*
 * Wraps an OkHttp response body so that each read from its source reports the running byte total
 * and the declared length to a ResponseListener. Content type and length pass straight through
 * from the wrapped body, and the counting source is built lazily on the first source() call.
 */
package com.baidu.appsearch.requestor.http;

import com.baidu.appsearch.requestor.ResponseListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 在读取过程中回调下载进度的响应体包装
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ResponseListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ResponseListener listener)
    {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one buffer and one running total
        // instead of starting again at zero.
        if (bufferedSource == null)
        {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long readed = super.read(sink, byteCount);
                // The end-of-stream read of -1 adds nothing but still fires onProgress, so the
                // final total is reported once more; contentLength may be -1 when the size is
                // unknown.
                totalRead += (readed >= 0 ? readed : 0);
                listener.onProgress(totalRead, responseBody.contentLength());
                return readed;
            }
        };
    }
}

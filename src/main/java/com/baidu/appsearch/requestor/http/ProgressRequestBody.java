/*
 * Wraps another OkHttp RequestBody and reports upload progress. Content type and length are
 * delegated to the wrapped body. writeTo sends the bytes through a CountingSink, which keeps a
 * running byte total. After each chunk it calls the listener with that total and contentLength().
 */
package com.baidu.appsearch.requestor.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    protected RequestBody body;
    protected ProgressListener listener;
    protected CountingSink countingSink;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        long contentLength;
        try {
            contentLength = body.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            // -1 is OkHttp's value for an unknown length, and the listener then receives -1 as the
            // total.
            contentLength = -1;
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh sink for each write, so a second writeTo (for example on a retry) restarts the
        // count at 0.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        body.writeTo(bufferedSink);
        // Flushing pushes any bytes still held by the buffer through the counting sink before
        // writeTo returns; without it the last chunk could go unsent and unreported.
        bufferedSink.flush();
    }

    public interface ProgressListener {
        void onProgress(long writeLength, long totalLength);
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer buffer, long byteCount) throws IOException {
            super.write(buffer, byteCount);
            bytesWritten += byteCount;
            // contentLength() is queried again for every chunk, and listener must be non-null or
            // each write fails.
            listener.onProgress(bytesWritten, contentLength());
        }
    }
}

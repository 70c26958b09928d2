/*
 * Wraps a socket's output stream so every byte written reaches the real stream first and is then
 * copied into an OutputStreamBuffer parser that reads the outgoing HTTP request. The parser
 * reports what it finds through the StreamCallback methods here, which fill in a TransactionState
 * taken from the TransactionStateHolder: host, method and path, headers, a random id and a
 * library-type string. The state is fetched on first use and cached in a field until the parser
 * reports the request's byte count. That report stamps the sent size and end time and drops the
 * cache, so the next request on the socket fetches its own state. If feeding the parser throws,
 * the parser is replaced with BufferFormats.DISABLED while writes to the real stream go on.
 */
package com.baidu.xray.agent.socket.stream;

import android.text.TextUtils;

import com.baidu.xray.agent.socket.TransactionState;
import com.baidu.xray.agent.socket.TransactionStateHolder;
import com.baidu.xray.agent.socket.parser.BufferFormats;
import com.baidu.xray.agent.socket.parser.OutputStreamBuffer;
import com.baidu.xray.agent.socket.parser.StreamBufferFormat;
import com.baidu.xray.agent.socket.parser.StreamCallback;
import com.baidu.xray.agent.util.Logger;

import java.io.IOException;
import java.io.OutputStream;

public class RequestOutputStream extends OutputStream implements StreamCallback {
    /**
     * Request state shared by the callbacks of the current request; null until getRecord first
     * runs, and null again after onStreamBytes.
     */
    private TransactionState transaction;
    private OutputStream delegate;
    private TransactionStateHolder socket;
    /**
     * Parser fed with each written byte; starts as the parser from newStreamBuffer and may be
     * swapped through setBufferFormat, or for BufferFormats.DISABLED after a failure.
     */
    private StreamBufferFormat bufferFormat;

    public RequestOutputStream(TransactionStateHolder socket, OutputStream delegate) {
        super();
        if (socket == null) {
            throw new NullPointerException("socket was null");
        } else if (delegate == null) {
            throw new NullPointerException("output stream was null");
        } else {
            this.socket = socket;
            this.delegate = delegate;
            // Built after the socket and delegate fields are set; the new parser gets this stream
            // as its callback.
            this.bufferFormat = newStreamBuffer();
            if (this.bufferFormat == null) {
                throw new NullPointerException("parser was null");
            }
        }
    }

    /**
     * Returns the cached state or asks the holder for its current one; when the holder has none an
     * Error is thrown instead of returning null, so a caller that gets past this call always holds
     * a state.
     */
    private TransactionState getRecord() {
        if (transaction == null) {
            this.transaction = socket.getTransactionState();
        }
        if (transaction == null) {
            throw new Error("Not null assertion failed");
        }

        return transaction;
    }

    private void safeWrite(byte[] buf, int offset, int count) {
        Logger.d("XRAY-NET", "output:streamCustomWrite");
        try {
            customWrite(buf, offset, count);
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable t) {
            bufferFormat = BufferFormats.DISABLED;
            t.printStackTrace();
        }
    }

    private void customWrite(byte[] buf, int offset, int count) {
        Logger.d("XRAY-NET", "output:customWrite");
        bufferFormat.feedBytes(buf, offset, count);
    }

    @Override
    public boolean onStatusCode(int code) {
        Logger.d("XRAY-NET", "output:inStatusCode: " + code);
        return true;
    }

    @Override
    public void onStreamBytes(int count) {
        Logger.d("XRAY-NET", "output:streamBytes(int bytes): " + count);
        TransactionState tr = transaction;
        transaction = null;
        if (tr != null) {
            tr.setBytesSent(count);
            tr.setRequestEndTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onOutHost(String host) {
        Logger.d("XRAY-NET", "output:outHost(String host): " + host);
        TransactionState tr = getRecord();
        if (tr != null) {
            tr.setRequestHost(host);
        }
    }

    @Override
    public void onStreamContent(String bytes) {
        Logger.d("XRAY-NET", "output:streamContent(String content)"
                + bytes);

    }

    @Override
    public void onContentType(String contentType) {
        Logger.d("XRAY-NET", "output:contentType(String contentType): " + contentType);
    }

    @Override
    public void onTyIdRandomInt(String randomInt) {
        Logger.d("XRAY-NET", "output:setTyIdRandomInt: " + randomInt);
        TransactionState tr = getRecord();
        if (tr != null && randomInt != null) {
            tr.setRandomId(randomInt);
        }
    }

    @Override
    public void onHttpLibType(String libType) {
        Logger.d("XRAY-NET", "output:setHttpLibType(String libType): " + libType);
        TransactionState tr = getRecord();
        if (tr != null && tr != null) {
            try {
                String[] pairs = libType.split(";");
                if (pairs != null) {
                    if (pairs.length != 3) {
                        return;
                    }
                    String subStringLibType = pairs[0];
                    long subStringDnsResTime = Long.parseLong(pairs[1]);
                    int subStringProxyType = Integer.parseInt(pairs[2]);
                    tr.setHttpLibType(subStringLibType);
                    tr.setDnsResolveTime(subStringDnsResTime);
                    // The comparison ignores case, so "okhttp" also takes this branch.
                    if (subStringLibType.toUpperCase().equals("OKHTTP")) {
                        tr.setDnsTime(-1);
                    } else {
                        tr.setDnsTime(subStringProxyType);
                    }
                }
            } catch (Exception e) {
                Logger.logException("parse httplibtype error:", e);
            }
        }
    }

    @Override
    public void saveData(int byteCount, long timeStamp) {
        Logger.d("XRAY-NET", "output:inSaveData");
        onStreamBytes(byteCount);
    }

    @Override
    public void setBufferFormat(StreamBufferFormat impl) {
        Logger.d("XRAY-NET", "output:setAStreamBufferFormat");
        this.bufferFormat = impl;
    }

    /**
     * Identity comparison, so only the exact wrapped instance matches.
     */
    public boolean isDelegate(OutputStream stream) {
        return this.delegate == stream;
    }

    @Override
    public void close() throws IOException {
        try {
            delegate.close();
        } catch (IOException e) {

            Logger.e("XRAY-NET", "OutputStream close IOException!!!", e);
            throw e;
        } catch (Exception e) {

            Logger.e("XRAY-NET", "OutputStream close error!!!", e);
            throw e;
        }
    }

    @Override
    public StreamBufferFormat getBufferFormat() {
        Logger.d("XRAY-NET", "output:getAStreamBufferFormat");
        return this.bufferFormat;
    }

    @Override
    public StreamBufferFormat newStreamBuffer() {
        Logger.d("XRAY-NET", "output:newStreamBuffer");
        return new OutputStreamBuffer(this);
    }

    @Override
    public void flush() throws IOException {
        try {
            delegate.flush();
        } catch (IOException e) {

            Logger.e("XRAY-NET", "OutputStream flush IOException!!!", e);
            throw e;
        } catch (Exception e) {

            Logger.e("XRAY-NET", "OutputStream flush error!!!", e);
            throw e;
        }
    }

    @Override
    public String getRequestMethod() {
        Logger.d("XRAY-NET", "***********output:getRequestMethod()");
        TransactionState tr = getRecord();
        return tr != null ? tr.getRequestMethod() : null;
    }

    @Override
    public void onMethodPath(String methodName, String path) {
        Logger.d("XRAY-NET", "output:getMethodPath: " + methodName + "； " + "path = " + path);
        TransactionState tr = getRecord();
        tr.setRequestMethod(methodName);
        tr.setPath(path);
        socket.addTransactionState(tr);
    }

    @Override
    public void onHeaderParam(String key, String val) {
        Logger.d("XRAY-NET", "output:headerParam(String key, String value): " + key + "; " + val);
        TransactionState tr = getRecord();
        // Null or empty keys and values are skipped.
        if (tr != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
            tr.addRequestHeader(key, val);
        }
    }

    @Override
    public void write(int oneByte) {
        try {
            delegate.write(oneByte);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        try {
            bufferFormat.feedByte(oneByte);
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable t) {
            bufferFormat = BufferFormats.DISABLED;
            t.printStackTrace();
        }

    }

    @Override
    public void write(byte[] buffer) throws IOException {
        // The delegate gets the bytes before the parser, so a write failure skips parsing; the
        // null check only guards the parser feed.
        delegate.write(buffer);
        if (buffer != null) {
            safeWrite(buffer, 0, buffer.length);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        delegate.write(buffer, offset, count);
        if (buffer != null) {
            safeWrite(buffer, offset, count);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/*
 * Wraps a socket's input stream so each read returns the delegate's result unchanged while the
 * bytes read are also fed to an InputStreamBuffer parser that reads HTTP responses. The parser
 * calls back here with the status code, headers, content type and body size, which fill a
 * TransactionState built on first use from the holder's connection info. When a response's size is
 * reported, saveData completes the state with end time, reuse flag, connect time for port 443 and
 * DNS time, computes the total time and adds it to RecordCache as a TransactionRecord. packetCount
 * counts the responses handled, so a later response on the same stream gets a fresh state that is
 * attached to the socket through RecordCache. A parser failure switches to BufferFormats.DISABLED,
 * after which reads skip parsing.
 */
package com.baidu.xray.agent.socket.stream;

import android.text.TextUtils;

import com.baidu.xray.agent.socket.TransactionState;
import com.baidu.xray.agent.socket.TransactionStateHolder;
import com.baidu.xray.agent.socket.impl.ConnectionRecord;
import com.baidu.xray.agent.socket.parser.BufferFormats;
import com.baidu.xray.agent.socket.parser.InputStreamBuffer;
import com.baidu.xray.agent.socket.parser.StreamBufferFormat;
import com.baidu.xray.agent.socket.parser.StreamCallback;
import com.baidu.xray.agent.transaction.RecordCache;
import com.baidu.xray.agent.transaction.TransactionRecord;
import com.baidu.xray.agent.util.Logger;

import java.io.IOException;
import java.io.InputStream;

public class ResponseInputStream extends InputStream implements StreamCallback {
    /**
     * Last content string reported by the parser.
     */
    private String content;
    private TransactionStateHolder socket;
    private InputStream delegate;
    private StreamBufferFormat bufferFormat;
    private TransactionState transaction;
    /**
     * Number of responses passed through saveData; it rises even when saveData later decides not
     * to store the record, and from 1 on each new status line starts a fresh state.
     */
    private int packetCount;

    public ResponseInputStream(TransactionStateHolder socket, InputStream delegate) {
        super();
        if (socket == null) {
            Logger.e("XRAY-NET", "socket was null");
            throw new NullPointerException("socket was null");
        } else if (delegate == null) {
            Logger.e("XRAY-NET", "delegate was null");
            throw new NullPointerException("delegate was null");
        } else {
            this.socket = socket;
            this.delegate = delegate;
            this.bufferFormat = this.newStreamBuffer();
            this.packetCount = 0;
            if (this.bufferFormat == null) {
                throw new NullPointerException("parser was null");
            }
        }
    }

    private void updateTimeStamp(long timeStamp) {
        if (transaction != null) {
            this.transaction.setEndTime(timeStamp);
        }
    }

    private void feedParser(int i) {
        this.bufferFormat.feedByte(i);
    }

    /**
     * Same failure policy as read(): ThreadDeath passes through, any other error swaps the parser
     * for BufferFormats.DISABLED so later reads stop feeding it.
     */
    private void safeRead(byte[] buf, int offset, int count) {
        Logger.d("XRAY-NET", "input:streamCustomRead");
        try {
            this.customRead(buf, offset, count);
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable t) {
            this.bufferFormat = BufferFormats.DISABLED;
            t.printStackTrace();
            Logger.e("XRAY-NET", "异常堆栈。。。", t);
        }

    }

    private void customRead(byte[] buf, int offset, int count) {
        Logger.d("XRAY-NET", "input:customRead");
        this.bufferFormat.feedBytes(buf, offset, count);
    }

    /**
     * Created on first use from the holder's connection info and never returns null.
     */
    private TransactionState getRecord() {
        if (this.transaction == null) {
            this.transaction = new TransactionState(this.socket.getConnectionInfo());
        }

        return this.transaction;
    }

    @Override
    public boolean onStatusCode(int code) {
        Logger.d("XRAY-NET", "input:inStatusCode: " + code);
        TransactionState transactionState = getRecord();
        String url = "";
        // For a second or later response on this stream the state is replaced by a new
        // TransactionState built without connection info, so values from the earlier response are
        // not mixed in; getRecord above still runs first and creates the state for the first
        // response.
        if (this.packetCount >= 1) {
            transactionState = new TransactionState();
            this.transaction = transactionState;
        }
        if (transactionState != null) {

            transactionState.setStatusCode(code);
            transactionState.setResponseStartTime(System.currentTimeMillis());
            url = transactionState.getUrl();
        }
        Logger.d("XRAY-NET", "url = " + url);
        // True only when the state already carries a non-empty URL; an empty or null URL gives
        // false.
        return !TextUtils.isEmpty(url);
    }

    @Override
    public void onStreamBytes(int bytes) {
        Logger.d("XRAY-NET", "input:streamBytes(int bytes): " + bytes);
        // Passing -1 makes saveData keep the current time as end time instead of applying an
        // explicit timestamp.
        saveData(bytes, -1);
    }

    @Override
    public void onOutHost(String host) {
        Logger.d("XRAY-NET", "input:outHost(String host): " + host);
    }

    @Override
    public void onStreamContent(String bytes) {
        Logger.d("XRAY-NET", "input:streamContent(String content): " + bytes);
        content = bytes;
    }

    @Override
    public void onContentType(String contentType) {
        Logger.d("XRAY-NET", "input:contentType(String contentType): " + contentType);
        TransactionState transactionState = getRecord();
        if (transactionState != null) {
            Logger.d("XRAY-NET", "content-type found:" + contentType);
            // Keeps only the media type: "text/html; charset=utf-8" becomes "text/html". With no
            // ';', or a ';' at index 0, the whole string is kept.
            int idx = contentType.indexOf(";");
            transactionState.setContentType(idx > 0 && idx < contentType.length() ? contentType.substring(0, idx) : contentType);
        }
    }

    @Override
    public void onTyIdRandomInt(String randomInt) {
        Logger.d("XRAY-NET", "input:setTyIdRandomInt(String randomInt): " + randomInt);
    }

    @Override
    public void onHttpLibType(String httpLibType) {
        Logger.d("XRAY-NET", "input:setHttpLibType(String libType): " + httpLibType);
    }

    @Override
    public void saveData(int byteReceived, long timeStamp) {
        Logger.d("XRAY-NET", "input inSaveData! byteReceived = " + byteReceived + "; var2 = " + timeStamp);
        try {
            if (transaction != null) {
                // From the second response on, the state is attached to the socket in RecordCache
                // before it is filled.
                if (packetCount >= 1) {
                    RecordCache.attachTransaction(this.socket, transaction);
                }
                transaction.setEndTime(System.currentTimeMillis());
                transaction.setBytesReceived(byteReceived);
                // Counted before the early returns below, so the reuse flag is 0 only for the
                // first response and 1 for every later one, even if an earlier record was not
                // stored.
                packetCount++;
                if (packetCount == 1) {
                    transaction.setReuseFlag(0);
                } else {
                    transaction.setReuseFlag(1);
                }
                // 获取https,tcp握手时间
                int https_proxy = transaction.getProxyType();
                // With proxy type 0 the connect time comes from ConnectionRecord.records, keyed by
                // host followed by thread id, e.g. host "a.example" and thread 12 give
                // "a.example12". With no match the response is not stored; a match is marked
                // through setMatched.
                if (transaction.getPort() == 443 && https_proxy == 0) {
                    String transactionHost = transaction.getHost();
                    long transactionThreadId = socket.getThreadId();
                    Logger.d("XRAY-NET", "根据host和threadId获取TCP，host = " + transactionHost + "; threadId = " + transactionThreadId);
                    ConnectionRecord connectionRecord = ConnectionRecord.records.get(transactionHost + transactionThreadId);
                    if (connectionRecord == null) {
                        Logger.e("XRAY-NET", "no tcp event found in map!");
                        return;
                    }
                    connectionRecord.setMatched(true);
                    int tcpTime = connectionRecord.getConnectTime();
                    transaction.setTcpTime(tcpTime);
                }
                // A negative DNS time is taken from the cached DNS times instead
                if (transaction.getDnsTime() < 0) {
                    Logger.e("XRAY-NET", "ok请求的dns时间在map里面取！");
                    String key = transaction.getHost();
                    // Only hosts with a cached entry get a value; otherwise the negative DNS time
                    // stays.
                    if (RecordCache.dnsTimes.containsKey(key)) {
                        int dnsTime = RecordCache.dnsTimes.get(key);
                        transaction.setDnsTime(dnsTime);
                    }
                }
                // Only a positive timestamp overrides the end time set above; onStreamBytes passes
                // -1.
                if (timeStamp > 0) {
                    updateTimeStamp(timeStamp);
                }
                if (transaction != null) {
                    // A start time of 0 leaves the total time underivable, so the response is not
                    // stored. Otherwise the total is end minus start cast to int, e.g. start 1000
                    // and end 1350 give 350.
                    if (transaction.getTimeStamp() == 0) {
                        Logger.e("XRAY-NET", "header里的起始时间为0 ！");
                        return;
                    }
                    int totalTime = (int) (this.transaction.getEndTime() - this.transaction.getTimeStamp());
                    transaction.setTotalTime(totalTime);
                }
                Logger.d("XRAY-NET", packetCount + ":入库前网络数据如下：\n" + transaction.toString());

                String host = transaction.getHost();
                String path = transaction.getPath();
                if (host != null && path != null) {
                    if (path.contains(host) || host.contains(path)) {
                        Logger.e("XRAY-NET", "设置代理，过滤掉这部分网络请求数据");
                        return;
                    }
                    // Paths longer than 500 characters are cut to their first 500 before storing.
                    if (path.length() > 500) {
                        String subPath = path.substring(0, 500);
                        transaction.setPath(subPath);
                    }
                }
                TransactionRecord newTransaction = new TransactionRecord(transaction);
                RecordCache.addRecord(newTransaction, "nt");
            }
        } catch (Exception e) {
            Logger.e("XRAY-NET", "HttpResponseParsingInputStream error:", e);
        }
    }

    @Override
    public void setBufferFormat(StreamBufferFormat impl) {
        Logger.d("XRAY-NET", "input: setAStreamBufferFormat(AStreamBufferFormat impl)");
        this.bufferFormat = impl;
    }

    /**
     * Identity comparison, so only the exact wrapped instance matches.
     */
    public boolean isDelegate(InputStream stream) {
        return this.delegate == stream;
    }

    @Override
    public int available() throws IOException {
        return this.delegate.available();
    }

    @Override
    public void close() {
        try {
            this.bufferFormat.finish();
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            this.delegate.close();
        } catch (IOException e) {
            Logger.e("XRAY-NET", "InputStream close IOException!!!", e);
            throw sneakyThrow(e);
        } catch (Exception e) {
            Logger.e("XRAY-NET", "InputStream close error!", e);
            throw e;
        }

    }

    @Override
    public StreamBufferFormat getBufferFormat() {
        Logger.d("XRAY-NET", "input: setAStreamBufferFormat()");
        return this.bufferFormat;
    }

    @Override
    public StreamBufferFormat newStreamBuffer() {
        Logger.d("XRAY-NET", "input:newStreamBuffer()");
        return new InputStreamBuffer(this);
    }

    @Override
    public String getRequestMethod() {
        TransactionState tr = getRecord();
        String method = null;
        if (tr != null) {
            method = tr.getRequestMethod();

        }
        Logger.d("XRAY-NET", "input:getRequestMethod(): " + method);
        return method;
    }

    @Override
    public void onMethodPath(String methodName, String path) {
        Logger.d("XRAY-NET", "input:getMethodPath: " + methodName + "; " + path);
    }

    @Override
    public void mark(int readlimit) {
        delegate.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return delegate.markSupported();
    }

    @Override
    public void onHeaderParam(String key, String val) {
        Logger.d("XRAY-NET", "input:headerParam(String key, String value)");
        TransactionState tr = getRecord();
        if (tr != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
            tr.addResponseHeader(key, val);
        }

    }

    @Override
    public int read() {
        int num;
        try {
            // The delegate's result, including -1 at end of stream, goes to the parser afterwards
            // unless parsing has been disabled.
            num = this.delegate.read();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        if (this.bufferFormat != BufferFormats.DISABLED) {
            try {
                this.feedParser(num);
            } catch (ThreadDeath death) {
                throw death;
            } catch (Throwable t) {
                this.bufferFormat = BufferFormats.DISABLED;
                t.printStackTrace();
            }
        }

        return num;
    }

    @Override
    public int read(byte[] buf) {
        int num;
        try {
            num = this.delegate.read(buf);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        if (this.bufferFormat != BufferFormats.DISABLED) {
            // The delegate's return value, which is -1 at end of stream, is passed on as the
            // count.
            this.safeRead(buf, 0, num);
        }

        return num;
    }

    @Override
    public int read(byte[] buf, int offset, int count) {
        int num;
        try {
            num = this.delegate.read(buf, offset, count);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        if (this.bufferFormat != BufferFormats.DISABLED) {
            // The parser sees only the range the delegate actually filled, starting at offset.
            this.safeRead(buf, offset, num);
        }

        return num;
    }

    @Override
    public synchronized void reset() throws IOException {
        this.delegate.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return this.delegate.skip(n);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

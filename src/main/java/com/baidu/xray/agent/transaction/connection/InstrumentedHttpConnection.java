package com.baidu.xray.agent.transaction.connection;

import com.baidu.xray.agent.transaction.RecordCache;

/**
 * HttpURLConnection 的监控包装：调用转给原连接，连接失败时记一条网络错误。
 */
public final class InstrumentedHttpConnection extends java.net.HttpURLConnection {
    /**
     * All request and response state lives in the delegate. This wrapper reads only the inherited
     * url field.
     */
    private final java.net.HttpURLConnection delegate;

    public InstrumentedHttpConnection(java.net.HttpURLConnection delegate) {
        // This sets the inherited url field that recordError reads. No connection is opened here.
        super(delegate.getURL());
        this.delegate = delegate;
    }

    /** 连接失败记一条网络错误 */
    private void recordError(Exception e) {
        RecordCache.recordError(url.getHost(), url.getPort() == -1 ? url.getDefaultPort() : url.getPort(), url.getPath(), e);
    }

    @Override
    public java.lang.String getHeaderFieldKey(int index) {
        return delegate.getHeaderFieldKey(index);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public java.lang.String getHeaderField(int index) {
        return delegate.getHeaderField(index);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public void setRequestMethod(java.lang.String method) throws java.net.ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public java.lang.String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public int getResponseCode() throws java.io.IOException {
        // getResponseCode connects when needed, so connection failures can surface here even if
        // connect was never called. Each failing call records its own error, so a failed connect
        // followed by a failing getResponseCode gives two records.
        try {
            return delegate.getResponseCode();
        } catch (java.io.IOException e) {
            recordError(e);
            throw e;
        }
    }

    @Override
    public java.lang.String getResponseMessage() throws java.io.IOException {
        try {
            return delegate.getResponseMessage();
        } catch (java.io.IOException e) {
            recordError(e);
            throw e;
        }
    }

    @Override
    public long getHeaderFieldDate(java.lang.String name, long defaultValue) {
        return delegate.getHeaderFieldDate(name, defaultValue);
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    public java.security.Permission getPermission() throws java.io.IOException {
        return delegate.getPermission();
    }

    /**
     * Not wrapped, so reading the error stream never records an error.
     */
    @Override
    public java.io.InputStream getErrorStream() {
        return delegate.getErrorStream();
    }

    @Override
    public void connect() throws java.io.IOException {
        // Only connect, getResponseCode, getResponseMessage, getInputStream and getOutputStream
        // record errors. Any other IOException passes through unrecorded.
        try {
            delegate.connect();
        } catch (java.io.IOException e) {
            recordError(e);
            throw e;
        }
    }

    @Override
    public void setConnectTimeout(int timeout) {
        delegate.setConnectTimeout(timeout);
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeout) {
        delegate.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public java.net.URL getURL() {
        return delegate.getURL();
    }

    @Override
    public int getContentLength() {
        return delegate.getContentLength();
    }

    @Override
    public long getContentLengthLong() {
        return delegate.getContentLengthLong();
    }

    @Override
    public java.lang.String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public java.lang.String getContentEncoding() {
        return delegate.getContentEncoding();
    }

    @Override
    public long getExpiration() {
        return delegate.getExpiration();
    }

    @Override
    public long getDate() {
        return delegate.getDate();
    }

    @Override
    public long getLastModified() {
        return delegate.getLastModified();
    }

    @Override
    public java.lang.String getHeaderField(java.lang.String name) {
        return delegate.getHeaderField(name);
    }

    @Override
    public java.util.Map<java.lang.String, java.util.List<java.lang.String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    @Override
    public int getHeaderFieldInt(java.lang.String name, int defaultValue) {
        return delegate.getHeaderFieldInt(name, defaultValue);
    }

    @Override
    public long getHeaderFieldLong(java.lang.String name, long defaultValue) {
        return delegate.getHeaderFieldLong(name, defaultValue);
    }

    @Override
    public java.lang.Object getContent() throws java.io.IOException {
        // Failures here go to the caller without an error record.
        return delegate.getContent();
    }

    @Override
    public java.lang.Object getContent(java.lang.Class<?>[] classes) throws java.io.IOException {
        return delegate.getContent(classes);
    }

    @Override
    public java.io.InputStream getInputStream() throws java.io.IOException {
        try {
            // A status of 400 or above makes getInputStream throw, so such responses are also
            // recorded here as errors.
            return delegate.getInputStream();
        } catch (java.io.IOException e) {
            recordError(e);
            throw e;
        }
    }

    @Override
    public java.io.OutputStream getOutputStream() throws java.io.IOException {
        try {
            // getOutputStream connects when needed, so it can fail in the same ways connect does.
            return delegate.getOutputStream();
        } catch (java.io.IOException e) {
            recordError(e);
            throw e;
        }
    }

    @Override
    public java.lang.String toString() {
        // Returns the delegate's text, so logs show the wrapped connection.
        return delegate.toString();
    }

    @Override
    public void setDoInput(boolean doInput) {
        delegate.setDoInput(doInput);
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        delegate.setDoOutput(doOutput);
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public void setAllowUserInteraction(boolean allowUserInteraction) {
        delegate.setAllowUserInteraction(allowUserInteraction);
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        delegate.setUseCaches(useCaches);
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setIfModifiedSince(long ifModifiedSince) {
        delegate.setIfModifiedSince(ifModifiedSince);
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public void setDefaultUseCaches(boolean defaultUseCaches) {
        delegate.setDefaultUseCaches(defaultUseCaches);
    }

    @Override
    public void setRequestProperty(java.lang.String key, java.lang.String value) {
        // Request headers go to the delegate, which rejects changes after connect.
        delegate.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(java.lang.String key, java.lang.String value) {
        delegate.addRequestProperty(key, value);
    }

    @Override
    public java.lang.String getRequestProperty(java.lang.String key) {
        return delegate.getRequestProperty(key);
    }

    @Override
    public java.util.Map<java.lang.String, java.util.List<java.lang.String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

}

package com.baidu.xray.agent.transaction.connection;

/**
 * HttpsURLConnection 的监控包装：调用转给原连接，连接失败时记一条网络错误。
 */
public final class InstrumentedHttpsConnection extends javax.net.ssl.HttpsURLConnection {
    private final javax.net.ssl.HttpsURLConnection delegate;
    /** 会出错的调用交给 http 包装，由它记网络错误 */
    private final InstrumentedHttpConnection http;

    public InstrumentedHttpsConnection(javax.net.ssl.HttpsURLConnection delegate) {
        super(delegate.getURL());
        this.delegate = delegate;
        this.http = new InstrumentedHttpConnection(delegate);
    }

    @Override
    public java.lang.String getCipherSuite() {
        return delegate.getCipherSuite();
    }

    @Override
    public java.security.cert.Certificate[] getLocalCertificates() {
        return delegate.getLocalCertificates();
    }

    @Override
    public java.security.cert.Certificate[] getServerCertificates() throws javax.net.ssl.SSLPeerUnverifiedException {
        return delegate.getServerCertificates();
    }

    @Override
    public java.security.Principal getPeerPrincipal() throws javax.net.ssl.SSLPeerUnverifiedException {
        return delegate.getPeerPrincipal();
    }

    @Override
    public java.security.Principal getLocalPrincipal() {
        return delegate.getLocalPrincipal();
    }

    @Override
    public void setHostnameVerifier(javax.net.ssl.HostnameVerifier a0) {
        delegate.setHostnameVerifier(a0);
    }

    @Override
    public javax.net.ssl.HostnameVerifier getHostnameVerifier() {
        return delegate.getHostnameVerifier();
    }

    @Override
    public void setSSLSocketFactory(javax.net.ssl.SSLSocketFactory a0) {
        delegate.setSSLSocketFactory(a0);
    }

    @Override
    public javax.net.ssl.SSLSocketFactory getSSLSocketFactory() {
        return delegate.getSSLSocketFactory();
    }

    @Override
    public java.lang.String getHeaderFieldKey(int a0) {
        return delegate.getHeaderFieldKey(a0);
    }

    @Override
    public void setFixedLengthStreamingMode(int a0) {
        delegate.setFixedLengthStreamingMode(a0);
    }

    @Override
    public void setFixedLengthStreamingMode(long a0) {
        delegate.setFixedLengthStreamingMode(a0);
    }

    @Override
    public void setChunkedStreamingMode(int a0) {
        delegate.setChunkedStreamingMode(a0);
    }

    @Override
    public java.lang.String getHeaderField(int a0) {
        return delegate.getHeaderField(a0);
    }

    @Override
    public void setInstanceFollowRedirects(boolean a0) {
        delegate.setInstanceFollowRedirects(a0);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public void setRequestMethod(java.lang.String a0) throws java.net.ProtocolException {
        delegate.setRequestMethod(a0);
    }

    @Override
    public java.lang.String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public int getResponseCode() throws java.io.IOException {
        return http.getResponseCode();
    }

    @Override
    public java.lang.String getResponseMessage() throws java.io.IOException {
        return http.getResponseMessage();
    }

    @Override
    public long getHeaderFieldDate(java.lang.String a0, long a1) {
        return delegate.getHeaderFieldDate(a0, a1);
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

    @Override
    public java.io.InputStream getErrorStream() {
        return delegate.getErrorStream();
    }

    @Override
    public void connect() throws java.io.IOException {
        http.connect();
    }

    @Override
    public void setConnectTimeout(int a0) {
        delegate.setConnectTimeout(a0);
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int a0) {
        delegate.setReadTimeout(a0);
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
    public java.lang.String getHeaderField(java.lang.String a0) {
        return delegate.getHeaderField(a0);
    }

    @Override
    public java.util.Map<java.lang.String, java.util.List<java.lang.String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    @Override
    public int getHeaderFieldInt(java.lang.String a0, int a1) {
        return delegate.getHeaderFieldInt(a0, a1);
    }

    @Override
    public long getHeaderFieldLong(java.lang.String a0, long a1) {
        return delegate.getHeaderFieldLong(a0, a1);
    }

    @Override
    public java.lang.Object getContent() throws java.io.IOException {
        return delegate.getContent();
    }

    @Override
    public java.lang.Object getContent(java.lang.Class<?>[] a0) throws java.io.IOException {
        return delegate.getContent(a0);
    }

    @Override
    public java.io.InputStream getInputStream() throws java.io.IOException {
        return http.getInputStream();
    }

    @Override
    public java.io.OutputStream getOutputStream() throws java.io.IOException {
        return http.getOutputStream();
    }

    @Override
    public java.lang.String toString() {
        return delegate.toString();
    }

    @Override
    public void setDoInput(boolean a0) {
        delegate.setDoInput(a0);
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public void setDoOutput(boolean a0) {
        delegate.setDoOutput(a0);
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public void setAllowUserInteraction(boolean a0) {
        delegate.setAllowUserInteraction(a0);
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public void setUseCaches(boolean a0) {
        delegate.setUseCaches(a0);
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setIfModifiedSince(long a0) {
        delegate.setIfModifiedSince(a0);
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
    public void setDefaultUseCaches(boolean a0) {
        delegate.setDefaultUseCaches(a0);
    }

    @Override
    public void setRequestProperty(java.lang.String a0, java.lang.String a1) {
        delegate.setRequestProperty(a0, a1);
    }

    @Override
    public void addRequestProperty(java.lang.String a0, java.lang.String a1) {
        delegate.addRequestProperty(a0, a1);
    }

    @Override
    public java.lang.String getRequestProperty(java.lang.String a0) {
        return delegate.getRequestProperty(a0);
    }

    @Override
    public java.util.Map<java.lang.String, java.util.List<java.lang.String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

}

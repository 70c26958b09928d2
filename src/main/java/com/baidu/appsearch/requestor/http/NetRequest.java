/*
 * Carries the settings of one HTTP call from the code that builds it to the code that sends it.
 * HttpRequestBuilder collects URL, headers, query and form parameters, files, a raw body and
 * flags. build wraps the builder itself rather than copying its values. Every NetRequest getter
 * therefore reads the builder's fields at call time, so changing the builder after build also
 * changes requests already built. Encoding, retry and main-thread notification default to true,
 * and every other field defaults to null or false.
 */
package com.baidu.appsearch.requestor.http;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class NetRequest {
    /**
     * A reference to the builder, not a snapshot of its values.
     */
    private HttpRequestBuilder request;

    public NetRequest(HttpRequestBuilder request) {
        this.request = request;
    }

    public String getUrl() {
        return request.url;
    }

    public HashMap<String, String> getHeaders() {
        return request.headers;
    }

    public HashMap<String, String> getQueryParams() {
        return request.queryParams;
    }

    public boolean isEncodeEnabled() {
        return request.encodeEnabled;
    }

    public HashMap<String, String> getFormParams() {
        return request.formParams;
    }

    public List<File> getFiles() {
        return request.files;
    }

    public byte[] getBodyBytes() {
        return request.bodyBytes;
    }

    public boolean isRetryEnabled() {
        return request.retryEnabled;
    }

    /**
     * 回调是否转到主线程
     */
    public boolean isNotifyOnMainThread() {
        return request.notifyOnMainThread;
    }

    public Object getPayload() {
        // With no tag, the URL serves as the payload; this is null only if the URL is null too.
        return request.tag == null ? getUrl() : request.tag;
    }

    public static class HttpRequestBuilder {
        private String url;
        private HashMap<String, String> headers;
        private HashMap<String, String> queryParams;
        private HashMap<String, String> formParams;
        /**
         * Defaults to true; the builder has no setter for it.
         */
        private boolean encodeEnabled = true;
        private boolean retryEnabled = true;
        /**
         * Defaults to true; the builder has no setter for it.
         */
        private boolean notifyOnMainThread = true;
        private Object tag;
        private List<File> files;
        private byte[] bodyBytes;
        private boolean needLogin;

        public HttpRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Replaces the whole map, so headers added earlier with addHeader are lost; the caller's
         * map is stored as given, not copied.
         */
        public HttpRequestBuilder setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public HttpRequestBuilder addHeader(String header, String value) {
            // Created on first use so addHeader works without setHeaders; if a map was set before,
            // the new entry goes into that caller-owned map.
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(header, value);
            return this;
        }

        /**
         * Replaces any parameters added earlier with addQueryParam; the map is stored as given.
         */
        public HttpRequestBuilder setQueryParams(HashMap<String, String> queryParams) {
            this.queryParams = queryParams;
            return this;
        }

        public HttpRequestBuilder addQueryParam(String key, String value) {
            // Created on first use; otherwise the entry is added to the map supplied by
            // setQueryParams.
            if (queryParams == null) {
                queryParams = new HashMap<>();
            }
            queryParams.put(key, value);
            return this;
        }

        /**
         * Stored as given; later changes the caller makes to the map show up in the request.
         */
        public HttpRequestBuilder setFormParams(HashMap<String, String> formParams) {
            this.formParams = formParams;
            return this;
        }

        public HttpRequestBuilder setFiles(List<File> files) {
            this.files = files;
            return this;
        }

        public HttpRequestBuilder setBody(byte[] bodyBytes) {
            this.bodyBytes = bodyBytes;
            return this;
        }

        public HttpRequestBuilder setRetryEnabled(boolean retryEnabled) {
            this.retryEnabled = retryEnabled;
            return this;
        }

        /**
         * 请求是否需要登录态
         */
        public HttpRequestBuilder setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
            return this;
        }

        public NetRequest build() {
            // Passes this builder itself to the request, so reusing the builder afterwards alters
            // that request as well.
            return new NetRequest(this);
        }
    }
}

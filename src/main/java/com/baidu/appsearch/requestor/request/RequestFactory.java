/*
 * Common base of the request types. The constructor resolves a relative URL against the configured
 * server address and prepares an OkHttp Request.Builder that carries the URL, the NetRequest's
 * payload as tag and the getFormParams entries as headers. Subclasses supply the body and the HTTP
 * method. execute composes createBody, wrapBody and createRequest in that order, and newCall hands
 * the factory to a RequestExecutor.
 */
package com.baidu.appsearch.requestor.request;

import android.text.TextUtils;

import com.baidu.appsearch.AppContext;
import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.requestor.ResponseListener;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.requestor.http.RequestExecutor;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class RequestFactory {

    /**
     * Length of "http", which is 4. The case-insensitive prefix test therefore also treats "https"
     * URLs as absolute.
     */
    private static final int schemeLength = "http".length();
    protected Request.Builder requestBuilder;
    public NetRequest requestor;
    protected String url;

    public RequestFactory(NetRequest requestor, String url) {
        // With a null requestor, every field stays null.
        if (requestor == null) {
            return;
        }
        this.requestor = requestor;

        this.url = url;
        resolveUrl();
        try {
            buildRequest();
        } catch (Exception e) {
            // A request that can't be built is not sent: the empty url makes RequestExecutor report
            // the error to the listener, so this placeholder builder never goes out.
            this.url = null;
            requestBuilder = new Request.Builder()
                    .url("https://fallback.example")
                    .tag(this.requestor.getPayload());
        }

    }

    private void resolveUrl() {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String upperUrl = url;
        // A URL without an http(s) prefix is taken as a path on the server: "/api/x" and "api/x"
        // both become the server address followed by "/api/x".
        if (upperUrl.length() < schemeLength || !"http".equalsIgnoreCase(upperUrl.substring(0, schemeLength))) {
            //url中不存在scheme，则为服务器地址
            if (upperUrl.startsWith("/")) {
                upperUrl = BaseConfigURL.getServerAddress(AppContext.getContext()) + upperUrl;
            } else {
                upperUrl = BaseConfigURL.getServerAddress(AppContext.getContext()) + "/" + upperUrl;
            }
        }
        url = upperUrl;
    }

    private void buildRequest() {

        requestBuilder = new Request.Builder()
                .url(url)
                .tag(requestor.getPayload());
        // With no entries, the builder keeps no custom headers. Otherwise, headers() replaces the
        // builder's whole header set with the map's entries.
        if (requestor.getFormParams() == null || requestor.getFormParams().size() == 0) {
            return;
        }
        Headers.Builder headerBuilder = new Headers.Builder();
        for (String key : requestor.getFormParams().keySet()) {
            headerBuilder.add(key, requestor.getFormParams().get(key));
        }

        requestBuilder.headers(headerBuilder.build());
    }

    public RequestExecutor newCall() {
        return new RequestExecutor(this);
    }

    /**
     * The body is built first so that wrapBody can decorate it (MultipartRequest adds progress
     * reporting) before createRequest sets the method.
     */
    public Request execute(ResponseListener listener) {
        return createRequest(wrapBody(createBody(), listener));
    }

    public String getUrl(){
        return url;
    }

    protected abstract Request createRequest(RequestBody body);

    protected abstract RequestBody createBody();

    protected RequestBody wrapBody(RequestBody body, final ResponseListener listener) {
        return body;
    }
}

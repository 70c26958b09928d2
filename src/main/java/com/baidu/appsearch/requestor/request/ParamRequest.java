/*
 * Builds an OkHttp HEAD request with no body. ParamBuilder appends every entry of the NetRequest's
 * getHeaders map to the URL as a query parameter and passes the result to a new ParamRequest.
 */
package com.baidu.appsearch.requestor.request;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.requestor.http.RequestExecutor;

import okhttp3.Request;
import okhttp3.RequestBody;

public class ParamRequest extends RequestFactory {

    public ParamRequest(NetRequest requestor, String url) {
        super(requestor, url);
    }

    @Override
    protected Request createRequest(RequestBody body) {
        return requestBuilder.head().build();
    }

    @Override
    protected RequestBody createBody() {
        return null;
    }

    public static class ParamBuilder extends RequestBuilder<ParamBuilder> {
        public RequestExecutor execute() {
            if (requestor.getHeaders() != null) {
                url = buildUrl();
            }
            return new ParamRequest(requestor, url).newCall();
        }

        /**
         * Unlike GetBuilder, nothing is stripped first, so a key already in the query appears
         * twice: "h/p?a=1" with a→2 becomes "h/p?a=1&a=2".
         */
        private String buildUrl() {

            if (TextUtils.isEmpty(url) || requestor.getHeaders() == null) {
                return url;
            }
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : requestor.getHeaders().keySet()) {
                builder.appendQueryParameter(key, requestor.getHeaders().get(key));
            }
            return builder.build().toString();
        }

    }
}

/*
 * Builds an OkHttp GET with no body. Before building, GetBuilder rewrites the URL: for each entry
 * of the NetRequest's getHeaders map, it strips any matching query parameter already in the URL
 * and appends the entry as a query parameter, so the map's values take the place of the URL's. The
 * finished URL goes to a new GetRequest, whose base class resolves it and wraps it in a
 * RequestExecutor.
 */
package com.baidu.appsearch.requestor.request;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.requestor.http.RequestExecutor;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends RequestFactory {

    public GetRequest(NetRequest requestor, String url) {
        super(requestor, url);
    }

    @Override
    protected Request createRequest(RequestBody body) {
        return requestBuilder.get().build();
    }

    @Override
    protected RequestBody createBody() {
        // A GET carries no body, and createRequest ignores its argument.
        return null;
    }

    public static class GetBuilder extends RequestBuilder<GetBuilder> {
        public RequestExecutor execute() {
            if (requestor.getHeaders() != null) {
                url = buildUrl();
            }
            return new GetRequest(requestor, url).newCall();
        }

        /**
         * Strips a key's "?key=value" or "&key=value" segment. When the match starts with "?", it
         * is replaced by "?" so the query still opens correctly: with "h/p?a=1&b=2", key a gives
         * "h/p?&b=2" and key b gives "h/p?a=1".
         */
        private String removeParam(String url, HashMap<String, String> params) {
            if (params == null || TextUtils.isEmpty(url)) {
                return url;
            }
            for (String key : params.keySet()) {
                // This substring test avoids compiling a pattern for keys that cannot match.
                if (url.contains(key)) {
                    String regex = "[\\?\\&]" + key + "\\=[^\\&\\?]*";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(url);
                    if (m.find()) {
                        if (m.group().startsWith("?")) {
                            url = m.replaceAll("?");
                        } else {
                            url = m.replaceAll("");
                        }
                    }
                }
            }
            return url;
        }

        private String buildUrl() {

            if (TextUtils.isEmpty(url) || requestor.getHeaders() == null) {
                return url;
            }

            url = removeParam(url, requestor.getHeaders());
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : requestor.getHeaders().keySet()) {
                builder.appendQueryParameter(key, requestor.getHeaders().get(key));
            }
            return builder.build().toString();
        }
    }
}

/*
 * Prepares the URL for the POST builders before a request is made. execute drops an empty
 * "bdussid" pair, makes the URL's f parameter match the request's f or fParam value, then replaces
 * any query parameters named in getHeaders with those entries, and finally calls the subclass's
 * newCall. Each step reads and updates the shared url field, so their order decides which values
 * end up in the query.
 */
package com.baidu.appsearch.requestor.request;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.appsearch.requestor.http.RequestExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UrlRequestBase<T extends RequestBuilder> extends RequestBuilder<T> {
    public RequestExecutor execute() {
        // Without a requestor, the url is left as set and newCall runs directly.
        if (requestor != null) {
            if (requestor.getQueryParams() != null
                    && TextUtils.isEmpty(requestor.getQueryParams().get("bdussid"))) {
                // An empty "bdussid" (no signed-in user) is removed from the map returned by
                // getQueryParams before the f value is applied; a signed-in user's is sent.
                requestor.getQueryParams().remove("bdussid");
            }
            url = applyFParams(requestor.getQueryParams());
            url = buildUrl();
        }
        return newCall();
    }

    protected abstract RequestExecutor newCall();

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

    /**
     * Strips the key's query segment. If the first match starts with "?", matches are replaced by
     * "?"; otherwise they are removed. For example, "h/p?a=1&b=2" with key b gives "h/p?a=1".
     */
    private String removeParam(String url, HashMap<String, String> params) {
        if (params == null || TextUtils.isEmpty(url)) {
            return url;
        }
        for (String key : params.keySet()) {
            if (url.contains(key)) {
                String regex = "[\\?\\&]" + key + "\\=[^\\&\\?]*";
                Pattern p = Pattern.compile(regex);
                Matcher matcher = p.matcher(url);
                if (matcher.find()) {
                    if (matcher.group().startsWith("?")) {
                        url = matcher.replaceAll("?");
                    } else {
                        url = matcher.replaceAll("");
                    }
                }
            }
        }
        return url;
    }

    // Replaces any f / fParam query parameter in the url with the request's f value
    private String applyFParams(HashMap<String, String> requestParams) {
        if (TextUtils.isEmpty(url) || requestParams == null) {
            return url;
        }
        if (!requestParams.containsKey("f") && !requestParams.containsKey("fParam")) {
            return url;
        }
        // With "h/p?f=old&x=1" and an fParam of "new", stripping f leaves "h/p?&x=1", and f=new is
        // then appended.
        url = removeQueryParam(url, "f");
        url = removeQueryParam(url, "fParam");
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Only the first f or fParam entry in the map's iteration order is used, and an fParam
        // value is sent under the name f.
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            if (TextUtils.equals("f", entry.getKey())) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
                break;
            } else if (TextUtils.equals("fParam", entry.getKey())) {
                builder.appendQueryParameter("f", entry.getValue());
                break;
            }
        }
        return builder.build().toString();
    }

    private String removeQueryParam(String url, String queryKey) {
        if (TextUtils.isEmpty(url) || !url.contains(queryKey)) {
            return url;
        }
        // The "=" right after the key stops the pattern for f from matching "fParam=...", which is
        // why fParam needs its own call.
        String regex = "[\\?\\&]" + queryKey + "\\=[^\\&\\?]*";
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(url);
        if (matcher.find()) {
            if (matcher.group().startsWith("?")) {
                url = matcher.replaceAll("?");
            } else {
                url = matcher.replaceAll("");
            }
        }
        return url;
    }

}

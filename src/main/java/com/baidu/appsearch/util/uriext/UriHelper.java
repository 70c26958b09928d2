package com.baidu.appsearch.util.uriext;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * url的参数编辑：按原顺序保留参数，同名参数替换，值做utf-8编码。
 */
public class UriHelper {

    /**
     * The part before '?', kept verbatim and never re-encoded; only the parameter values change.
     */
    private final String base;
    private final String fragment;
    /** 参数名 -> 已编码的值 */
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public UriHelper(String url) {
        this(url, true);
    }

    /**
     * @param encoded url中已有参数的值是否已编码，为false时输出前编码
     */
    public UriHelper(String url, boolean encoded) {
        String rest = url == null ? "" : url;
        // The fragment is cut off first so a '?' inside it is never taken as the start of the
        // query; toString appends it back unchanged.
        int hash = rest.indexOf('#');
        fragment = hash >= 0 ? rest.substring(hash) : "";
        rest = hash >= 0 ? rest.substring(0, hash) : rest;
        int q = rest.indexOf('?');
        base = q >= 0 ? rest.substring(0, q) : rest;
        if (q >= 0) {
            // Empty pieces from "&&" or a trailing '&' are dropped. A name without '=' gets an
            // empty value, so "a&b=1" comes out as "a=&b=1".
            for (String pair : rest.substring(q + 1).split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                // A repeated name keeps its first position but takes the last value, because put
                // on an existing key leaves the LinkedHashMap order unchanged.
                params.put(eq >= 0 ? pair.substring(0, eq) : pair, encoded ? value : getEncodedValue(value));
            }
        }
    }

    /** 加入参数，已有同名参数时替换其值；值为null时不加 */
    public void addParameterReplaceIfExist(String name, String value) {
        if (TextUtils.isEmpty(name) || value == null) {
            return;
        }
        // Only the value is encoded; the name is stored as given.
        params.put(name, getEncodedValue(value));
    }

    @Override
    public String toString() {
        // With no parameters the result is just the base followed by the fragment, with no '?'.
        StringBuilder sb = new StringBuilder(base);
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.append(fragment).toString();
    }

    public static String getEncodedValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String encodeParameter(String value) {
        return getEncodedValue(value);
    }

    public static String getDecodedValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLDecoder.decode(value, "utf-8");
        } catch (Exception e) {
            return value;
        }
    }
}

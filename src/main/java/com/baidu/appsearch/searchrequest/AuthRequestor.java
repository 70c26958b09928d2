/*
 * Sends a request whose parameters come from a map that callers fill through getParamMap, and
 * keeps only the "auth" string from the parsed response.
 */
package com.baidu.appsearch.searchrequest;

import android.content.Context;

import com.baidu.appsearch.requestor.BaseRequestor;

import java.util.HashMap;

import org.json.JSONObject;

public class AuthRequestor extends BaseRequestor {
    public String auth;

    private HashMap<String, String> requestParams = new HashMap<>();

    public AuthRequestor(final Context context, final String uri) {
        super(context, uri);
    }

    @Override
    protected synchronized void parseData(JSONObject data) {
        // optString yields an empty string when the key is missing, so auth is never null after a
        // parse.
        auth = data.optString("auth");
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return requestParams;
    }

    /**
     * Returns the same map instance that getRequestParams hands out, so entries put here before
     * the request is sent become its parameters.
     */
    public HashMap<String, String> getParamMap() {
        return requestParams;
    }
}

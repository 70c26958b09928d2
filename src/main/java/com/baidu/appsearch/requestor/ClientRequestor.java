package com.baidu.appsearch.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.requestor.http.NetRequest;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 网页通过客户端发出的请求：json中给出url、method（post或get）和参数data，
 * 请求带上网页的User-Agent与Cookie，返回内容原样交给网页
 */
public class ClientRequestor extends AbstractRequestor {

    private final String ua;
    private final String cookie;
    private String url;
    private final HashMap<String, String> params = new HashMap<String, String>();
    private String result;

    /**
     * Any method other than "post", including a missing one, is sent as GET.
     */
    public ClientRequestor(Context context, String ua, String cookie, String json) {
        super(context);
        this.ua = ua;
        this.cookie = cookie;
        try {
            JSONObject request = new JSONObject(json);
            url = request.optString("url");
            if ("post".equalsIgnoreCase(request.optString("method"))) {
                setRequestType(WebRequestTask.RequestType.POST);
            } else {
                setRequestType(WebRequestTask.RequestType.GET);
            }
            JSONObject data = request.optJSONObject("data");
            if (data != null) {
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value is turned into a string; a JSON null becomes the text optString
                    // gives for it.
                    params.put(key, data.optString(key));
                }
            }
        } catch (Exception e) {
            // 参数无法解析时url为空，请求以-2失败
        }
    }

    public String getResult() {
        return result;
    }

    @Override
    protected void doRequest(final OnRequestListener listener) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", ua);
        // An empty cookie adds no Cookie header. The User-Agent is always put, even when null.
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        NetRequest.HttpRequestBuilder builder = new NetRequest.HttpRequestBuilder().setUrl(getRequestUrl())
                .setFormParams(headers);
        ResponseListener responseListener = new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                success(statusCode, response, listener);
            }

            @Override
            public void onFailed(int statusCode, String error) {
                fail(statusCode, error, listener);
            }
        };
        // Only the POST and GET branches exist; a HEAD type would take the GET branch.
        if (getRequestType() == WebRequestTask.RequestType.POST) {
            RequestManager.getInstance().requestTypeTwo(builder.setQueryParams(getRequestParams()).build(),
                    responseListener);
        } else {
            RequestManager.getInstance().requestTypeOne(builder.setHeaders(getRequestParams()).build(),
                    responseListener);
        }
    }

    @Override
    protected String getRequestUrl() {
        return url;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return params;
    }

    /**
     * The response body is kept exactly as received and is always reported as success.
     */
    @Override
    protected boolean parseResult(String result) {
        this.result = result;
        return true;
    }
}

/*
 * Fetches the public key used for updates with a GET request. The URL is looked up once, in the
 * constructor, from the client-update URL config under client_update_public_key_url. The only
 * request parameter is prodline, taken from the app metadata. Any non-empty response body is taken
 * whole as the key, without parsing, and getPublicKey returns it afterwards; an empty body fails
 * the request and leaves the key null.
 */
package com.baidu.sowhat.clientupdate;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.config.MetaDataConfig;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.WebRequestTask;
import com.baidu.appsearch.util.ClientUpdateConfigURL;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Desc   : 获取公钥请求
 */

public class PublicKeyRequestor extends AbstractRequestor {

    private String requestUrl;
    private String publicKey;

    public PublicKeyRequestor(Context context) {
        super(context);
        requestUrl = getPublicKeyUrl(context);
        setRequestType(WebRequestTask.RequestType.GET);
        turnOffCache(); // 关闭缓存
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        String prodLine = MetaDataConfig.getProdLine(mContext);
        params.put("prodline", prodLine);
        return params;
    }

    @Override
    protected String getRequestUrl() {
        return requestUrl;
    }

    @Override
    protected boolean parseResult(String result) throws JSONException, Exception {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        publicKey = result;
        return true;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPublicKeyUrl(Context context) {
        return ClientUpdateConfigURL.getInstance(context).getUrl("client_update_public_key_url");
    }
}

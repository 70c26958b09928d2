/*
 * Posts a game order deletion to the configured "game_order_delete_url" and stores the parsed
 * OrderStateInfo in result. The body carries the client tag and the caller's data string. The
 * source page, when set, is appended to the URL as "f".
 */
package com.baidu.appsearch.cardstore.requests;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.model.OrderStateInfo;
import com.baidu.appsearch.cardstore.config.CardStoreConfigUrl;
import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.appsearch.requestor.WebRequestTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameOrderDeleteRequestor extends BaseRequestor {

    private String data;

    /**
     * Set by parseData; null until a response has been parsed.
     */
    public OrderStateInfo result;

    public GameOrderDeleteRequestor(Context context, String data) {
        super(context, CardStoreConfigUrl.getInstance(context).getUrl("game_order_delete_url"));
        this.data = data;
        this.setRequestType(WebRequestTask.RequestType.POST);
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException, Exception {
        result = OrderStateInfo.parse(json);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();

        // With null or empty data the request sends no parameters at all, not even the client tag.
        if (TextUtils.isEmpty(data)) {
            return params;
        }
        params.put("client", "appserv");
        params.put("data", data);

        return params;
    }

    @Override
    protected String getRequestUrl() {
        String url = super.getRequestUrl();

        if (!TextUtils.isEmpty(getRequestParamFromPage())) {
            // Joined with "&", which assumes the configured URL already holds a query string.
            url += "&f=" + getRequestParamFromPage();
        }

        return url;
    }
}

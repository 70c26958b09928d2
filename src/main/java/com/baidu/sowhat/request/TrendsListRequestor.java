/*
 * A card-list requestor sent as POST. Before handing the response to the base card parser, it
 * pulls trends_info into trendsInfo and collects the non-empty preload URLs. request and parseData
 * are both synchronized on this instance, so neither can run while the other is running on another
 * thread for the same requestor. Every list item is parsed as a common item.
 */
package com.baidu.sowhat.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.requestor.WebRequestTask;
import com.baidu.sowhat.community.FavShareInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendsListRequestor extends CardListRequestor {

    public FavShareInfo trendsInfo;
    /**
     * Appended to on each parse and never cleared here, so a reused requestor accumulates URLs
     * across responses.
     */
    public List<String> preloadUrls = new ArrayList<>();

    public TrendsListRequestor(Context mContext, String mRequestUrl) {
        super(mContext, mRequestUrl);
        // Set in the constructor, so every request from this instance uses POST.
        setRequestType(WebRequestTask.RequestType.POST);
    }

    @Override
    public synchronized void request(AbstractRequestor.OnRequestListener listener) {
        super.request(listener);
    }

    @Override
    protected CommonItemInfo parseCommonItem(JSONObject rootData, String source) throws Exception {
        return super.parseCommonItem(rootData, source);
    }

    @Override
    protected synchronized void parseData(JSONObject rootData) throws Exception {
        if (rootData.has("trends_info")) {
            JSONObject jo = rootData.optJSONObject("trends_info");
            // trendsInfo stays unchanged when the key is absent.
            trendsInfo = FavShareInfo.fromJson(jo);
        }
        if (rootData.has("preload_urls")) {
            JSONArray array = rootData.optJSONArray("preload_urls");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // A JSONException while reading an entry is logged and that entry skipped;
                        // empty strings are dropped.
                        String url = (String) array.get(i);
                        if (!TextUtils.isEmpty(url)) {
                            preloadUrls.add(url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        }
        // Base card parsing runs last, after trendsInfo and preloadUrls have been filled.
        super.parseData(rootData);
    }



    @Override
    protected Object parseItem(JSONObject json, String source) throws JSONException, Exception {
        // Every item goes through parseCommonItem, which here only defers to the base
        // implementation.
        return parseCommonItem(json, source);
    }
}

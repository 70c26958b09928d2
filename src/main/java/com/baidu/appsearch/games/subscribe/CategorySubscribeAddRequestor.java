/*
 * Posts the chosen subscriptions to the game_category_subscribe_add endpoint. setSubscribed
 * collects the item titles, and getRequestParams sends them as one JSON array string, so
 * setSubscribed must be called before request.
 */
package com.baidu.appsearch.games.subscribe;

import android.content.Context;

import com.baidu.appsearch.games.card.SubscribeInfo;
import com.baidu.appsearch.games.module.config.GameUrls;
import com.baidu.appsearch.requestor.BaseRequestor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存分类订阅选择项目的请求
 */

public class CategorySubscribeAddRequestor extends BaseRequestor {

    private List<String> subscribedNames = new ArrayList<>();

    public CategorySubscribeAddRequestor(Context context) {
        super(context, GameUrls.getGameUrl("game_category_subscribe_add"));
    }

    public void setSubscribed(List<SubscribeInfo.SubscribeItem> subscribedList) {
        // Clears first, so a second call replaces the names instead of appending.
        subscribedNames.clear();
        for(SubscribeInfo.SubscribeItem subscribeItem : subscribedList){
            subscribedNames.add(subscribeItem.title);
        }

    }

    @Override
    protected void parseData(JSONObject data) throws JSONException, Exception {

    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // For example, titles A and B become the single value ["A","B"] under entryname, and an
        // empty list becomes [].
        parameters.put("entryname", new JSONArray(subscribedNames).toString());
        return parameters;
    }
}

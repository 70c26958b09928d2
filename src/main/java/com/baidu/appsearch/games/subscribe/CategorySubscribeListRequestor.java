/*
 * Fetches the game category subscription lists from the game_category_subscribe_list endpoint.
 * parseData builds a SubscribeInfo from the "data" object, and getResult exposes it to the
 * caller's onSuccess.
 */
package com.baidu.appsearch.games.subscribe;

import android.content.Context;

import com.baidu.appsearch.games.card.SubscribeInfo;
import com.baidu.appsearch.games.module.config.GameUrls;
import com.baidu.appsearch.requestor.BaseRequestor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏分类订阅列表的请求
 */

public class CategorySubscribeListRequestor extends BaseRequestor {

    public CategorySubscribeListRequestor(Context context) {
        super(context, GameUrls.getGameUrl("game_category_subscribe_list"));
    }

    public SubscribeInfo result;

    @Override
    protected void parseData(JSONObject data) throws JSONException, Exception {
        JSONObject dataJson = data.optJSONObject("data");
        // Without a "data" object, result stays null and getResult returns null.
        if(dataJson != null) {
            result = SubscribeInfo.fromJson(dataJson);
        }
    }

    public SubscribeInfo getResult() {
        return result;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        // No extra request parameters are added.
        return null;
    }

}

/*
 * Parses a category list response into CardItem objects. parseItem forwards to parseCategory, a
 * protected hook that subclasses can override and that here ignores baseUrl and uses
 * CardItem.fromJson.
 */
package com.baidu.appsearch.games.subscribe;

import android.content.Context;

import com.baidu.appsearch.games.card.CardItem;
import com.baidu.appsearch.requestor.BaseListRequestor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得各个分类信息的请求
 */

public class CategoryListRequestor extends BaseListRequestor {
    public CategoryListRequestor(Context context, String url) {
        super(context, url);
    }

    @Override
    protected Object parseItem(JSONObject jsonData, String baseUrl) throws JSONException,
                                                                           Exception {
        return parseCategory(jsonData, baseUrl);
    }

    protected CardItem parseCategory(JSONObject jsonData, String baseUrl)
            throws JSONException, Exception{
        return CardItem.fromJson(jsonData);
    }

}

/*
 * Serves a card list handed in up front instead of fetching one. request answers its listener
 * synchronously from mDataList, and item parsing yields null.
 */
package com.baidu.appsearch.cardstore.appdetail.request;

import android.content.Context;

import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalItemListRequestor extends CardListRequestor {

    @Override
    protected CommonItemInfo parseCommonItem(JSONObject json, String cardTypeName)
            throws JSONException, Exception {
        return null;
    }

    @Override
    protected Object parseItem(JSONObject json, String cardTypeName) throws JSONException,
            Exception {
        return parseCommonItem(json, cardTypeName);
    }

    public LocalItemListRequestor(Context context, List<CommonItemInfo> infos) {
        // No URL is given, since request here never calls the base request.
        super(context, null);
        mDataList = infos;
    }

    @Override
    public synchronized void request(AbstractRequestor.OnRequestListener listener) {
        // A null list fails with code -5. Otherwise mPageTag is set before onSuccess so the
        // listener already sees it. listener must be non-null.
        if (mDataList == null) {
            listener.onFailed(this, -5);
        } else {
            mPageTag = "naserver/game/gameintro";
            listener.onSuccess(this);
        }
    }
}

/*
 * Card list requestor that adds the app version as "apk_ver" to the request and parses each item
 * through CardFactoryWrapper. It appends every item that parses to mDataList.
 */
package com.baidu.appsearch.cardstore.requests;

import android.content.Context;

import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CardStoreListRequestor extends com.baidu.appsearch.requestor.CardListRequestor {

    public CardStoreListRequestor(Context context, String url) {
        super(context, url);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        // Starts a fresh map when the base returns null, so apk_ver is sent either way.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("apk_ver", String.valueOf(CoreInterface.getFactory().getIdentity().getVer()));

        return params;
    }

    @Override
    protected CommonItemInfo parseCommonItem(JSONObject json, String from) throws Exception {
        CommonItemInfo data = CardFactoryWrapper.getInstance().parseItemFromJson(json, from);
        // Items the factory cannot parse come back as null and are left out of mDataList.
        if (data == null) {
            return null;
        }
        mDataList.add(data);

        return data;
    }

    @Override
    protected Object parseItem(JSONObject json, String from) throws JSONException, Exception {
        // Delegates so that items reached through parseItem are also added to mDataList.
        return parseCommonItem(json, from);
    }
}

/*
 * Posts a bduss value to the bdussinfo_v2 endpoint and parses the reply into a LoginInfo tied to
 * that value. The constructor fixes the URL and the POST method. getRequestParams packs the value
 * into a one-element JSON array under the data field, and parseData builds the LoginInfo from the
 * response content.
 */
package com.baidu.appsearch.login;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.messagecenter2.MessageCenterUrls;
import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.appsearch.requestor.WebRequestTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BdussInfoRequestor extends BaseRequestor {
    private String bduss;
    private LoginInfo info;

    public BdussInfoRequestor(Context context, String bduss) {
        super(context, MessageCenterUrls.getInstance(context).getUrl("bdussinfo_v2"));
        this.setRequestType(WebRequestTask.RequestType.POST);
        this.bduss = bduss;
    }

    @Override
    protected void parseData(JSONObject contentJson) throws JSONException, Exception {
        info = LoginInfo.fromJson(contentJson, bduss);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> serverPostArg = new HashMap<String, String>();
        try {
            JSONArray msgIdList = new JSONArray();
            JSONObject bdussEntry = new JSONObject();
            // The raw bduss is not put in the request; the result of buildKey goes in its place.
            bdussEntry.put("bduss", CoreInterface.getFactory().getCommonTools().buildKey(this.bduss, mContext));
            msgIdList.put(bdussEntry);
            serverPostArg.put("data", msgIdList.toString());
        } catch (Exception e) {
            
        }
        return serverPostArg;
    }

};

/*
 * Requests one gift's details from the URL configured under "gift_detail_url" and turns the
 * response's "data" object into a GiftRecommendInfo. The caller supplies the gift id and detail
 * type at construction. getDetail returns the result after the base requestor has run parseData,
 * and it stays null if no response carried "data".
 */
package com.baidu.appsearch.gift;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDetailRequestor extends BaseRequestor{
    
    private String giftId;
    private int detailType;
    private GiftRecommendInfo detail;
    
    public GiftDetailRequestor(Context context,String giftId,int detailType){
        super(context, ServerUrlConfig.getUrlByKey("gift_detail_url"));
        this.giftId = giftId;
        this.detailType = detailType;
    }
    @Override
    protected void parseData(JSONObject response) throws JSONException, Exception {
        // A response without "data" leaves detail unchanged.
        if(response.has("data")) {
            JSONObject data = response.getJSONObject("data");
            detail = GiftRecommendInfo.parse2(data);
        }

    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gift_id", giftId);
        params.put("detailtype", detailType + "");
        // bdussid is sent only when LoginHelper has a bduss value, and then only in the form built
        // by buildKey. Requests with no such value omit the parameter.
        String bduss = LoginHelper.getUserBduss();
         if (!TextUtils.isEmpty(bduss)) {
             
             params.put("bdussid", CoreInterface.getFactory().getCommonTools().buildKey(bduss, mContext));
         }
         // "f" is added only when the from page was set explicitly, so otherwise the server
         // receives no such parameter from this method.
         if (isSetFromPageExplicity()) {
             params.put("f", getRequestParamFromPage());
         }
        
        return params;
    }
    
    public GiftRecommendInfo getDetail(){
        return detail;
    }

}

/*
 * Holds one free-data auth result built from the reply's data object; FreeFlowManager reads
 * statusCode and product for enablement, bindStatusCode and bound for binding, and the two host
 * fields.
 */
package com.baidu.appsearch.freeflow;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeFlowInfo {
    public String statusCode;
    public String product;
    public String isp;
    public String state;
    public String openId;
    public String freeFlowHost;
    public String freeFlowHostHttps;
    public String bindStatusCode;
    public boolean bound;
    public String bindUrl;
    /**
     * Returns null for null input, and also when a required key is missing.
     */
    public static FreeFlowInfo parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        FreeFlowInfo info = null;
        try {
            info = new FreeFlowInfo();
            // statuscode is the only required key: if it is absent getString throws, and parse
            // returns null instead of a partial object.
            info.statusCode = object.getString("statuscode");
            info.product = object.optString("product", "0");
            info.isp = object.optString("isp", "UNKNOWN");
            info.state = object.optString("state", "0");
            info.openId = object.optString("openid", "0");
            info.freeFlowHost = object.optString("freeflowhost", "");
            info.freeFlowHostHttps = object.optString("freeflowhosthttps", "");
            // Without a default, optString gives an empty string for a missing key, so
            // bindStatusCode and bindUrl are never null on a parsed object.
            info.bindStatusCode = object.optString("bindstatuscode");
            info.bound = object.optBoolean("bind", false);
            info.bindUrl = object.optString("bindurl");
        }catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public String toString() {
        return "FreeFlowInfo{" +
                "mStatusCode='" + statusCode +
                ", mProduct='" + product +
                ", mIsp='" + isp +
                ", mState='" + state +
                ", mOpenId='" + openId +
                ", mFreeFlowHost='" + freeFlowHost +
                ", mBindStatusCode='" +  bindStatusCode +
                ", mBindStatus='" + bound +
                ", mBindUrl='" + bindUrl +
                "}";
    }
}

/*
 * Parses the business URL, source tag and search hint from a response's "data"; a null input gives
 * null.
 */
package com.baidu.appsearch.distribute.model;

import java.io.Serializable;

import org.json.JSONObject;

public class BusinessInfo implements Serializable {
    public String businessUrl;
    public String from = "";
    /** 搜索框的提示词 */
    public String hint;

    public static BusinessInfo fromJson(JSONObject jObject) {
        if (jObject == null) {
            return null;
        }
        JSONObject dObject = jObject.optJSONObject("data");
        BusinessInfo info = new BusinessInfo();
        // A missing "data" still yields an object, with from "" and with businessUrl and hint
        // null.
        if (dObject == null) {
            return info;
        }
        info.from = dObject.optString("f");
        info.businessUrl = dObject.optString("business_url");
        info.hint = dObject.optString("hint");
        return info;
    }

}

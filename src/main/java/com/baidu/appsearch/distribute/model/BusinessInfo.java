package com.baidu.appsearch.distribute.model;

import java.io.Serializable;

import org.json.JSONObject;

public class BusinessInfo implements Serializable {
    public String businessUrl;
    public String from = "";

    public static BusinessInfo fromJson(JSONObject jObject) {
        if (jObject == null) {
            return null;
        }
        JSONObject dObject = jObject.optJSONObject("data");
        // A missing "data" gives businessUrl null and from "".
        BusinessInfo info = new BusinessInfo();
        if (dObject == null) {
            return info;
        }
        info.from = dObject.optString("f");
        info.businessUrl = dObject.optString("business_url");
        return info;
    }

}

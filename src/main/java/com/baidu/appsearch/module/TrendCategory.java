/*
 * Parses a trend category's app list from the "data" array through the core service's common
 * tools, keeping each parsed SrvAppInfo in array order.
 */
package com.baidu.appsearch.module;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendCategory {
    private ArrayList<SrvAppInfo> apps = new ArrayList<SrvAppInfo>();

    private String title;

    private String description;

    private String updateTime;

    /**
     * Returns the internal list itself, so changes made by callers affect this object.
     */
    public ArrayList<SrvAppInfo> getApps() {
        return apps;
    }

    public static TrendCategory parseFromJson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        TrendCategory tc = new TrendCategory();
        // getJSONArray and getJSONObject throw JSONException when "data" is missing or an element
        // is not an object. The exception propagates out of parseFromJson and no partial result is
        // returned.
        JSONArray jsonArray = json.getJSONArray("data");
        final int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            SrvAppInfo appInfo = CoreInterface.getFactory().getCommonTools()
                    .parseSrvAppInfo("", jsonItem);
            // Null results are skipped, so apps may be shorter than the array.
            if (appInfo != null) {
                tc.apps.add(appInfo);
            }
        }
        return tc;
    }

    @Override
    public String toString() {
        // Unset string fields are appended as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("TrendCategoryInfo mTitle =").append(title);
        sb.append(" mDescription").append(description);
        sb.append(" mUpdateTime =").append(updateTime);
        sb.append(" apps = ").append(apps.toString());
        return sb.toString();
    }
}

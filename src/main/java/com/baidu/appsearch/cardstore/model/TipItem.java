/*
 * Parses a tip card with a title, tip text, f value and a route built with the given source id.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

public class TipItem implements Serializable {

    public String title;
    public String tips;
    public RoutInfo linkInfo;
    public String fParam;

    public static TipItem parse(JSONObject json, String srcId) {

        // When itemdata exists, it replaces the outer object as the source of every field below.
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData != null) {
            json = itemData;
        }

        if (json == null) {
            return null;
        }

        TipItem item = new TipItem();
        item.linkInfo = RouteInfoParser.parseRouteInfo(json.optJSONObject("link_info"), srcId);
        item.title = json.optString("title");
        item.tips = json.optString("tips");
        item.fParam = json.optString("f");

        // A title and a parsed route are both required; tips and f may be empty.
        if (TextUtils.isEmpty(item.title) || item.linkInfo == null) {
            return null;
        }

        return item;
    }
}

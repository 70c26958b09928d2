/*
 * Parses a titled image with a jump route from a card's "itemdata" object, returning null when it
 * cannot be shown.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import org.json.JSONObject;

/**
 * 带图标的标题
 *
 */

public class TitleImageInfo {
    public String img;
    public String title;
    public RoutInfo jump;

    public static TitleImageInfo parseFromJson(JSONObject json) {
        JSONObject object = json.optJSONObject("itemdata");
        if (object == null) {
            return null;
        }

        TitleImageInfo info = new TitleImageInfo();
        info.title = object.optString("title");
        info.img = object.optString("img");
        info.jump = RouteInfoParser.parseRouteInfo(object.optJSONObject("jump"), null);
        // All three parts are required: an empty title or image, or a jump that does not parse,
        // discards the item.
        if (TextUtils.isEmpty(info.title)
                || TextUtils.isEmpty(info.img)
                || info.jump == null) {
            return null;
        }
        return info;
    }
}

/*
 * Parses a titled app list card: the title, theme items and link come from "itemdata", and each
 * element of the "content" array becomes a SrvAppInfo through BaseAppCard.parseAppInfo.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.sowhat.community.ThemeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListCard2 extends BaseAppCard {
    public String title;
    public List<ThemeItem> items;
    public RoutInfo linkInfo;
    public List<SrvAppInfo> apps = new ArrayList<>();

    public static AppListCard2 parse(JSONObject json) {
        AppListCard2 card = new AppListCard2();
        JSONObject itemData = json.optJSONObject("itemdata");
        card.title = itemData.optString("title");
        card.items = ThemeItem.parseList(itemData);
        JSONObject linkInfoJson = itemData.optJSONObject("link_info");
        card.linkInfo = RouteInfoParser.parseRouteInfo(linkInfoJson, "@1@1");

        JSONArray array = itemData.optJSONArray("content");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject appJson = array.optJSONObject(i);
                SrvAppInfo app = parseAppInfo(appJson);
                // The result is added even when null, for instance when an array element is not an
                // object, so apps can hold null entries that keep the array's order.
                card.apps.add(app);
            }
        }
        return card;
    }
}

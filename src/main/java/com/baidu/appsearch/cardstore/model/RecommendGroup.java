/*
 * Parses a recommendation group of exactly six apps from recommend_apps, unwrapping itemdata when
 * it is present.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.util.AppInfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendGroup implements Serializable {

    public String title;
    public List<AppItemInfo> apps;

    public static RecommendGroup parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData != null) {
            json = itemData;
        }

        RecommendGroup item = new RecommendGroup();
        item.title = json.optString("recommend_title");

        JSONArray arr = json.optJSONArray("recommend_apps");
        if (arr == null) {
            return null;
        }

        item.apps = new ArrayList<AppItemInfo>();

        // Entries that fail to parse are skipped and do not count toward the six.
        for (int i = 0; i < arr.length(); i++) {
            AppItemInfo app = AppItemInfo.parse(arr.optJSONObject(i));
            if (app != null) {
                item.apps.add(app);
            }
        }

        // Runs after parsing and before the size check, so any change it makes to the list affects
        // whether six apps remain.
        AppInfoUtils.extractInstalledCards(CardStoreModule.getAppContext(), item.apps);

        // Fewer than six apps gives null; more than six are trimmed to the first six.
        if (item.apps.size() < 6) {
            return null;
        }
        // The first six are copied into a separate list rather than kept as a subList view.
        item.apps = new ArrayList<AppItemInfo>(item.apps.subList(0, 6));

        return item;
    }
}

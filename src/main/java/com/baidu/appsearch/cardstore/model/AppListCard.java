/*
 * Parses a list card of up to three apps, together with a title and show-more settings, from JSON
 * that is either wrapped in itemdata or given directly.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.module.CommonItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListCard extends CommonItemInfo{

    private String title;
    private boolean showMore;
    private int moreIndex;
    private List<AppItemInfo> apps;
    private String fParam;

    public static AppListCard parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        // When itemdata exists, it replaces the outer object as the source of every field below.
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData != null) {
            json = itemData;
        }

        AppListCard item = new AppListCard();
        item.title = json.optString("title");
        item.moreIndex = json.optInt("more_index");
        item.fParam = json.optString("f");
        item.showMore = json.optBoolean("show_more");

        JSONArray arr = json.optJSONArray("app_list");
        if (arr == null) {
            return null;
        }

        item.apps = new ArrayList<AppItemInfo>();

        for (int i = 0; i < arr.length(); i++) {
            AppItemInfo app = AppItemInfo.parse(arr.optJSONObject(i));
            // Every entry is still parsed, but only the first three non-null results are kept.
            // With five entries where the second fails, the first, third and fourth are kept.
            if (app != null && item.apps.size() < 3) {//只解析三个
                item.apps.add(app);
            }
        }

        if (item.apps.size() < 1) {
            return null;
        }
        return item;
    }


    public String getTitle() {
        return title;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public List<AppItemInfo> getApps() {
        return apps;
    }

    public int getMoreIndex() {
        return moreIndex;
    }
}

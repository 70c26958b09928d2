/*
 * Parses a recommendation card of many items from itemdata, with an id, a user name, and a link
 * title and route taken from link_info. parse turns each object in content into a RecommendItem
 * and rejects the card unless at least eight were read.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述多项推荐
 */
public class RecommendListInfo implements Serializable {

    public String uName;
    public String id;
    public String linkTitle;
    public String extra;

    public RoutInfo routInfo;

    public List<RecommendItem> items;

    public static class RecommendItem implements Serializable {
        public String id;
        public String icon;
        public String headline;
        public String desc;
        public String extra;

        /**
         * Standalone item parser that also reads desc and f. It rejects items with an empty id.
         */
        public static RecommendItem parse(JSONObject json) {
            if (json == null) {
                return null;
            }

            RecommendItem item = new RecommendItem();

            item.id = json.optString("id");
            item.icon = json.optString("icon");
            item.headline = json.optString("headline");
            item.desc = json.optString("desc");
            item.extra = json.optString("f");

            if (TextUtils.isEmpty(item.id)) {
                return null;
            }

            return item;
        }
    }

    public static RecommendListInfo parse(JSONObject cardJson) {
        if (cardJson == null) {
            return null;
        }
        JSONObject data = cardJson.optJSONObject("itemdata");
        // itemdata为空时不解析
        if (data == null || data.length() == 0) {
            return null;
        }
        RecommendListInfo info = new RecommendListInfo();

        info.items = new ArrayList<RecommendListInfo.RecommendItem>();
        JSONArray content = data.optJSONArray("content");
        // A missing "content" array is treated as unparseable.
        if (content == null) {
            return null;
        }
        // Non-object entries are skipped. Each kept item gets only id, icon and headline, with no
        // id check, so items with an empty id still count toward the minimum.
        for (int i = 0; i < content.length(); i++) {
            JSONObject json = content.optJSONObject(i);
            if (json != null) {
                RecommendItem item = new RecommendItem();
                item.id = json.optString("id");
                item.icon = json.optString("icon");
                item.headline = json.optString("headline");
                info.items.add(item);
            }
        }
        info.routInfo =
                RouteInfoParser.parseRouteInfo(data.optJSONObject("link_info"),
                        "@1@1");
        info.id = data.optString("id");
        info.linkTitle = parseLinkTitle(data.optJSONObject("link_info"));
        info.uName = data.optString("u_name");
        info.extra = data.optString("f");

        // Fewer than eight items makes parse return null even though every field was filled. Seven
        // valid objects, for example, are not enough.
        if (info.items.size() < 8) {
            return null;
        }
        return info;
    }

    /**
     * Walks link_info.bundle.page.data.title. Any missing level gives null, while a data object
     * without title gives an empty string.
     */
    private static String parseLinkTitle(JSONObject routInfo) {
        if (routInfo != null) {
            JSONObject bundle = routInfo.optJSONObject("bundle");
            if (bundle != null) {
                JSONObject page = bundle.optJSONObject("page");
                if (page != null) {
                    JSONObject ppData = page.optJSONObject("data");
                    if (ppData != null) {
                        return ppData.optString("title");
                    }
                }
            }
        }
        return null;
    }
}

/*
 * Parses a block of mini programs from a feed item, reading "itemdata" or the item itself. The
 * title has a default, a missing more-index becomes -1, and show-more is off by default.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.cardstore.model.RecommendListInfo.RecommendItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门好应用小程序
 *
 */
public class MiniProgramList implements Serializable {

    public String title;
    public String from;
    public int moreIndex;
    public boolean showMore;
    public ArrayList<RecommendItem> miniPrograms = new ArrayList<>();

    public static MiniProgramList fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("itemdata");
        data = data != null ? data : json;
        MiniProgramList info = new MiniProgramList();
        info.title = data.optString("title", "小程序");
        info.from = data.optString("f");
        info.moreIndex = data.optInt("more_index", -1);
        info.showMore = data.optBoolean("show_more", false);
        JSONArray miniArray = data.optJSONArray("mini_program_list");
        if (miniArray != null) {
            RecommendItem item;
            for (int i = 0; i < miniArray.length(); i++) {
                item = RecommendItem.parse(miniArray.optJSONObject(i));
                // At most four parsed entries are kept. With six valid entries, the first four are
                // added and the rest are skipped, while unparsable entries do not use up a slot.
                if (item != null && info.miniPrograms.size() < 4) {
                    info.miniPrograms.add(item);
                }
            }
            // A missing list, or one with no usable entry, makes the whole block null.
            if (info.miniPrograms.size() <= 0) {
                return null;
            }
        } else {
            return null;
        }
        return info;
    }
}

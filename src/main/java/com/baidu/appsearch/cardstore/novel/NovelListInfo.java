/*
 * Parses a novel list card: a title, a source tag, the "more" settings and up to three NovelItem
 * entries from the novel_list array. parse returns null when the array is absent or none of its
 * entries parse. A returned object therefore holds one to three novels.
 */
package com.baidu.appsearch.cardstore.novel;

import com.baidu.appsearch.module.CommonItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NovelListInfo extends CommonItemInfo {
    private static final String KEY_LIST = "novel_list";
    private static final String KEY_TITLE = "title";
    private static final String KEY_FROM = "f";
    private static final String KEY_MOREINDEX = "more_index";
    private static final String KEY_SHOWMORE = "show_more";

    private String title;
    private String from;
    private List<NovelItem> novels;
    private int moreIndex;
    private boolean showMore;

    public static NovelListInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject itemdata = json.optJSONObject("itemdata");
        if (itemdata == null) {
            itemdata = json;
        }
        NovelListInfo info = new NovelListInfo();

        info.title = itemdata.optString(KEY_TITLE);
        info.from = itemdata.optString(KEY_FROM);
        // optInt and optBoolean give 0 and false for missing keys, so the more view stays hidden
        // unless show_more is true.
        info.moreIndex = itemdata.optInt(KEY_MOREINDEX);
        info.showMore = itemdata.optBoolean(KEY_SHOWMORE);

        // An absent array rejects the whole card, while an empty array reaches the size check
        // below and is rejected there.
        JSONArray array = itemdata.optJSONArray(KEY_LIST);
        if (array == null) {
            return null;
        }

        info.novels = new ArrayList<NovelItem>();
        for (int i = 0; i < array.length(); i++) {
            NovelItem item = NovelItem.parse(array.optJSONObject(i));
            // Invalid entries are skipped and take no slot. For example, entries [bad, a, b, c, d]
            // yield [a, b, c]. Parsing still runs over the later entries, but they are dropped.
            if (item != null && info.novels.size() < 3) {
                info.novels.add(item);
            }
        }

        if (info.novels.size() < 1) {
            return null;
        }

        return info;
    }

    public String getTitle() {
        return title;
    }

    public String getFrom() {
        return from;
    }

    public boolean getShowMore() {
        return showMore;
    }

    public List<NovelItem> getNovels() {
        return novels;
    }

    public int getMoreIndex() {
        return moreIndex;
    }
}

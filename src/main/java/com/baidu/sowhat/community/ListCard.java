/*
 * Parses itemdata.list into VideoTopicItem entries plus the f value. The card is null when
 * itemdata or list is missing or when no entry was kept.
 */
package com.baidu.sowhat.community;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最多保留 5 个条目的列表卡片
 */
public class ListCard implements Serializable {

    private List<VideoTopicItem> items = new ArrayList<VideoTopicItem>();

    private String from;

    public static ListCard parse(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.optJSONObject("itemdata") == null) {
            return null;
        }

        JSONArray array = jsonObject.optJSONObject("itemdata").optJSONArray("list");
        if (array == null) {
            return null;
        }

        ListCard ret = new ListCard();
        for (int i = 0; i < array.length(); i++) {
            try {
                VideoTopicItem item = VideoTopicItem.fromJson(array.getJSONObject(i));
                ret.getItems().add(item);
            } catch (Exception e) {
                // 解析失败的条目直接跳过
            }
            // Checked after every entry, whether it failed or not. Example: with eight entries
            // where the third throws, entries 1, 2, 4, 5 and 6 are kept and the loop stops at
            // index 5.
            if (ret.getItems().size() == 5) {
                break;
            }
        }
        if (ret.getItems().size() == 0) {
            return null;
        }

        // f is read only once at least one item exists.
        ret.setFrom(jsonObject.optJSONObject("itemdata").optString("f"));
        return ret;
    }

    public List<VideoTopicItem> getItems() {
        return items;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}

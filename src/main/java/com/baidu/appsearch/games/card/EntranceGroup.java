/*
 * Turns a card's itemdata object into a group of EntranceItem entries for the top entrance area,
 * caps how many are read, and derives a column count for layout. parse returns null when fewer
 * than three array slots are available to read.
 */
package com.baidu.appsearch.games.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏顶部入口组件集
 * 
 * @ClassName: EntranceGroup
 * @PackageName com.baidu.appsearch.games.card
 * entrances 详见EntranceItem
 * 
 */

public class EntranceGroup implements Serializable {
    private String title;
    public List<EntranceItem> entrances = new ArrayList<EntranceItem>();
    /**
     * Requested entry count, 10 by default and replaced by itemdata's num. getCount reports this
     * request, not how many entrances were parsed.
     */
    private int count = 10;
    private int columnCount = 4;

    public static EntranceGroup parse(JSONObject data, String source) {
        if (data == null) {
            return null;
        }
        JSONObject itemData = data.optJSONObject("itemdata");// json对象
        JSONArray itemDataArr = itemData.optJSONArray("entrances");// json数组
        // 条目过少组件不显示
        if (itemDataArr == null || itemDataArr.length() == 0) {
            return null;
        }
        EntranceGroup group = new EntranceGroup();
        group.title = itemData.optString("title");
        group.count = itemData.optInt("num", group.getCount());
        // Example: num 10 with 6 array slots gives count 6. num 2 gives count 2, and the group is
        // dropped below.
        int count = Math.min(group.count, itemDataArr.length());
        // 条目过少组件不显示
        if (count < 3) {
            return null;
        }
        // Only the first count slots are read. Invalid ones are skipped without pulling later
        // slots in, so entrances can end up with fewer than count items.
        for (int i = 0; i < count; i++) {
            JSONObject jsonObj = itemDataArr.optJSONObject(i);// json集中的单个json对象
            EntranceItem item = EntranceItem.fromJson(jsonObj);
            if (item != null) {
                group.entrances.add(item);
            }
            // 查看条目数超过预期不在充斥后续条目
            if (group.entrances.size() >= group.count) {
                break;
            }
        }
        // Columns follow count, not the parsed size: 3 gives 3, 4 gives 4, and anything above 4
        // gives 5.
        group.columnCount = count > 4 ? 5 : count;
        return group;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public int getColumnCount() {
        return columnCount;
    }
}

/*
 * Reads an itemdata object into a titled group of StrategyItem tabs plus a statistics field taken
 * from "f". fromJson returns null when itemdata or its items array is missing or empty.
 */
package com.baidu.appsearch.games.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 横向滑动tab块的数据结构
 * 
 * @ClassName: ItemGroup
 * @PackageName com.baidu.appsearch.games.card
 */
public class ItemGroup implements Serializable{
    // 横向滑动标题
    public String desc;
    // 内部翻牌二级tab
    public List<StrategyItem> items = new ArrayList<StrategyItem>();
    // 统计字段
    public String extra;

    public static ItemGroup fromJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata == null) {
            return null;
        }
        ItemGroup itemGroup = new ItemGroup();
        itemGroup.desc = itemdata.optString("desc");
        itemGroup.extra = itemdata.optString("f");
        JSONArray strategyArr = itemdata.optJSONArray("items");
        if (strategyArr == null || strategyArr.length() == 0) {
            return null;
        }
        // Each slot is read with getJSONObject, which throws for a non-object slot. The exception
        // is caught and printed, so that slot is skipped and the loop goes on to the next one.
        for (int i = 0; i < strategyArr.length(); i++) {
            try {
                JSONObject itemJSONObject = strategyArr.getJSONObject(i);
                StrategyItem strategyItem = new StrategyItem();
                strategyItem = StrategyItem.fromJson(itemJSONObject);
                itemGroup.items.add(strategyItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return itemGroup;
    }
}

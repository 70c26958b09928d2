/*
 * Parses a ranking list: the whole object goes to the inherited parseFromJson, then rank_type and
 * the rank_type_list entries are read from its data child. Each rank_type_list entry maps a key to
 * a display name. Names are stored in rankTypeList in keys() order and in rankTypeMap as name to
 * key.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.core.container.info.ListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 排行榜列表info
 */

public class RankListInfo extends ListInfo {
    private String rankType;

    public HashMap<String, String> rankTypeMap = new HashMap<String, String>();

    public ArrayList<String> rankTypeList = new ArrayList<String>();

    public static RankListInfo parse(JSONObject jsonObject) {
        JSONObject itemData = jsonObject.optJSONObject("data");
        if (itemData == null) {
            return null;
        }

        RankListInfo ret = new RankListInfo();
        parseFromJson(jsonObject, ret);
        ret.setRankType(itemData.optString("rank_type"));

        // Example: {"1":"Hot","2":"New"} gives rankTypeMap {Hot=1, New=2} and rankTypeList [Hot,
        // New]. If two keys share a name, the map keeps the key seen last and the list holds the
        // name twice.
        JSONObject rankData = itemData.optJSONObject("rank_type_list");
        if (rankData != null) {
            try {
                Iterator<String> names = rankData.keys();
                while (names.hasNext()) {
                    String key = names.next();
                    String rankTypeName = rankData.optString(key);
                    ret.rankTypeMap.put(rankTypeName, key);
                    ret.rankTypeList.add(rankTypeName);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public String getRankType() {
        return rankType;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }
}

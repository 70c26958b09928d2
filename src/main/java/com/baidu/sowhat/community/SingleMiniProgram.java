/*
 * Wraps one mini program parsed from a feed item's "itemdata" or from the item itself. It returns
 * null when the program cannot be parsed, so no empty wrapper is ever produced.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.cardstore.model.RecommendListInfo.RecommendItem;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 专题单个小程序
 *
 */
public class SingleMiniProgram implements Serializable {

    public RecommendItem miniProgram;

    public static SingleMiniProgram fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("itemdata");
        data = data != null ? data : json;
        RecommendItem miniProgram = RecommendItem.parse(data);
        if (miniProgram == null) {
            return null;
        }
        SingleMiniProgram info = new SingleMiniProgram();
        info.miniProgram = miniProgram;
        return info;
    }
}

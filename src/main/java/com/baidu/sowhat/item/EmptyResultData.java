/*
 * Holds the no-result hint: the search word shown to the user and a route for its link, both read
 * from a card's itemdata object.
 */
package com.baidu.sowhat.item;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 没有结果时提示用户的数据
 */
public class EmptyResultData implements Serializable {
    /** 使用的词 */
    private String word;
    /** 跳转链接的信息 */
    private RoutInfo linkInfo;

    public String getWord() {
        return word;
    }

    public RoutInfo getLinkInfo() {
        return linkInfo;
    }

    /**
     * json转item
     */
    public static EmptyResultData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null) {
            return null;
        }
        EmptyResultData resultData = new EmptyResultData();
        // A missing search_word becomes "" and the object is still returned; only a missing
        // itemdata gives null, and link_info is handed to the route parser even when absent.
        resultData.word = itemData.optString("search_word");
        resultData.linkInfo =
                RouteInfoParser.parseRouteInfo(itemData.optJSONObject("link_info"), null);

        return resultData;
    }
}

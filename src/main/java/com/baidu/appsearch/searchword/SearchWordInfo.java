/*
 * Builds a search-word entry: list fields come from the outer JSON, and the word comes from its
 * "data" object.
 */
package com.baidu.appsearch.searchword;

import com.baidu.appsearch.core.container.info.ListInfo;

import org.json.JSONObject;

/**
 * 搜索词数据
 */
public class SearchWordInfo extends ListInfo {
    private String word;

    public SearchWordInfo() {
    }

    /**
     * inData must not be null. word stays null without "data", and becomes an empty string when
     * "data" lacks "word".
     */
    public static SearchWordInfo create(JSONObject inData) {
        SearchWordInfo info = new SearchWordInfo();
        parseFromJson(inData, info);
        if(inData.optJSONObject("data")!=null) {
            info.word = inData.optJSONObject("data").optString("word");
        }
        return info;
    }

    public String getWord() {
        return word;
    }
}

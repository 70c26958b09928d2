/*
 * Builds search-box settings from JSON: list fields are parsed from the outer object, then query,
 * source form, hot word and box source from its "data" object. The getters are read-only.
 */
package com.baidu.appsearch.searchword;

import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.hotword.HotWordInfo;

import org.json.JSONObject;

/**
 * 搜索框的数据
 *  data里放了一些跳转要用的参数
 */
public class SearchBoxInfo extends ListInfo {
    private String query;
    private String form;
    private HotWordInfo hotWord;
    private String searchBoxSrc;

    public SearchBoxInfo(){
    }

    /**
     * inData must not be null, since it is dereferenced directly. Without "data" the four fields
     * stay null; with it, missing string keys become empty strings.
     */
    public static SearchBoxInfo create(JSONObject inData) {
        SearchBoxInfo info = new SearchBoxInfo();
        parseFromJson(inData,info);

        JSONObject data = inData.optJSONObject("data");
        if(data!=null){
            info.query = data.optString("query");
            info.form = data.optString("f");
            // A missing "hot_word" passes null to HotWordInfo.fromJson.
            info.hotWord = HotWordInfo.fromJson(data.optJSONObject("hot_word"));
            info.searchBoxSrc = data.optString("search_src_input_box");
        }

        return info;
    }

    public String getQuery() {
        return query;
    }

    public String getForm() {
        return form;
    }

    public HotWordInfo getHotWord() {
        return hotWord;
    }

    public String getSearchBoxSrc() {
        return searchBoxSrc;
    }
}

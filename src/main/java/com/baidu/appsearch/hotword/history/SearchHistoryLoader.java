package com.baidu.appsearch.hotword.history;

import com.baidu.appsearch.hotword.SuggestionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 把SearchHistoryStore中的历史记录转成提示词
 */
public final class SearchHistoryLoader {

    private SearchHistoryLoader() {
    }

    /**
     * Fields missing from a record come back as empty strings, not null, because optString is
     * used. A null field is never stored, because put with null drops the key.
     */
    public static List<SuggestionInfo> toSuggestions(List<JSONObject> records) {
        List<SuggestionInfo> result = new ArrayList<SuggestionInfo>();
        for (JSONObject record : records) {
            SuggestionInfo info = new SuggestionInfo();
            info.setKeyword(record.optString("keyword"));
            info.setSug(record.optString("sug"));
            info.setTag(record.optString("tag"));
            info.setUeParam(record.optString("ue_param"));
            info.setSource(record.optString("source"));
            result.add(info);
        }
        return result;
    }
}

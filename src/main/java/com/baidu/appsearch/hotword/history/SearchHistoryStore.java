package com.baidu.appsearch.hotword.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.appsearch.hotword.SuggestionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索历史：最近搜索的词，新的在前，同一个词只保留一条，最多保存MAX_COUNT条
 */
public final class SearchHistoryStore {

    private static final int MAX_COUNT = 20;
    private static final String PREF_NAME = "search_history";
    private static final String KEY_HISTORY = "history";

    private static SearchHistoryStore sInstance;

    private final SharedPreferences mPrefs;

    private SearchHistoryStore(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SearchHistoryStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SearchHistoryStore(context);
        }
        return sInstance;
    }

    /**
     * The keyword is removed, then inserted at the front, so repeating a search moves it to first
     * place. The oldest entries past MAX_COUNT (20) are dropped from the end.
     */
    public synchronized void addHistory(SuggestionInfo info) {
        if (info == null || TextUtils.isEmpty(info.getKeyword())) {
            return;
        }
        List<JSONObject> records = read();
        remove(records, info.getKeyword());
        JSONObject record = new JSONObject();
        try {
            record.put("keyword", info.getKeyword());
            record.put("sug", info.getSug());
            record.put("tag", info.getTag());
            record.put("ue_param", info.getUeParam());
            record.put("source", info.getSource());
        } catch (Exception e) {
            return;
        }
        records.add(0, record);
        while (records.size() > MAX_COUNT) {
            records.remove(records.size() - 1);
        }
        // apply writes in the background. The in-memory preferences are updated at once, so the
        // next read sees the change.
        write(records);
    }

    public synchronized void removeHistory(SuggestionInfo info) {
        if (info == null) {
            return;
        }
        List<JSONObject> records = read();
        // A null keyword matches nothing, because optString never returns null, but the list is
        // still rewritten.
        remove(records, info.getKeyword());
        write(records);
    }

    public synchronized boolean hasHistory() {
        return !read().isEmpty();
    }

    /**
     * 从第start条起最多count条历史记录
     */
    public synchronized List<JSONObject> getHistory(int start, int count) {
        List<JSONObject> records = read();
        // With 20 records, start 15 and count 10 give end 20, which returns 5 records. A start at
        // or past the end gives an empty list.
        int end = Math.min(records.size(), start + count);
        // The records go into a new list, so changes to it do not reach the store.
        return start >= end ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(records.subList(start, end));
    }

    private static void remove(List<JSONObject> records, String keyword) {
        // Goes backwards so that removing an entry does not shift the indices still to be visited.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(records.get(i).optString("keyword"), keyword)) {
                records.remove(i);
            }
        }
    }

    private List<JSONObject> read() {
        List<JSONObject> records = new ArrayList<JSONObject>();
        try {
            // A missing key reads as an empty array. A record that is not an object is skipped.
            JSONArray array = new JSONArray(mPrefs.getString(KEY_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject record = array.optJSONObject(i);
                if (record != null) {
                    records.add(record);
                }
            }
        } catch (Exception e) {
            // 历史记录损坏时当作没有历史
        }
        return records;
    }

    private void write(List<JSONObject> records) {
        mPrefs.edit().putString(KEY_HISTORY, new JSONArray(records).toString()).apply();
    }
}

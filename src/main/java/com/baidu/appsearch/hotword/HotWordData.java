/*
 * Holds the data object of the hot word response: a title, a line limit and the parsed word list.
 * fromJson builds it from JSON, skips entries that are not objects or that HotWordInfo.fromJson
 * rejects, and sets maxLines to 3 whatever the input says. readExternal and writeExternal must
 * keep the same order: title, maxLines, a count, then that many HotWordInfo objects.
 */
package com.baidu.appsearch.hotword;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 用于存放在hotword接口返回json中的data数据
 *
 */
public class HotWordData implements Externalizable {
    /**
     * 标题
     */
    public String title;
    /**
     * 最大行数
     */
    public int maxLines;
    /**
     * 热词列表
     */
    public List<HotWordInfo> hotWords;

    /**
     * Returns null for a null object. hotWords stays null when the array is absent or empty, so
     * callers must handle a null list. A non-empty array whose entries are all rejected gives an
     * empty list instead.
     */
    public static HotWordData fromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        HotWordData data = new HotWordData();

        data.title = jsonObj.optString("title");
        data.maxLines = 3;

        JSONArray hotwords = jsonObj.optJSONArray("hotwords");
        if (hotwords != null && hotwords.length() > 0) {
            data.hotWords = new ArrayList<HotWordInfo>();
            for (int i = 0; i < hotwords.length(); i++) {
                JSONObject obj = hotwords.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                HotWordInfo info = HotWordInfo.fromJson(obj);
                if (info != null)
                    data.hotWords.add(info);
            }
        }
        return data;
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        this.title = (String)input.readObject();
        this.maxLines = input.readInt();
        // A count of zero leaves hotWords null, so a written empty list reads back as null.
        int size = input.readInt();
        if (size > 0) {
            this.hotWords = new ArrayList<HotWordInfo>();
            for (int i = 0; i < size; i++) {
                this.hotWords.add((HotWordInfo)input.readObject());
            }
        }
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        output.writeObject(this.title);
        output.writeInt(this.maxLines);
        if (this.hotWords != null) {
            output.writeInt(this.hotWords.size());
            for (HotWordInfo info : hotWords) {
                output.writeObject(info);
            }
        } else {
            // A null list is written as count 0, so the reader sees no entries.
            output.writeInt(0);
        }

    }
}

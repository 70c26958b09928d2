/*
 * Builds two lists of typed icon entries, hottest and value apps, from JSON arrays, and
 * externalizes each list as a count followed by its objects. parseFromJson drops entries that
 * TypeIconGiftData.parseTypeIcon returns null for. It rejects the result if either array key is
 * missing or both lists end up empty. The expanded flag is not serialized.
 */
package com.baidu.appsearch.module;

import com.baidu.appsearch.distribute.data.TypeIconGiftData;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最热应用与价值应用列表
 *
 */
public class TopHotInfo implements Externalizable {

    public List<TypeIconGiftData> topHotApps = new ArrayList<TypeIconGiftData>(4);

    public List<TypeIconGiftData> topValueApps = new ArrayList<TypeIconGiftData>(4);

    public boolean expanded = false;

    /**
     * 解析 "top_hot" 与 "top_value" 两个数组，任一数组缺失或两者都为空时返回 null
     */
    public static TopHotInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TopHotInfo topHotInfo = new TopHotInfo();

        // A missing "top_hot" returns null before "top_value" is even read.
        JSONArray array = json.optJSONArray("top_hot");
        if (null == array) {
            return null;
        }
        TypeIconGiftData item;
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject yields null for non-object elements; entries the parser returns null
            // for are skipped rather than failing the whole list.
            item = TypeIconGiftData.parseTypeIcon(array.optJSONObject(i));
            if (null != item) {
                topHotInfo.topHotApps.add(item);
            }
        }

        array = json.optJSONArray("top_value");
        if (null == array) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            item = TypeIconGiftData.parseTypeIcon(array.optJSONObject(i));
            if (null != item) {
                topHotInfo.topValueApps.add(item);
            }
        }

        // Rejects only when both lists are empty, so three unparsable hot entries and one valid
        // value entry still give a result with 0 hot apps and 1 value app.
        if (0 == topHotInfo.topHotApps.size() && 0 == topHotInfo.topValueApps.size()) {
            return null;
        }

        return topHotInfo;
    }

    @Override
    public void readExternal(ObjectInput is) throws IOException, ClassNotFoundException {
        // The first count belongs to topHotApps and the second to topValueApps, matching
        // writeExternal; null objects are skipped, so a list may come back shorter than its count.
        int count = is.readInt();

        TypeIconGiftData item;
        for (int i = 0; i < count; i++) {
            item = (TypeIconGiftData) is.readObject();
            if (null != item) {
                topHotApps.add(item);
            }
        }

        count = is.readInt();

        for (int i = 0; i < count; i++) {
            item = (TypeIconGiftData) is.readObject();
            if (null != item) {
                topValueApps.add(item);
            }
        }
    }

    @Override
    public void writeExternal(ObjectOutput os) throws IOException {
        // Each size is written before its items so the reader knows where the first list ends.
        os.writeInt(topHotApps.size());

        for (int i = 0; i < topHotApps.size(); i++) {
            os.writeObject(topHotApps.get(i));
        }

        os.writeInt(topValueApps.size());

        for (int i = 0; i < topValueApps.size(); i++) {
            os.writeObject(topValueApps.get(i));
        }
    }
}

package com.baidu.sowhat.community;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final public class TopicTag {
    public String title;
    public String icon;
    public String url;
    public int type;

    /**
     * Reads the entries of itemdata's "list" (each title, icon, url and type); returns null when the
     * item has no itemdata, so the factory drops it. An empty or missing list gives an empty one.
     */
    public static List<TopicTag> parseList(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("itemdata");
        if (data == null) {
            return null;
        }
        List<TopicTag> list = new ArrayList<>();
        JSONArray array = data.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            TopicTag tag = new TopicTag();
            tag.title = item.optString("title");
            tag.icon = item.optString("icon");
            tag.url = item.optString("url");
            tag.type = item.optInt("type");
            list.add(tag);
        }
        return list;
    }
}

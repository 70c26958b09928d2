/*
 * Converts AlbumImage objects to and from JSON with the keys url, w, h and origin. The parse and
 * fill helpers can fill a caller's object, and toJson builds a new one.
 */
package com.baidu.sowhat.community;

import org.json.JSONObject;

/**
 * 类PostImageJson.java的实现描述：AlbumImage的解析与序列化
 */
public class PostImageJson {
    public static AlbumImage parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AlbumImage data = new AlbumImage();
        return fillFromJson(data, json);
    }

    public static AlbumImage fillFromJson(AlbumImage data, JSONObject json) {
        if (json == null || data == null) {
            return null;
        }
        // Reads from the nested itemdata object when present, else from json itself; label is
        // neither read here nor written by fillJson.
        JSONObject itemdata = json.optJSONObject("itemdata");
        if (itemdata != null) {
            json = itemdata;
        }
        data.url = json.optString("url");
        data.width = json.optLong("w");
        data.height = json.optLong("h");
        data.origin = json.optString("origin");
        return data;
    }

    public static JSONObject toJson(AlbumImage item) {
        return fillJson(item, new JSONObject());
    }

    public static JSONObject fillJson(AlbumImage item, JSONObject json) {
        if (item == null || json == null) {
            return null;
        }
        try {
            json.put("url", item.url);
            json.put("w", item.width);
            json.put("h", item.height);
            json.put("origin", item.origin);
        } catch (Exception e) {
            return null;
        }
        return json;
    }
}

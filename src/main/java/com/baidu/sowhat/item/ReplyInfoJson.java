/*
 * Converts ReplyData to and from JSON with the keys user_name, replycount, source, content and
 * pic_type. parseJson and toJson create new objects, while the fill variants write into a given
 * one and return it.
 */
package com.baidu.sowhat.item;

import org.json.JSONObject;

/**
 * 类ReplyInfoJson.java的实现描述：ReplyData的解析与序列化
 */
public class ReplyInfoJson {

    public static ReplyData parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ReplyData item = new ReplyData();
        return fillFromJson(item, json);
    }

    public static ReplyData fillFromJson(ReplyData data, JSONObject json) {
        if (json == null || data == null) {
            return null;
        }
        // Reads from itemdata when present, so wrapped and bare reply objects both parse; toJson
        // writes only the bare form.
        JSONObject itemdata = json.optJSONObject("itemdata");
        if (itemdata != null) {
            json = itemdata;
        }
        data.setUserName(json.optString("user_name"));
        // Missing text keys become "" and a missing replycount becomes 0.
        data.setReplyCount(json.optInt("replycount"));
        data.setSource(json.optString("source"));
        data.setContent(json.optString("content"));
        data.setPicType(json.optString("pic_type"));
        return data;
    }

    public static JSONObject toJson(ReplyData item) {
        return fillJson(item, new JSONObject());
    }

    public static JSONObject fillJson(ReplyData item, JSONObject json) {
        if (item == null || json == null) {
            return null;
        }
        try {
            json.put("user_name", item.getUserName());
            json.put("replycount", item.getReplyCount());
            json.put("source", item.getSource());
            json.put("content", item.getContent());
            json.put("pic_type", item.getPicType());
        } catch (Exception e) {
            // A failed put gives null, but keys put before the failure remain in the caller's
            // json.
            return null;
        }
        return json;
    }
}

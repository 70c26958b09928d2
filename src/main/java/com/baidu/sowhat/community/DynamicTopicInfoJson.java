/*
 * Converts a DynamicTopicInfo to and from a JSONObject by hand, using the same four prefetch_ keys
 * as the annotations on its fields. parse creates a new object and delegates to parseInto. toJson
 * creates a new JSONObject and delegates to writeInto. Null input to any method gives null.
 */
package com.baidu.sowhat.community;

import org.json.JSONObject;

public class DynamicTopicInfoJson {
    public static DynamicTopicInfo parse(JSONObject json) {
        if(json == null) {
            return null;
        }
        return parseInto(new DynamicTopicInfo(), json);
    }

    public static DynamicTopicInfo parseInto(DynamicTopicInfo info, JSONObject json) {
        if(json == null || info == null) {
            return null;
        }

        // A wrapping itemdata object, when present, replaces json, so the fields are read from
        // inside it; otherwise they are read from the top level.
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData != null) {
            json = itemData;
        }

        // optString gives an empty string for an absent key, so a missing key leaves its field
        // empty rather than null.
        info.icon = json.optString("prefetch_icon");
        info.title = json.optString("prefetch_title");
        info.description = json.optString("prefetch_decs");
        info.number = json.optString("prefetch_number");

        return info;
    }

    public static JSONObject toJson(DynamicTopicInfo info) {
        return writeInto(info, new JSONObject());
    }

    public static JSONObject writeInto(DynamicTopicInfo info, JSONObject json) {

        if(info == null || json == null) {
            return null;
        }
        try {
            json.put("prefetch_icon",info.icon);
            json.put("prefetch_title", info.title);
            json.put("prefetch_decs", info.description);
            json.put("prefetch_number", info.number);
        } catch(Exception e) {
            return null;
        }
            return json;
    }



}

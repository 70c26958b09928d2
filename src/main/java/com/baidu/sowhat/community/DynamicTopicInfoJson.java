package com.baidu.sowhat.community;

import org.json.JSONObject;

public class DynamicTopicInfoJson {
    public static DynamicTopicInfo parse(JSONObject obj) {
        if(obj == null) {
            return null;
        }
        return parseInto(new DynamicTopicInfo(), obj);
    }

    /**
     * Unwraps "itemdata" like the other parsers. Missing keys become empty strings, not null.
     */
    public static DynamicTopicInfo parseInto(DynamicTopicInfo info, JSONObject obj) {
        if(obj == null || info == null) {
            return null;
        }

        JSONObject dynamic_obj = obj.optJSONObject("itemdata");
        if (dynamic_obj != null) {
            obj = dynamic_obj;
        }

        info.icon = obj.optString("prefetch_icon");
        info.title = obj.optString("prefetch_title");
        info.description = obj.optString("prefetch_decs");
        info.number = obj.optString("prefetch_number");

        return info;
    }

    public static JSONObject toJson(DynamicTopicInfo info) {
        return writeInto(info, new JSONObject());
    }

    /**
     * Returns null when either argument is null or a put fails, so callers cannot tell those cases
     * apart.
     */
    public static JSONObject writeInto(DynamicTopicInfo info, JSONObject obj) {

        if(info == null || obj == null) {
            return null;
        }
        try {
            // A null field is put as null, which removes the key instead of writing a value.
            obj.put("prefetch_icon",info.icon);
            obj.put("prefetch_title", info.title);
            obj.put("prefetch_decs", info.description);
            obj.put("prefetch_number", info.number);
        } catch(Exception e) {
            return null;
        }
            return obj;
    }



}

/*
 * Reads a NamedIcon from JSON, unwrapping itemdata when present, and writes one back as an object
 * with name and icon keys.
 */
package com.baidu.sowhat.community;

import org.json.JSONObject;

public class NamedIconParser {

    public static NamedIcon parse(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        NamedIcon ret = new NamedIcon();
        return parseInto(ret, jsonObj);
    }

    public static NamedIcon parseInto(NamedIcon ret, JSONObject jsonObj) {
        if (jsonObj == null || ret == null) {
            return null;
        }
        JSONObject itemdata = jsonObj.optJSONObject("itemdata");
        if (itemdata != null) {
            jsonObj = itemdata;
        }

        // Missing keys become "" here. So a round trip through writeJson and parseInto turns a
        // null name or icon into an empty string.
        ret.setName(jsonObj.optString("name"));
        ret.setIcon(jsonObj.optString("icon"));
        return ret;
    }

    public static JSONObject toJson(NamedIcon namedIcon) {
        JSONObject ret = new JSONObject();
        return writeJson(namedIcon, ret);
    }

    /**
     * Fills the given object and returns it; a null argument or a failing put gives null.
     */
    public static JSONObject writeJson(NamedIcon namedIcon, JSONObject ret) {
        if (namedIcon == null || ret == null) {
            return null;
        }
        try {
            ret.put("name", namedIcon.getName());
            ret.put("icon", namedIcon.getIcon());
        } catch (Exception e) {
            return null;
        }
        return ret;
    }
}

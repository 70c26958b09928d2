/*
 * Fills an AppLabelInfo from JSON, reading from the "itemdata" object when present and from the
 * JSON itself otherwise, and returns null unless the result passes isValid.
 */
package com.baidu.appsearch.cardstore.model;

import org.json.JSONObject;

public class AppLabelParser {
    public static AppLabelInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AppLabelInfo instance = new AppLabelInfo();
        return fillLabel(instance, json);
    }

    public static AppLabelInfo fillLabel(AppLabelInfo instance, JSONObject json) {
        if (json == null
                || instance == null) {
            return null;
        }
        JSONObject curData = json.optJSONObject("itemdata");
        if (curData == null) {
            curData = json;
        }
        instance.setName(curData.optString("name"));
        // handleColor leaves the color untouched when "color" is missing or unparsable, so a
        // reused instance keeps its earlier color while a new one stays 0 and fails validation.
        instance.handleColor(curData);
        if (!instance.isValid()) {
            return null;
        }
        return instance;
    }
}

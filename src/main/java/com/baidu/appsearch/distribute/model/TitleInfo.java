/*
 * Parses a title and source tag from "data"; a null input gives null.
 */
package com.baidu.appsearch.distribute.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TitleInfo implements Serializable {
    public String title;
    public String from = "";

    public static TitleInfo fromJson(JSONObject jObject) {
        if (jObject == null) {
            return null;
        }
        JSONObject dObject = jObject.optJSONObject("data");
        TitleInfo info = new TitleInfo();
        // A missing "data" still gives an object, with title null and from "".
        if (dObject == null) {
            return info;
        }
        info.title = dObject.optString("title");
        info.from = dObject.optString("f");
        return info;
    }

}

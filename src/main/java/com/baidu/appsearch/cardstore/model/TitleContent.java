/*
 * Title and body text read from a card's itemdata. parse returns null when itemdata, title or
 * content is missing or empty.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 文本，标题(对应json中的content字段)
 */
public class TitleContent implements Serializable {

    public String title;

    public String content;

    public static TitleContent parse(JSONObject cardJson) {
        // cardJson must be non-null; it is used here without a check.
        JSONObject data = cardJson.optJSONObject("itemdata");
        if (data == null) {
            return null;
        }
        TitleContent tc = new TitleContent();
        tc.title = data.optString("title");
        tc.content = data.optString("content");
        if (TextUtils.isEmpty(tc.title) || TextUtils.isEmpty(tc.content)) {
            return null;
        }
        return tc;
    }
}

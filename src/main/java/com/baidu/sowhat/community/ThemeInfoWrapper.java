/*
 * Extracts the topic detail from a response's "data"."theme_info" object. A missing level or an
 * unparsable topic gives null, so a returned wrapper always holds a topic.
 */
package com.baidu.sowhat.community;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 动态调起专题详情
 *
 */
public class ThemeInfoWrapper implements Serializable {

    public ThemeItem theme;

    public static ThemeInfoWrapper fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");

        // The wrapper is created early but is only returned once a topic has been set.
        ThemeInfoWrapper wrapper = new ThemeInfoWrapper();
        if (data == null) {
            return null;
        }
        JSONObject themeInfo = data.optJSONObject("theme_info");
        if (themeInfo == null) {
            return null;
        }
        ThemeItem themeItem = ThemeItem.parse(themeInfo);
        if (themeItem == null) {
            return null;
        } else {
            wrapper.theme = themeItem;
            return wrapper;
        }
    }


}

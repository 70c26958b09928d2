/*
 * Builds a CommentImage from JSON, reading from a nested itemdata object when one is present and
 * from the object itself otherwise.
 */
package com.baidu.sowhat.community;

import org.json.JSONObject;

/**
 * 评论图片解析
 */
public class CommentImageParser {

    public static CommentImage parse(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        CommentImage ret = new CommentImage();
        return parseInto(ret, jsonObj);
    }

    /**
     * Returns null when either argument is null. Otherwise it fills and returns the same ret, with
     * "" for a missing url and 0 for missing sizes.
     */
    public static CommentImage parseInto(CommentImage ret, JSONObject jsonObj) {
        if (jsonObj == null || ret == null) {
            return null;
        }
        JSONObject itemdata = jsonObj.optJSONObject("itemdata");
        if (itemdata != null) {
            jsonObj = itemdata;
        }

        ret.setUrl(jsonObj.optString("url"));
        ret.setWidth(jsonObj.optLong("width"));
        ret.setHeight(jsonObj.optLong("height"));
        return ret;
    }

}

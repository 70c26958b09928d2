package com.baidu.sowhat.community;

import java.util.List;

import org.json.JSONObject;

final public class TopicTag {
    public String title;
    public String icon;
    public String url;
    public int type;

    /**
     * Always returns null, so callers must handle null.
     */
    public static List<TopicTag> parseList(JSONObject obj) {
        return null;
    }
}

/*
 * Converts DetailCommentInfo to and from JSON by hand, using the same four keys the model's
 * annotations name. parse and toJson create a fresh object and delegate to parseInto and fillJson;
 * each returns null on null input.
 */
package com.baidu.sowhat.groupdetail;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfoJson;
import com.baidu.sowhat.item.CommentScoreParser;
import com.baidu.sowhat.item.CommonCommentParser;

import org.json.JSONObject;

public class DetailCommentInfoParser {
    public static DetailCommentInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        DetailCommentInfo info = new DetailCommentInfo();
        return parseInto(info, json);
    }

    public static DetailCommentInfo parseInto(DetailCommentInfo info, JSONObject json) {
        if (json == null || info == null) {
            return null;
        }
        // When the fields are wrapped in an "itemdata" object, that object is read instead of the
        // outer one. Every field is assigned before the appinfo check, so a rejected input still
        // leaves the passed instance filled in while the method returns null.
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData != null) {
            json = itemData;
        }
        info.appInfo = SrvAppInfoJson.fromJson(json.optJSONObject("appinfo"));
        info.showDialog = json.optBoolean("is_show_dialog");
        info.scoreCard = CommentScoreParser.parse(json.optJSONObject("score_card"));
        info.myComment = CommonCommentParser.parse(json.optJSONObject("my_comment"));
        if (!info.hasAppInfo()) {
            return null;
        }
        return info;
    }

    public static JSONObject toJson(DetailCommentInfo info) {
        JSONObject json = new JSONObject();
        return fillJson(info, json);
    }

    public static JSONObject fillJson(DetailCommentInfo info, JSONObject json) {
        if (info == null || json == null) {
            return null;
        }
        // Any exception while writing, including one from a nested toJson, makes the method return
        // null rather than the partly filled object.
        try {
            json.put("appinfo", SrvAppInfoJson.toJson(info.appInfo));
            json.put("is_show_dialog", info.showDialog);
            json.put("score_card", CommentScoreParser.toJson(info.scoreCard));
            json.put("my_comment", CommonCommentParser.toJson(info.myComment));
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}

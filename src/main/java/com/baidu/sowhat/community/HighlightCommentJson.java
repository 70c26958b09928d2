/*
 * Converts highlighted comments to and from JSON. The from-methods read a reply post, a comment id
 * and an index, and the to-methods write the same three keys flat. Reading falls back to the
 * object itself when there is no "itemdata" wrapper, so output from toJson can be read back by
 * fromJson.
 */
package com.baidu.sowhat.community;

import com.baidu.sowhat.item.ReplyPostCardJson;

import org.json.JSONObject;

public class HighlightCommentJson {

    public static HighlightComment fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return fillFromJson(new HighlightComment(), jsonObject);
    }

    public static HighlightComment fillFromJson(HighlightComment item, JSONObject jsonObject) {
        if (jsonObject == null || item == null) {
            return null;
        }
        JSONObject dataJson = jsonObject.optJSONObject("itemdata");
        dataJson = dataJson == null ? jsonObject : dataJson;

        item.replyPost = ReplyPostCardJson.parseJson(dataJson.optJSONObject("reply_post"));
        item.highlightCommentId = dataJson.optString("highlight_comment_id");
        item.index = dataJson.optInt("index");
        return item;
    }


    public static JSONObject toJson(HighlightComment item) {
        return fillJson(item, new JSONObject());
    }

    public static JSONObject fillJson(HighlightComment item, JSONObject jsonObject) {
        if (item == null || jsonObject == null) {
            return null;
        }

        // Any failure while writing, including one in the reply post conversion, yields null
        // instead of a partly filled object.
        try {
            jsonObject.put("reply_post", ReplyPostCardJson.toJson(item.replyPost));
            jsonObject.put("highlight_comment_id", item.highlightCommentId);
            jsonObject.put("index", item.index);
        } catch (Exception e) {
            return null;
        }

        return jsonObject;
    }
}

/*
 * Converts CommentItem to and from org.json objects. parse wraps parseInto with a new instance,
 * and toJson wraps writeJson with a new object. Both inner methods fill the object they are given
 * and return it, or return null on null input.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfoJson;

import org.json.JSONObject;

/**
 * 评论的 JSON 解析与序列化
 */
public class CommentItemParser {

    public static CommentItem parse(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        CommentItem ret = new CommentItem();
        return parseInto(ret, jsonObj);
    }

    public static CommentItem parseInto(CommentItem ret, JSONObject jsonObj) {
        if (jsonObj == null || ret == null) {
            return null;
        }
        // Accepts either a wrapper holding itemdata or the bare comment object.
        JSONObject itemdata = jsonObj.optJSONObject("itemdata");
        if (itemdata != null) {
            jsonObj = itemdata;
        }

        ret.setCommentId(jsonObj.optString("id"));
        ret.setServerId(jsonObj.optString("id_srv"));

        ret.setDetail(jsonObj.optString("detail"));
        // A missing show_group gives false here, but onParsed then replaces it with true.
        ret.setShowGroup(jsonObj.optBoolean("show_group"));
        ret.setAttr(jsonObj.optString("attr"));
        ret.jumpInfo = RoutInfoJson.fromJson(jsonObj.optJSONObject("attr_jump"));

        ret.commentTime = jsonObj.optString("comment_time");

        ret.setCommentCount(jsonObj.optLong("comment_count"));
        ret.setLikeCount(jsonObj.optLong("like_count"));
        // onParsed below keeps these is_liked and is_follow values and also takes is_like and
        // is_follow given as integers.
        ret.setLiked(jsonObj.optBoolean("is_liked"));
        ret.setFollowNum(jsonObj.optLong("follow_num"));
        ret.setFollow(jsonObj.optBoolean("is_follow"));
        // Must run last, since it replaces commentTime and adds to the like and follow flags set above.
        ret.onParsed(jsonObj);
        return ret;
    }

    public static JSONObject toJson(CommentItem commentItem) {
        JSONObject ret = new JSONObject();
        return writeJson(commentItem, ret);
    }

    /**
     * Writes the current field values, so comment_time holds the formatted text from onParsed and
     * is_liked holds the merged flag. It returns null if a put throws, though keys already written
     * stay in ret.
     */
    public static JSONObject writeJson(CommentItem commentItem, JSONObject ret) {
        if (commentItem == null || ret == null) {
            return null;
        }
        try {
            // A null id, id_srv, detail, attr or comment_time leaves its key out, because
            // org.json's put removes the key when given null.
            ret.put("id", commentItem.getCommentId());
            ret.put("id_srv", commentItem.getServerId());
            ret.put("detail", commentItem.getDetail());
            ret.put("show_group", commentItem.isShowGroup());
            ret.put("attr", commentItem.getAttr());
            ret.put("attr_jump", RoutInfoJson.toJson(commentItem.jumpInfo));
            ret.put("comment_time", commentItem.commentTime);
            ret.put("comment_count", commentItem.getCommentCount());
            ret.put("like_count", commentItem.getLikeCount());
            ret.put("is_liked", commentItem.isLiked());
            ret.put("follow_num", commentItem.getFollowNum());
            ret.put("is_follow", commentItem.isFollow());
        } catch (Exception e) {
            return null;
        }
        return ret;
    }
}

/*
 * Maps CommonCommentInfo to and from JSON through its accessors. Reading unwraps an optional
 * "itemdata" envelope and copies the plain fields. It then rebuilds the reply list with
 * ReplyInfoJson, sets the score and calls postParse last. Writing emits the same keys, converting
 * each reply back with ReplyInfoJson. Images are neither read nor written here.
 */
package com.baidu.sowhat.item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * comment info
 */
public class CommonCommentParser {

    public static CommonCommentInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }

        return parseInto(new CommonCommentInfo(), data);
    }

    /**
     * Unlike CommonCommentInfo.parse, this accepts data with or without an itemdata wrapper, and
     * it never returns null when both info and data are non-null.
     */
    public static CommonCommentInfo parseInto(CommonCommentInfo info, JSONObject data) {
        if (data == null || info == null) {
            return null;
        }

        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata != null) {
            data = itemdata;
        }

        info.setTopicId(data.optString("topic_id"));
        info.setReplyId(data.optString("reply_id"));
        info.setUserName(data.optString("user_name"));
        info.setUserIcon(data.optString("user_icon"));
        info.setReplyCount(data.optInt("reply_count"));
        info.setSource(data.optString("source"));
        info.setContent(data.optString("content"));
        info.setSupported(data.optBoolean("is_support"));
        info.setSupportNum(data.optInt("support_num"));
        info.setCommentTime(data.optLong("comment_time"));
        info.setSelf(data.optBoolean("is_self"));
        info.setPicType(data.optString("pic_type"));

        JSONArray reply = data.optJSONArray("reply_list");
        if (reply != null) {
            // The list is replaced only when "reply_list" is present. Otherwise a reused info
            // keeps its old replies.
            info.setReplyList(new ArrayList<ReplyData>(reply.length()));
            for (int i = 0; i < reply.length(); ++i) {
                // optJSONObject gives null for an element that is not an object; null results are
                // skipped.
                ReplyData show = ReplyInfoJson.parseJson(reply.optJSONObject(i));
                if (show != null) {
                    info.getReplyList().add(show);
                }
            }
        }

        // The score is set just before postParse so the rescale sees the raw value. Content must
        // also be set by this point for the comment_info fallback to work.
        info.setScore(data.optInt("score"));
        info.postParse(data);

        return info;
    }

    public static JSONObject toJson(CommonCommentInfo info) {
        return toJsonInto(info, new JSONObject());
    }

    /**
     * Writes the score after any rescale, so a raw 80 read in comes out as 4. An exception yields
     * null, though dest may already hold some of the keys.
     */
    public static JSONObject toJsonInto(CommonCommentInfo info, JSONObject dest) {
        if (info == null || dest == null) {
            return null;
        }

        try {
            dest.put("topic_id", info.getTopicId());
            dest.put("reply_id", info.getReplyId());
            dest.put("user_name", info.getUserName());
            dest.put("user_icon", info.getUserIcon());
            dest.put("reply_count", info.getReplyCount());
            dest.put("source", info.getSource());
            dest.put("content", info.getContent());
            dest.put("is_support", info.isSupported());
            dest.put("support_num", info.getSupportNum());
            dest.put("comment_time", info.getCommentTime());
            dest.put("is_self", info.isSelf());
            dest.put("pic_type", info.getPicType());

            // A null list omits "reply_list"; an empty list writes [].
            if (info.getReplyList() != null) {
                JSONArray reply = new JSONArray();
                for (int i = 0; i < info.getReplyList().size(); ++i) {
                    reply.put(ReplyInfoJson.toJson(info.getReplyList().get(i)));
                }
                dest.put("reply_list", reply);
            }

            dest.put("score", info.getScore());
        } catch (Exception e) {
            return null;
        }

        return dest;
    }
}

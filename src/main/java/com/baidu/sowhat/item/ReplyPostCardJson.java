/*
 * Converts PostCommentItem to and from its reply card JSON. Parsing fills the base post fields,
 * then the top-level reply fields, then passes the unwrapped json to the item's readParseFields.
 * Serializing mirrors this order with toPostJson, top-level puts and writeJsonFields.
 */
package com.baidu.sowhat.item;

import com.baidu.appsearch.cardstore.views.video.VideoInfoParser;
import com.baidu.sowhat.community.PostInfoParser;

import org.json.JSONObject;

/**
 * 个人回帖的卡解析结果
 */
public class ReplyPostCardJson {
    public static PostCommentItem parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PostCommentItem item = new PostCommentItem();
        return fillFromJson(item, json);
    }

    public static PostCommentItem fillFromJson(PostCommentItem post, JSONObject json) {
        // Base post fields are filled from json as passed, before the itemdata unwrapping below.
        PostInfoParser.fillPostInfo(post, json);
        if (json == null || post == null) {
            return null;
        }
        JSONObject itemdata = json.optJSONObject("itemdata");
        if (itemdata != null) {
            json = itemdata;
        }
        // comment_time, videoinfo and topic_id read at this level are overwritten by
        // readParseFields from the content object, so only floor_num and type survive from here.
        post.commentTime = json.optString("comment_time");
        post.floorNum = json.optInt("floor_num");
        post.video = VideoInfoParser.parseVideoItem(json.optJSONObject("videoinfo"));
        post.setTopicId(json.optString("topic_id"));
        post.setType(json.optString("type"));
        // Needs a content object in the unwrapped json.
        post.readParseFields(json);
        return post;
    }

    public static JSONObject toJson(PostCommentItem item) {
        return fillJson(item, new JSONObject());
    }

    public static JSONObject fillJson(PostCommentItem item, JSONObject json) {
        // writeJsonFields needs a content object in json, so the base post JSON has to be written
        // before it.
        PostInfoParser.toPostJson(item, json);
        if (item == null || json == null) {
            return null;
        }
        try {
            json.put("comment_time", item.commentTime);
            json.put("floor_num", item.floorNum);
            json.put("videoinfo", VideoInfoParser.toJson(item.video));
            json.put("topic_id", item.getTopicId());
            json.put("type", item.getType());
            // Failures inside it are logged there and do not reach this catch; the content object
            // receives the same topic id, video and time as the top level.
            item.writeJsonFields(json);
        } catch (Exception e) {
            return null;
        }
        return json;
    }
}

/*
 * Fills and serializes the fields shared by all post types. fillPostInfo reads from "itemdata" or
 * the root and delegates nested objects to their own parsers. It then lets the post read its own
 * extra fields and finally asks the post whether it is valid. toPostJson writes the shared keys
 * flat at the top level.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfoJson;

import org.json.JSONObject;

public class PostInfoParser {

    public static PostItem fillPostInfo(PostItem instance,JSONObject json) {
        if(json == null || instance == null) {
            return null;
        }
        JSONObject itemData = json.optJSONObject("itemdata");
        json = itemData == null ? json : itemData;
        instance.commentJump = RoutInfoJson.fromJson(json.optJSONObject("comment_jump"));
        instance.setFeedback(json.optBoolean("is_feedback"));
        instance.linkInfo = RoutInfoJson.fromJson(json.optJSONObject("link_info"));
        instance.setFrom(json.optString("f"));
        instance.prefetch = DynamicTopicInfoJson.parse(json.optJSONObject("prefetch"));
        instance.itemId = json.optString("item_id");
        instance.itemType = json.optString("item_type");
        instance.setApproving(json.optBoolean("is_approving"));
        instance.userInfo = NamedIconParser.parse(json.optJSONObject("userinfo"));
        instance.content = CommentItemParser.parse(json.optJSONObject("content"));
        // Extras are parsed after the common fields, so the validity check below sees the fully
        // filled object.
        instance.parseExtras(json);
        // Null is returned on failure, but the passed instance has already been filled. Callers
        // that ignore the return value still hold those fields.
        if(!instance.isValid()) {
            return null;
        }

        return instance;
    }


    public static JSONObject toPostJson(PostItem instance, JSONObject jsonObject) {
        if (instance == null || jsonObject == null) {
            return null;
        }

        // Any exception from a nested toJson or from put yields null instead of a half-written
        // object.
        try {
            jsonObject.put("comment_jump", RoutInfoJson.toJson(instance.commentJump));
            jsonObject.put("is_feedback", instance.isFeedback());
            jsonObject.put("link_info", RoutInfoJson.toJson(instance.linkInfo));
            jsonObject.put("f", instance.getFrom());
            jsonObject.put("share_jump", instance.shareJump);
            jsonObject.put("prefetch", DynamicTopicInfoJson.toJson(instance.prefetch));
            jsonObject.put("item_id", instance.itemId);
            jsonObject.put("item_type", instance.itemType);
            jsonObject.put("is_approving", instance.isApproving());
            jsonObject.put("userinfo", NamedIconParser.toJson(instance.userInfo));
            jsonObject.put("content", CommentItemParser.toJson(instance.content));

        } catch (Exception e) {
            return null;
        }

        return jsonObject;
    }

}

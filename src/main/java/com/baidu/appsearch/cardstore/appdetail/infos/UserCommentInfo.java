/*
 * Parses one user comment from a card's "itemdata" object into a flat serializable record of ids,
 * author, text, counts and flags.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户评论信息
 */

public class UserCommentInfo implements Serializable {

    /**
     * isHidden and replyIndex are not set by parseFromJson; they keep these defaults until a
     * caller changes them.
     */
    public boolean isHidden = false;
    public int replyIndex = -1;

    public boolean isCurrent;
    /**
     * Parsing overwrites type and commentType, setting them to 0 when their keys are missing, so
     * these defaults hold only for instances built directly.
     */
    public int type = 1;
    public int commentType = -1;
    public String commentId;
    public String replyId;
    public String userName;
    public String machine;
    public String content;
    public String createTime;
    public int likeCount;
    public boolean isReplied;
    public int replyCount;
    public String userIcon;
    public boolean isDeveloper;
    public String userId;
    public String selfUid;
    public String versionName;

    public static UserCommentInfo parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Unlike CommentInfo, there is no fallback to the root object: without "itemdata" the
        // result is null.
        JSONObject contentObj = jsonObject.optJSONObject("itemdata");

        if (contentObj != null) {
            UserCommentInfo info = new UserCommentInfo();
            // is_current and is_developer are read as booleans, so a missing key gives false.
            info.isCurrent = contentObj.optBoolean("is_current");
            info.commentType = contentObj.optInt("comment_type");
            info.type = contentObj.optInt("type");
            info.commentId = contentObj.optString("comment_id");
            info.replyId = contentObj.optString("reply_id");
            info.userName = contentObj.optString("user_name");
            info.machine = contentObj.optString("machine");
            info.content = contentObj.optString("content");
            info.createTime = contentObj.optString("create_time");
            info.likeCount = contentObj.optInt("like_count");
            info.replyCount = contentObj.optInt("reply_count");
            info.userIcon = contentObj.optString("usericon");
            info.isDeveloper = contentObj.optBoolean("is_developer");
            info.userId = contentObj.optString("user_id");
            info.selfUid = contentObj.optString("self_uid");
            info.versionName = contentObj.optString("versionname");
            return info;
        }
        return null;
    }
}

/*
 * Turns one comment JSON into a flat, serializable record. The fields come from an "itemdata"
 * object when there is one, else from the given object itself. When a jump route parses, the
 * comment's identifiers are copied into that route's bundle so the opened page receives them.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import android.os.Bundle;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评论信息
 */

public class CommentInfo implements Serializable {

    public int isCurrent;
    /**
     * These defaults do not survive parsing: optInt overwrites type and commentType with 0 when
     * their keys are missing.
     */
    public int type = 1;
    public int commentType = -1;
    public String commentId;
    public String threadId;
    public String replyId;
    public int replyCount;
    public String createTime;
    public int likeCount;
    public boolean isLiked;
    public String userName;
    public String userIcon;
    public String machine;
    public String content;
    public String packageId;
    public String docId;
    public String packageName;
    public int score;

    /**
     * parseFromJson never sets isTop, so it stays false unless a caller changes it.
     */
    public boolean isTop = false;

    public String versionName;

    public RoutInfo jump;

    public static CommentInfo parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Falling back to the root lets both wrapped and bare comment objects parse.
        JSONObject contentObj = jsonObject.optJSONObject("itemdata");
        if (contentObj == null) {
            contentObj = jsonObject;
        }
        if (contentObj != null) {
            CommentInfo info = new CommentInfo();
            // is_current is read as an int here, so a missing key gives 0.
            info.isCurrent = contentObj.optInt("is_current");
            info.commentType = contentObj.optInt("comment_type");
            info.type = contentObj.optInt("type");
            info.commentId = contentObj.optString("comment_id");
            info.threadId = contentObj.optString("thread_id");
            info.replyId = contentObj.optString("reply_id");
            info.replyCount = contentObj.optInt("reply_count");
            info.createTime = contentObj.optString("create_time");
            info.likeCount = contentObj.optInt("like_count");
            info.userName = contentObj.optString("user_name");
            info.userIcon = contentObj.optString("usericon");
            info.machine = contentObj.optString("machine");
            info.content = contentObj.optString("content");
            info.docId = contentObj.optString("docid");
            info.packageName = contentObj.optString("package");
            info.packageId = contentObj.optString("packageid");
            info.versionName = contentObj.optString("versionname");
            info.score = contentObj.optInt("score");

            info.jump = RouteInfoParser.parseRouteInfo(contentObj.optJSONObject("jump"), null);

            // The ids are written after all fields are read, since they come from those fields;
            // missing keys store empty strings. The thread id goes under "groupid".
            if (info.jump != null) {
                Bundle bundle = (Bundle) info.jump.getBundle();
                bundle.putString("docid", info.docId);
                bundle.putString("packageid", info.packageId);
                bundle.putString("packagename", info.packageName);
                bundle.putString("version", info.versionName);
                bundle.putString("groupid", info.threadId);
                bundle.putString("commentid", info.commentId);
                bundle.putString("replyid", info.replyId);
            }

            return info;
        }
        return null;
    }

}

/*
 * Holds one comment as shown in a list, filled by fromJson from the server's keys, with its list
 * position kept in a private index. Optional details under "reserved3" go through parseExtra. It
 * stores version, machine and source site as strings in extraInfo and the install state as a
 * number.
 */
package com.baidu.appsearch.cardstore.appdetail.infos.comment;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 单条评论信息
 *
 */
public class CommentItem implements Serializable {

    /**
     * 评论的内容
     */
    public String content;

    /***
     * 评论的时间
     */
    public String createTime;

    /***
     * 评论用户的Id
     */
    public String userId;

    /**
     * 评论用户的用户名
     */
    public String userName;

    /**
     * 评论用户的头像
     */
    public String userIcon;

    /**
     * 点赞数
     */
    public int likeCount;

    /**
     * 回复数
     */
    public int replyCount;

    /**
     * 评论的replyId
     */
    public int replyId;

    /***
     * 预留字段1
     */
    public int reserved1;

    /**
     * 预留字段2
     */
    public int reserved2;

    /**
     * 评论的thread_id
     */
    public String threadId;

    /**
     * 安装状态，取自reserved3中的installed
     */
    public int installed;

    /**
     * 有关这条评论的额外信息
     */
    public HashMap<String, String> extraInfo;

    /**
     * 标识这条评论是否被选中
     */
    public boolean selected = false;

    /**
     * 列表位置索引
     */
    private int index = -1;

    /**
     * The map is created here so parseExtra can put into it without a null check.
     */
    public CommentItem(){
        extraInfo = new HashMap<String, String>();
    }

    public void parseExtra(JSONObject json) {
        // Missing keys store empty strings in the map and leave installed at 0.
        extraInfo.put("version", json.optString("version"));
        extraInfo.put("machine", json.optString("machine"));
        extraInfo.put("fromsite", json.optString("fromsite"));
        installed = json.optInt("installed");
    }

    public static CommentItem fromJson(JSONObject json, int index) {
        // An object without "reply_id" is treated as no comment and gives null. Only the key's
        // presence is checked, so a non-numeric value still passes and optInt then gives 0.
        if (json == null || !json.has("reply_id")) {
            return null;
        }

        CommentItem item = new CommentItem();
        // The index is stored as given, with no range check; a constructed item that never goes
        // through fromJson keeps -1.
        item.index = index;
        item.content = json.optString("content");
        item.createTime = json.optString("create_time");
        item.userId = json.optString("user_id");
        item.userName = json.optString("user_name");
        item.userIcon = json.optString("usericon");
        item.likeCount = json.optInt("like_count");
        item.replyCount = json.optInt("reply_count");
        item.replyId = json.optInt("reply_id");
        item.reserved1 = json.optInt("reserved1");
        item.reserved2 = json.optInt("reserved2");
        item.threadId = json.optString("thread_id");
        JSONObject jsonExtra = json.optJSONObject("reserved3");
        if (jsonExtra != null) {
            item.parseExtra(jsonExtra);
        }
        return item;
    }
}

/*
 * Models one reply under a comment: author, reply count, text, source and optional original and
 * thumbnail images. The static parse reads a reply object directly, without the itemdata envelope
 * that comments use. CommonCommentInfo.parse calls it for each reply. Images are built by
 * CommentImageParser.
 */
package com.baidu.sowhat.item;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.sowhat.community.CommentImage;
import com.baidu.sowhat.community.CommentImageParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * replyData info
 */
@Parse(name = "ReplyData")
public class ReplyData implements Serializable {

    @ParseField(key = "user_name")
    private String userName;

    /**
     * Read from "replycount", without the underscore that the comment's "reply_count" key has.
     */
    @ParseField(key = "replycount")
    private int replyCount;

    @ParseField(key = "source")
    private String source;

    @ParseField(key = "content")
    private String content;

    /**
     * Set only by parse, from "pic_origin" and "pic_thumb".
     */
    private CommentImage picOrigin;
    private CommentImage picThumb;

    @ParseField(key = "pic_type")
    private String picType;

    public ReplyData() {
    }

    /**
     * Returns null only for null data. Every missing key becomes an empty string or 0, so an empty
     * object yields a reply with empty text.
     */
    public static ReplyData parse(JSONObject data) {
        if (data == null) {
            return null;
        }

        ReplyData reply = new ReplyData();
        reply.replyCount = data.optInt("replycount");
        reply.content = data.optString("content");
        reply.userName = data.optString("user_name");
        reply.source = data.optString("source");

        JSONObject originData = data.optJSONObject("pic_origin");
        JSONObject thumbData = data.optJSONObject("pic_thumb");
        reply.picOrigin = CommentImageParser.parse(originData);
        reply.picThumb = CommentImageParser.parse(thumbData);
        reply.picType = data.optString("pic_type");

        return reply;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserName() {
        return userName;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CommentImage getPicOrigin() {
        return picOrigin;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }
}

/*
 * Models one user comment: author, text, support count, score, images and replies. The static
 * parse reads a JSON envelope straight into the private fields, including both images and the
 * reply list. CommonCommentParser instead fills the object through setters and then calls
 * postParse, which supplies missing content and rescales the score. Only parse fills the images,
 * and only the parser path runs postParse, so parse keeps the score unscaled.
 */
package com.baidu.sowhat.item;

import android.text.TextUtils;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.annotation.util.ParseHandler;
import com.baidu.sowhat.community.CommentImage;
import com.baidu.sowhat.community.CommentImageParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * comment info
 */
@Parse(name = "CommonCommentInfo")
public class CommonCommentInfo implements Serializable {

    @ParseField(key = "topic_id")
    private String topicId;

    @ParseField(key = "reply_id")
    private String replyId;

    @ParseField(key = "user_name")
    private String userName;

    @ParseField(key = "user_icon")
    private String userIcon;

    @ParseField(key = "reply_count")
    private int replyCount;

    @ParseField(key = "source")
    private String source;

    @ParseField(key = "content")
    private String content;

    @ParseField(key = "is_support")
    private boolean supported;

    @ParseField(key = "support_num")
    private int supportNum;

    @ParseField(key = "comment_time")
    private long commentTime;

    @ParseField(key = "is_self")
    private boolean self;

    /**
     * Starts as an empty list rather than null, so parse can add to it directly. The setter can
     * replace it with any list, including null.
     */
    @ParseField(key = "reply_list")
    List<ReplyData> replyList = new ArrayList<>();

    /**
     * Filled only by parse, from "pic_origin" and "pic_thumb"; no setters exist.
     */
    private CommentImage picOrigin;
    private CommentImage picThumb;

    @ParseField(key = "pic_type")
    private String picType;

    @ParseField(key = "score")
    private int score;

    public CommonCommentInfo() {
    }

    /**
     * Returns null when data or its "itemdata" object is missing. Missing keys fall back to the
     * opt defaults: an empty string, 0 or false.
     */
    public static CommonCommentInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }

        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata == null) {
            return null;
        }
        CommonCommentInfo info = new CommonCommentInfo();
        info.replyCount = itemdata.optInt("reply_count");
        info.content = itemdata.optString("content");
        info.replyId = itemdata.optString("reply_id");
        info.topicId = itemdata.optString("topic_id");
        info.userName = itemdata.optString("user_name");
        info.userIcon = itemdata.optString("user_icon");
        info.source = itemdata.optString("source");
        info.supported = itemdata.optBoolean("is_support");
        info.supportNum = itemdata.optInt("support_num");
        info.commentTime = itemdata.optLong("comment_time");
        info.self = itemdata.optBoolean("is_self");
        info.score = itemdata.optInt("score");

        JSONObject originData = itemdata.optJSONObject("pic_origin");
        JSONObject thumbData = itemdata.optJSONObject("pic_thumb");
        info.picOrigin = CommentImageParser.parse(originData);
        info.picThumb = CommentImageParser.parse(thumbData);
        info.picType = itemdata.optString("pic_type");

        // Each reply is read directly, without an itemdata wrapper.
        JSONArray arr = itemdata.optJSONArray("reply_list");
        if (arr != null) {
            for (int i = 0; i < arr.length(); ++i) {
                try {
                    // getJSONObject throws for an element that is not an object. The exception is
                    // caught per element, so a bad entry skips only itself and the loop goes on to
                    // the rest.
                    ReplyData reply = ReplyData.parse(arr.getJSONObject(i));
                    if (reply != null) {
                        info.replyList.add(reply);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return info;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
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

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the live list, so changes made through it change this comment.
     */
    public List<ReplyData> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<ReplyData> replyList) {
        this.replyList = replyList;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public int getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public CommentImage getPicOrigin() {
        return picOrigin;
    }

    public CommentImage getPicThumb() {
        return picThumb;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    @ParseHandler
    public void postParse(JSONObject data) {
        // Falls back to "comment_info" from the same JSON object when content is null or empty.
        if (TextUtils.isEmpty(content)) {
            content = data.optString("comment_info");
        }

        // scale scores above 5 down to the five-point range
        if (score > 5) {
            // Integer division: 100 becomes 5, 90 becomes 4, and any value from 6 to 19 becomes 0.
            // A second call changes nothing, because the result is at most 5 unless the input is
            // at least 120.
            score /= 20;
        }
    }
}

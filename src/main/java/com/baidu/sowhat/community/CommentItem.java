/*
 * Models one comment with its counters, like and follow flags and an attached jump target, filled
 * either by the annotation-driven parser or by CommentItemParser. CommentItemParser calls onParsed
 * last, and onParsed is also marked @ParseHandler for the annotation path. onParsed turns the raw
 * comment_time into display text, pulls a community id out of the jump target and merges the
 * alternate integer flag keys. communityId, updateTime and hasNew come from no JSON key and are
 * set only through their setters.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.annotation.util.ParseHandler;
import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.Utility;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评论
 */
@Parse
public class CommentItem implements Serializable {

    @ParseField(key = "id")
    private String commentId;

    @ParseField(key = "id_srv")
    private String serverId;

    @ParseField(key = "detail")
    private String detail;

    /**
     * Defaults to true for new instances, and onParsed also uses true when show_group is absent.
     */
    @ParseField(key = "show_group")
    private boolean showGroup = true;

    @ParseField(key = "attr")
    private String attr;

    /**
     * Public so CommentItemParser can assign it directly; it has a getter but no setter.
     */
    @ParseField(key = "attr_jump")
    public RoutInfo jumpInfo;


    /**
     * Holds display text once onParsed has run, not the raw value from comment_time.
     */
    @ParseField(key = "comment_time")
    public String commentTime;

    @ParseField(key = "comment_count")
    private long commentCount;


    @ParseField(key = "like_count")
    private long likeCount;

    @ParseField(key = "follow_num")
    private long followNum;

    @ParseField(key = "is_liked")
    private boolean liked;

    @ParseField(key = "is_follow")
    private boolean follow;

    /**
     * Filled only by onParsed, from the community_id query parameter found in jumpInfo, or through
     * setCommunityId.
     */
    private String communityId;

    /** 最近一次更新时间，新于它的浏览记录表示有新内容 */
    private long updateTime;

    /**
     * Only ever written through setHasNew; this class never reads it.
     */
    private boolean hasNew;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public long getFollowNum() {
        return followNum;
    }

    public void setFollowNum(long followNum) {
        this.followNum = followNum;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isShowGroup() {
        return showGroup;
    }

    public void setShowGroup(boolean showGroup) {
        this.showGroup = showGroup;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public RoutInfo getJumpInfo() {
        return jumpInfo;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @ParseHandler
    public void onParsed(JSONObject jsonObj) {
        // comment_time is read as a long, so a missing or non-numeric value is formatted as 0. The
        // resulting text replaces whatever the field held before.
        commentTime = Utility.TimeUtility.formatTime(CardStoreModule.getAppContext(), jsonObj.optLong("comment_time"));
        try {
            // Walks the jump bundle JSON down to page.data.data_url. A null jumpInfo, a missing
            // level or unparsable bundle text throws here. The catch ignores the error, and
            // communityId keeps its earlier value.
            String jumpUrl = new JSONObject(getJumpInfo().getBundleJsonStr()).optJSONObject("page").optJSONObject("data").optString("data_url");
            setCommunityId(Utility.UrlUtility.getUrlParam(jumpUrl, "community_id"));
        } catch (Exception e) {

        }
        setShowGroup(jsonObj.optBoolean("show_group", true));
        // Like and follow flags are also read as numbers, nonzero meaning true, keeping a true
        // boolean already parsed from is_liked or is_follow.
        setLiked(liked || jsonObj.optInt("is_like") != 0);
        setFollow(follow || jsonObj.optInt("is_follow") != 0);
    }
}

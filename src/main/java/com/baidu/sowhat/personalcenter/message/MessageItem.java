package com.baidu.sowhat.personalcenter.message;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的一条消息：发消息的用户、消息类型（点赞、评论、回复…）及相关的帖子、回帖、评论、回复内容
 */
public class MessageItem implements Serializable {

    /** 消息里引用的一段内容（帖子、回帖、评论或回复） */
    public static class ContentInfo implements Serializable {
        private String text;
        private String userName;
        private String videoImg;
        private List<String> pics = new ArrayList<String>();
        private RoutInfo linkInfo;

        /**
         * A missing object gives null, so any of the four content infos of a message may be null.
         */
        static ContentInfo parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            ContentInfo info = new ContentInfo();
            // optString gives "" for a missing key, never null.
            info.text = json.optString("text");
            info.userName = json.optString("user_name");
            info.videoImg = json.optString("video_img");
            JSONArray pics = json.optJSONArray("pics");
            if (pics != null) {
                for (int i = 0; i < pics.length(); i++) {
                    // pics is empty when the array is missing, never null; entries that are not
                    // strings are added in their string form.
                    info.pics.add(pics.optString(i));
                }
            }
            info.linkInfo = RouteInfoParser.parseRouteInfo(json.optJSONObject("link_info"), "");
            return info;
        }

        public String getText() {
            return text;
        }

        public String getUserName() {
            return userName;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public List<String> getPics() {
            // Returns the list itself, so changes made by the caller show in this item.
            return pics;
        }

        public RoutInfo getLinkInfo() {
            return linkInfo;
        }
    }

    public String msgId;
    public int msgType;
    /** 毫秒 */
    public long msgTime;
    public String userName;
    public String userIcon;
    /** 帖子 */
    public ContentInfo articleInfo;
    /** 回帖 */
    public ContentInfo replyPostInfo;
    /** 评论 */
    public ContentInfo commentInfo;
    /** 回复 */
    public ContentInfo replyInfo;

    /**
     * A null json gives null, not an empty item.
     */
    public static MessageItem parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        MessageItem item = new MessageItem();
        item.msgId = json.optString("msg_id");
        // A missing msg_type or msg_time reads as 0.
        item.msgType = json.optInt("msg_type");
        item.msgTime = json.optLong("msg_time");
        item.userName = json.optString("user_name");
        item.userIcon = json.optString("user_icon");
        item.articleInfo = ContentInfo.parse(json.optJSONObject("article_info"));
        item.replyPostInfo = ContentInfo.parse(json.optJSONObject("reply_post_info"));
        item.commentInfo = ContentInfo.parse(json.optJSONObject("comment_info"));
        item.replyInfo = ContentInfo.parse(json.optJSONObject("reply_info"));
        return item;
    }
}

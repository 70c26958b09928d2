/*
 * Models a user's reply card: a post item extended with a topic id, type, comment time, floor
 * number, images and video. The static fromJson fills the base post fields through PostInfoParser
 * and then reads the content object by hand. readParseFields and writeJsonFields, marked as parse
 * and JSON handlers, move the content-level topic id, images, video and time between JSON and
 * fields. The nested CommentItem and CommentList types parse a comment list whose entries wrap
 * their data in itemdata.
 */
package com.baidu.sowhat.item;

import com.baidu.appsearch.annotation.util.JsonHandler;
import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.annotation.util.ParseHandler;
import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.cardstore.views.video.VideoInfoParser;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.AlbumImage;
import com.baidu.sowhat.community.CommentImage;
import com.baidu.sowhat.community.CommentImageParser;
import com.baidu.sowhat.community.PostImageJson;
import com.baidu.sowhat.community.PostInfoParser;
import com.baidu.sowhat.community.PostItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用来显示个人回帖的卡: ReplyPostCard
 *
 */
@Parse(name = "ReplyPostCardInfo")
public class PostCommentItem extends PostItem {

    @ParseField(key = "topic_id")
    private String topicId; // 话题id

    @ParseField(key = "type")
    private String type;

    @ParseField(key = "comment_time")
    public String commentTime; // 评论时间

    @ParseField(key = "floor_num")
    public int floorNum; // 帖子楼层数

    @ParseField(key = "videoinfo")
    public VideoInfo2 video; // 视频信息

    /**
     * Has no parse key; fromJson or readParseFields fill it from content.images.
     */
    public ArrayList<AlbumImage> images; // 图片列表

    public boolean enabled = true;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public static class CommentItem implements Serializable {
        public String userName;
        public String content;
        public CommentImage picOrigin;
        public String picType;

        /**
         * json must not be null; missing text keys become "".
         */
        public static CommentItem fromJson(JSONObject json) {
            CommentItem item = new CommentItem();
            item.userName = json.optString("user_name");
            item.content = json.optString("content");
            item.picOrigin = CommentImageParser.parse(json.optJSONObject("pic_origin"));
            item.picType = json.optString("pic_type");
            return item;
        }

    }

    public static class CommentList implements Serializable {
        public int commentCount; // 评论总数目
        public List<CommentItem> items; // 评论列表

        public static CommentList fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            CommentList item = new CommentList();
            item.commentCount = json.optInt("comment_count");
            JSONArray itemlist = json.optJSONArray("itemlist");
            // With a missing or empty itemlist, items stays null rather than an empty list, while
            // commentCount still holds the server's count.
            if (itemlist != null && itemlist.length() > 0) {
                item.items = parseItems(itemlist);
            }
            return item;
        }

        public static List<CommentItem> parseItems(JSONArray itemlist) {
            List<CommentItem> items = new ArrayList<CommentItem>();
            for (int i = 0; i < itemlist.length(); i++) {
                JSONObject itemlistItem = itemlist.optJSONObject(i);
                // Expects each entry to be an object that wraps its fields in itemdata; one
                // comment is added per array element, in order.
                JSONObject sub = itemlistItem.optJSONObject("itemdata");
                items.add(CommentItem.fromJson(sub));
            }
            return items;
        }
    }

    public static PostCommentItem fromJson(JSONObject json) {
        PostCommentItem item = new PostCommentItem();
        // Reads fields from itemdata when the card wraps them, else from json itself.
        JSONObject itemdata = json.optJSONObject("itemdata");
        if (itemdata != null) {
            json = itemdata;
        }
        if (json == null) {
            return null;
        }
        PostInfoParser.fillPostInfo(item, json);
        item.setType(json.optString("type"));
        JSONObject contentJson = json.optJSONObject("content");
        // Without content the item is rejected, even though fillPostInfo has already filled it.
        if (contentJson == null) {
            return null;
        }
        item.floorNum = contentJson.optInt("floor_num");
        // Here comment_time is a number stored as formatted display text; readParseFields reads
        // the time from post_time instead.
        item.commentTime = Utility.TimeUtils.formatTime(ApplicationModule.getAppContext(),
                contentJson.optLong("comment_time"));

        JSONArray imageInfoList = contentJson.optJSONArray("images");

        if (imageInfoList != null && imageInfoList.length() > 0) {

            ArrayList<AlbumImage> images = new ArrayList<AlbumImage>(imageInfoList.length());
            // Each image is copied field by field without PostImageJson's itemdata unwrapping, so
            // entries must hold url, w, h and origin directly.
            for (int i = 0; i < imageInfoList.length(); i++) {
                AlbumImage image = new AlbumImage();
                JSONObject imageJson = imageInfoList.optJSONObject(i);
                image.url = imageJson.optString("url");
                image.width = imageJson.optLong("w");
                image.height = imageJson.optLong("h");
                image.origin = imageJson.optString("origin");
                images.add(image);
            }
            item.setImages(images);
        }

        // Video and topic id come from the content object, not the top level.
        item.setVideo(VideoInfo2.parse(contentJson.optJSONObject("videoinfo")));
        item.topicId = contentJson.optString("topic_id");
        return item;
    }

    public ArrayList<AlbumImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<AlbumImage> images) {
        this.images = images;
    }

    public VideoInfo2 getVideo() {
        return video;
    }

    public void setVideo(VideoInfo2 video) {
        this.video = video;
    }

    public String getTopicId() {
        return topicId;
    }

    @ParseHandler
    public void readParseFields(JSONObject json) {
        // Requires a content object. topicId and video are always replaced, while images are
        // replaced only when an images array exists, so an earlier list otherwise stays.
        JSONObject info = json.optJSONObject("content");
        topicId = info.optString("topic_id");
        JSONArray array = info.optJSONArray("images");
        if (array != null) {
            images = new ArrayList<AlbumImage>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Unlike fromJson, entries go through PostImageJson, which unwraps itemdata and
                // skips null entries.
                AlbumImage image = PostImageJson.parseJson(array.optJSONObject(i));
                if (image != null) {
                    images.add(image);
                }
            }
        }
        setVideo(VideoInfo2.parse(info.optJSONObject("videoinfo")));
        // A positive numeric post_time, including a numeric string, is formatted as display time;
        // other text, such as an already formatted time written back by writeJsonFields, gives -1
        // here and is kept as is.
        if (info.optLong("post_time", -1) > 0) {
            commentTime = Utility.TimeUtils.formatTime(CardStoreModule.getAppContext(),
                    info.optLong("post_time"));
        } else {
            commentTime = info.optString("post_time");
        }
    }

    /**
     * Mirror of readParseFields: writes the topic id, images, video and display-form time into the
     * existing content object, so post_time holds formatted text after a round trip.
     */
    @JsonHandler
    public void writeJsonFields(JSONObject json) {
        try {
            // Needs json to hold a content object already; any failure is only logged, leaving the
            // keys written before it in place.
            JSONObject info = json.optJSONObject("content");
            info.put("topic_id", topicId);
            if (images != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < images.size(); i++) {
                    array.put(PostImageJson.toJson(images.get(i)));
                }
                info.put("images", array);
            }
            info.put("videoinfo", VideoInfoParser.toJson(video));
            info.put("post_time", commentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

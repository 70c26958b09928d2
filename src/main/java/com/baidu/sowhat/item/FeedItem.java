/*
 * Parses one feed entry from the "itemdata" object of a JSON envelope into an optional comment
 * summary, an optional post summary, identifiers and a route. parse hands the nested "comment" and
 * "post" objects to parseComment and parsePost, each of which returns null when its object is
 * missing. Route data goes to RouteInfoParser. The nested CommentSummary and PostSummary classes
 * are plain holders, and CommentSummary stores the comment time already formatted as text.
 */
package com.baidu.sowhat.item;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedItem implements Serializable {

    private CommentSummary comment;
    private PostSummary post;
    private String metaId;
    private String feedId;
    private String userKey;
    private RoutInfo linkInfo;

    public CommentSummary getComment() {
        return comment;
    }

    public void setComment(CommentSummary comment) {
        this.comment = comment;
    }

    public PostSummary getPost() {
        return post;
    }

    public void setPost(PostSummary post) {
        this.post = post;
    }

    public String getMetaId() {
        return metaId;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public RoutInfo getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(RoutInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    /**
     * Returns null if data is null or has no itemdata. A missing comment or post leaves only that
     * part null.
     */
    public static FeedItem parse(JSONObject data) {
        if (data == null) {
            return null;
        }

        FeedItem item = new FeedItem();
        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata == null) {
            return null;
        }
        item.setComment(parseComment(itemdata.optJSONObject("comment")));
        item.setPost(parsePost(itemdata.optJSONObject("post")));
        item.setMetaId(itemdata.optString("meta_id"));
        item.setFeedId(itemdata.optString("feed_id"));
        item.setUserKey(itemdata.optString("uk"));
        item.setLinkInfo(RouteInfoParser.parseRouteInfo(itemdata.optJSONObject("link_info"), null));

        return item;
    }

    private static CommentSummary parseComment(JSONObject data) {
        if (data == null) {
            return null;
        }

        CommentSummary info = new CommentSummary();
        // The raw "comment_time" number is formatted with the application context at parse time,
        // so the stored string never changes afterwards. A missing key passes 0 to the formatter.
        info.setTime(Utility.TimeUtility.formatTime(ApplicationModule.getAppContext(), data.optLong("comment_time")));
        info.setInfo(data.optString("comment_info"));
        JSONArray arr = data.optJSONArray("comment_imgs");
        // images stays null when "comment_imgs" is missing or empty. Otherwise it holds only the
        // non-empty entries, so an array of empty strings gives an empty, non-null list.
        if (arr != null && arr.length() > 0) {
            List<String> imgs = new ArrayList<>();
            for (int i = 0; i < arr.length(); ++i) {
                String url = arr.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    imgs.add(url);
                }
            }
            info.setImages(imgs);
        }
        info.setVideo(data.optBoolean("is_video"));
        info.setJumpInfo(RouteInfoParser.parseRouteInfo(data.optJSONObject("attr_jump"), null));

        return info;
    }

    private static PostSummary parsePost(JSONObject data) {
        if (data == null) {
            return null;
        }

        PostSummary info = new PostSummary();
        info.setIcon(data.optString("post_icon"));
        info.setTitle(data.optString("post_title"));
        info.setInfo(data.optString("post_info"));
        info.setVideo(data.optBoolean("is_video"));

        return info;
    }

    /**
     * Holds the display-ready comment data built by parseComment.
     */
    public static class CommentSummary {

        private String time;
        private String info;
        private List<String> images;
        private boolean video;
        private RoutInfo jumpInfo;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public void setVideo(boolean video) {
            this.video = video;
        }

        public void setJumpInfo(RoutInfo jumpInfo) {
            this.jumpInfo = jumpInfo;
        }
    }

    /**
     * Holds a post's icon, title, info text and video flag as read by parsePost. Missing keys
     * become empty strings or false.
     */
    public static class PostSummary {

        private String icon;
        private String title;
        private String info;
        private boolean video;

        public String getIcon() {
            return icon;
        }

        public boolean isVideo() {
            return video;
        }

        public void setVideo(boolean video) {
            this.video = video;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}

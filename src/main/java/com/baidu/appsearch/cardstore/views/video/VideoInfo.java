package com.baidu.appsearch.cardstore.views.video;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.video.core.VideoItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卡片中的视频信息，解析自服务端的"videoinfo"；地址、大小与播放状态在VideoItem中
 */
public class VideoInfo extends VideoItem {

    /**
     * 视频的标签，点击跳到route
     */
    public static class VideoTag implements Serializable {
        public String name;
        public RoutInfo route;
    }

    public String playUrlTag;
    public String coverUrl;
    public String title;
    public String videoTitle;
    public String duration;
    public String from;
    public String fromParam;
    public String fromInfo;
    public String source;
    public String sourceName;
    public String sourceIconUrl;
    public String shareUrl;
    public String shareFilePath;
    public String pageKey;
    public String relatedUrl;
    public String reportParam;
    public String statParam;
    public String statId;
    public String item;
    public String logItem;
    public long videoSize;
    /**
     * -1 means unset; parse also uses -1 when like_count is absent, which keeps it apart from a
     * real 0.
     */
    public long likeCount = -1;
    public long commentCount;
    public long favoriteCount;
    public boolean liked;
    public boolean isFavorite;
    public boolean isAd;
    public boolean isStatic;
    public boolean autoPlay;
    public boolean pausedByUser;
    public boolean volumeOn;
    public boolean stopped;
    public boolean playing;
    public boolean shown;
    public int orientation;
    public int orientationType;
    public int displayType;
    public int layoutType;
    public int videoWidth;
    public int videoHeight;
    public float heightRatio;
    public RoutInfo routInfo;
    public ArrayList<VideoTag> tags;

    /**
     * parse and fromJson are identical.
     */
    public static VideoInfo parse(JSONObject json) {
        return parseInto(new VideoInfo(), json);
    }

    public static VideoInfo fromJson(JSONObject json) {
        return parseInto(new VideoInfo(), json);
    }

    /**
     * 解析到给定的对象，json为null时返回null
     */
    public static <T extends VideoInfo> T parseInto(T info, JSONObject json) {
        if (json == null) {
            return null;
        }
        info.videoId = json.optString("id");
        info.videoUrl = json.optString("videourl");
        // When playurl is absent, playUrl copies videoUrl.
        info.playUrl = json.optString("playurl", info.videoUrl);
        info.playUrlTag = info.videoId;
        info.coverUrl = json.optString("coverurl");
        info.title = json.optString("title");
        // videotitle falls back to title when absent.
        info.videoTitle = json.optString("videotitle", info.title);
        info.duration = json.optString("duration");
        info.from = json.optString("f");
        // Mirrored fields are copies taken at parse time; setting one later does not update its
        // twin.
        info.fromParam = info.from;
        info.fromInfo = json.optString("from_info");
        info.source = json.optString("source");
        info.sourceName = json.optString("sourcename");
        info.sourceIconUrl = json.optString("sourceicon");
        info.shareUrl = json.optString("shareurl");
        // shareFilePath starts out as the cover URL.
        info.shareFilePath = info.coverUrl;
        info.pageKey = json.optString("pagekey");
        info.relatedUrl = json.optString("relatedurl");
        info.reportParam = json.optString("report_param");
        info.statParam = json.optString("stat_param");
        info.statId = json.optString("stat_id");
        info.item = json.optString("item");
        info.logItem = info.item;
        // size fills VideoItem's fileSize first; videoSize mirrors it.
        info.fileSize = json.optLong("size");
        info.videoSize = info.fileSize;
        info.likeCount = json.optLong("like_count", -1);
        info.commentCount = json.optLong("comment_count");
        info.favoriteCount = json.optInt("favorite_count");
        info.liked = json.optBoolean("liked");
        info.isFavorite = json.optBoolean("is_favorite");
        info.isAd = json.optBoolean("is_ad");
        info.isStatic = json.optBoolean("is_static");
        info.autoPlay = json.optBoolean("autoplay");
        // orientation also seeds orientationType and displayType; all three are 0 when the key is
        // absent.
        info.orientation = json.optInt("orientation");
        info.orientationType = info.orientation;
        info.displayType = info.orientation;
        info.layoutType = json.optInt("layout_type");
        info.videoWidth = json.optInt("width");
        info.videoHeight = json.optInt("height");
        // Both sides must be positive, which also avoids dividing by zero. Example: 1280x720 gives
        // 0.5625; otherwise heightRatio stays 0.
        if (info.videoWidth > 0 && info.videoHeight > 0) {
            info.heightRatio = (float) info.videoHeight / info.videoWidth;
        }
        // A missing or non-object jump leaves routInfo null.
        if (json.optJSONObject("jump") != null) {
            info.routInfo = RouteInfoParser.parseRouteInfo(json.optJSONObject("jump"), info.videoId);
        }
        JSONArray tagArray = json.optJSONArray("tags");
        // tags stays null when the key is absent, but becomes an empty list for an empty array;
        // non-object entries are skipped.
        if (tagArray != null) {
            info.tags = new ArrayList<VideoTag>();
            for (int i = 0; i < tagArray.length(); i++) {
                JSONObject tagJson = tagArray.optJSONObject(i);
                if (tagJson == null) {
                    continue;
                }
                VideoTag tag = new VideoTag();
                tag.name = tagJson.optString("name");
                // A tag without a jump object keeps route null.
                if (tagJson.optJSONObject("jump") != null) {
                    tag.route = RouteInfoParser.parseRouteInfo(tagJson.optJSONObject("jump"), info.videoId);
                }
                info.tags.add(tag);
            }
        }
        return info;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Writes the same flag that the autoplay key fills.
     */
    public void setAutoPlayable(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}

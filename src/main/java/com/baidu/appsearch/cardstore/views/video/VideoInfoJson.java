package com.baidu.appsearch.cardstore.views.video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把VideoInfo写回"videoinfo"的JSON，键与VideoInfo.parse读取的一致
 */
public final class VideoInfoJson {

    private VideoInfoJson() {
    }

    /**
     * Null info gives an empty object, not null.
     */
    public static JSONObject toJson(VideoInfo info) {
        JSONObject json = new JSONObject();
        if (info == null) {
            return json;
        }
        try {
            // Keys match parseInto. Null strings are left out, since put with a null value removes
            // the key. Mirrored fields are not written; parse rebuilds them from their sources.
            json.put("id", info.videoId);
            json.put("videourl", info.videoUrl);
            json.put("playurl", info.playUrl);
            json.put("coverurl", info.coverUrl);
            json.put("title", info.title);
            json.put("videotitle", info.videoTitle);
            json.put("duration", info.duration);
            json.put("f", info.from);
            json.put("from_info", info.fromInfo);
            json.put("source", info.source);
            json.put("sourcename", info.sourceName);
            json.put("sourceicon", info.sourceIconUrl);
            json.put("shareurl", info.shareUrl);
            json.put("pagekey", info.pageKey);
            json.put("relatedurl", info.relatedUrl);
            json.put("report_param", info.reportParam);
            json.put("stat_param", info.statParam);
            json.put("stat_id", info.statId);
            json.put("item", info.item);
            // size comes from fileSize, the field parse fills first.
            json.put("size", info.fileSize);
            json.put("like_count", info.likeCount);
            json.put("comment_count", info.commentCount);
            json.put("favorite_count", info.favoriteCount);
            json.put("liked", info.liked);
            json.put("is_favorite", info.isFavorite);
            json.put("is_ad", info.isAd);
            json.put("is_static", info.isStatic);
            json.put("autoplay", info.autoPlay);
            json.put("orientation", info.orientation);
            json.put("layout_type", info.layoutType);
            json.put("width", info.videoWidth);
            json.put("height", info.videoHeight);
            // Only feed_id is added for a VideoInfo2; imageUrl, width and height come back from
            // coverurl, width and height.
            if (info instanceof VideoInfo2) {
                json.put("feed_id", ((VideoInfo2) info).feedId);
            }
            if (info.tags != null) {
                JSONArray tags = new JSONArray();
                for (VideoInfo.VideoTag tag : info.tags) {
                    // Each tag is written with its name only.
                    tags.put(new JSONObject().put("name", tag.name));
                }
                json.put("tags", tags);
            }
        } catch (JSONException e) {
            // 值都是基本类型或字符串，不会出错
        }
        return json;
    }
}

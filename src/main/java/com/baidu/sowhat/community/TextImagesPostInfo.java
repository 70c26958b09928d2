/*
 * Parses an image-and-text post. Both factories read the ids, let PostInfoParser fill the shared
 * post fields, then read up to nine images from the "content" object. They reject the post when
 * its content detail is empty. fromJson accepts an "itemdata" wrapper, while fromJsonRoot expects
 * the fields at the root. The annotated fields map the same keys for the annotation-based parser
 * named by @Parse.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图文状态
 *
 */
@Parse(name = "TextAndImagesPostCardInfo")
public class TextImagesPostInfo extends PostItem {

    public static TextImagesPostInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("itemdata");
        data = data == null ? json : data;
        TextImagesPostInfo info = new TextImagesPostInfo();
        info.metaId = data.optString("meta_id");
        info.feedId = data.optString("feed_id");
        info.uk = data.optString("uk");
        // The raw json is passed instead of data because fillPostInfo unwraps "itemdata" itself.
        // Whether the post is accepted here rests on the content checks that follow.
        PostInfoParser.fillPostInfo(info, json);
        data = data.optJSONObject("content");
        if (data == null) {
            return null;
        }
        JSONArray imagesJson = data.optJSONArray("images");
        List<AlbumImage> images = new ArrayList<>();
        if (imagesJson != null && imagesJson.length() > 0) {
            // Images are capped at nine. An array of 12 yields entries 0 to 8, and an array of 5
            // yields all five.
            int size = imagesJson.length() < 9 ? imagesJson.length() : 9;
            JSONObject imageItem;
            for (int i = 0; i < size; i++) {
                AlbumImage image = new AlbumImage();
                imageItem = imagesJson.optJSONObject(i);
                image.url = imageItem.optString("url");
                image.width = imageItem.optLong("width");
                image.height = imageItem.optLong("height");
                // The original image URL is read from "original" and falls back to the "origin"
                // key when that is empty.
                image.origin = imageItem.optString("original");
                if (TextUtils.isEmpty(image.origin)) {
                    image.origin = imageItem.optString("origin");
                }
                image.label = imageItem.optString("size");
                images.add(image);
            }
        }
        // An empty list is set when there are no images, so getImages is non-null after a
        // successful parse.
        info.setImages(images);
        // The content detail comes from the content object that PostInfoParser filled. A post with
        // no text is rejected even if it has images.
        if (TextUtils.isEmpty(info.getContent().getDetail())) {
            return null;
        }

        return info;
    }

    /**
     * Follows the same steps as fromJson, for responses whose post fields sit at the JSON root.
     */
    public static TextImagesPostInfo fromJsonRoot(JSONObject json) { // 数据位于 json 根路径，不含 itemdata
        if (json == null) {
            return null;
        }
        TextImagesPostInfo info = new TextImagesPostInfo();
        info.metaId = json.optString("meta_id");
        info.feedId = json.optString("feed_id");
        info.uk = json.optString("uk");
        PostInfoParser.fillPostInfo(info, json);
        json = json.optJSONObject("content");
        if (json == null) {
            return null;
        }
        JSONArray imagesJson = json.optJSONArray("images");
        List<AlbumImage> images = new ArrayList<>();
        if (imagesJson != null && imagesJson.length() > 0) {
            int size = imagesJson.length() < 9 ? imagesJson.length() : 9;
            JSONObject imageItem;
            for (int i = 0; i < size; i++) {
                AlbumImage image = new AlbumImage();
                imageItem = imagesJson.optJSONObject(i);
                image.url = imageItem.optString("url");
                image.width = imageItem.optLong("width");
                image.height = imageItem.optLong("height");
                image.origin = imageItem.optString("original");
                if (TextUtils.isEmpty(image.origin)) {
                    image.origin = imageItem.optString("origin");
                }
                image.label = imageItem.optString("size");
                images.add(image);
            }
        }
        info.setImages(images);
        if (TextUtils.isEmpty(info.getContent().getDetail())) {
            return null;
        }
        return info;
    }

    /**
     * Holds at most nine images when filled by the factories above.
     */
    @ParseField(key = "images")
    private List<AlbumImage> images;

    @ParseField(key = "meta_id")
    private String metaId;

    @ParseField(key = "feed_id")
    private String feedId;

    @ParseField(key = "uk")
    private String uk;

    public List<AlbumImage> getImages() {
        return images;
    }

    public void setImages(List<AlbumImage> images) {
        this.images = images;
    }

    public String getMetaId() {
        return metaId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getUk() {
        return uk;
    }
}

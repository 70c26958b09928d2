/*
 * Parses an image list card: a title, a subtitle and at most eight images, each with a route to
 * open. Entries without an image URL or a parsed route are skipped. fromJson returns null when
 * "content" is missing or not an array, or when no usable image remains.
 */
package com.baidu.appsearch.distribute.data;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListData implements Serializable{

    public String title;

    public String subtitle;

    public List<ImageItem> imageItems;

    /**
     * Not set by fromJson; it stays 0 unless the caller sets it.
     */
    public int displayCount = 0;

    public static ImageListData fromJson(JSONObject object) {
        JSONObject data = object.optJSONObject("itemdata");
        ImageListData listData = new ImageListData();
        try {
            listData.title = data.optString("title");
            listData.subtitle = data.optString("subtitle");
            JSONArray contentsJson = data.getJSONArray("content");
            listData.imageItems = new ArrayList<>();
            for(int i = 0; i < contentsJson.length(); i++) {
                // The limit counts kept items only, so skipped entries do not use it up. Example:
                // with ten entries where the second is invalid, entries one and three through nine
                // are kept.
                if(listData.imageItems.size() == 8){
                    break;
                }
                JSONObject item = contentsJson.optJSONObject(i);

                ImageItem imageItem = new ImageItem();
                imageItem.imageUrl = item.optString("image");
                imageItem.jumpInfo = RouteInfoParser.parseRouteInfo(item.optJSONObject("link_info"), "");
                if(TextUtils.isEmpty(imageItem.imageUrl) || imageItem.jumpInfo == null) {
                    continue;
                }
                listData.imageItems.add(imageItem);
            }
        } catch (JSONException e) {
            return null;
        }
        if(listData.imageItems.size() < 1) {
            return null;
        }
        return listData;
    }

    public static class ImageItem implements Serializable {

        public String imageUrl;

        public RoutInfo jumpInfo;

        /**
         * Not parsed from JSON; it starts unselected.
         */
        public boolean selected = false;
    }
}

/*
 * Parses a list of clickable images. The outer parse reads itemdata.img_list and hands each entry
 * to the nested ImageLinkItem.parse, which keeps only entries that have both an image URL and a
 * route. The list result is null unless at least one entry passes.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListItem implements Serializable {

    public List<ImageLinkItem> imageList = new ArrayList<ImageListItem.ImageLinkItem>();
    public String fParam;

    public static ImageListItem parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null) {
            return null;
        }
        JSONArray list = itemData.optJSONArray("img_list");
        if (list == null || list.length() == 0) {
            return null;
        }
        ImageListItem item = new ImageListItem();
        // The list's f comes from itemdata, while each link reads its own f from its entry.
        item.fParam = itemData.optString("f");
        for (int i = 0; i < list.length(); i++) {
            try {
                // getJSONObject throws for an entry that is not an object; that entry's stack
                // trace is printed and the loop moves on to the next entry.
                ImageLinkItem image = ImageLinkItem.parse(list.getJSONObject(i));
                if (image != null) {
                    item.imageList.add(image);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (item.imageList.size() == 0) {
            return null;
        }
        return item;
    }

    public static class ImageLinkItem implements Serializable {
        public String imageUrl;
        public RoutInfo linkInfo;
        public String fParam;

        public static ImageLinkItem parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            ImageLinkItem item = new ImageLinkItem();
            item.imageUrl = json.optString("img_url");
            item.fParam = json.optString("f");
            // Routes of image links are parsed with an empty source id.
            item.linkInfo = RouteInfoParser.parseRouteInfo(json.optJSONObject("link_info"), "");
            // An entry without an image URL or a parsed route is dropped by the caller's null
            // check.
            if (TextUtils.isEmpty(item.imageUrl) || item.linkInfo == null) {
                return null;
            }
            return item;
        }
    }

}

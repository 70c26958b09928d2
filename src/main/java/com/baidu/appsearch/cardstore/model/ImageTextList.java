/*
 * Parses a card's itemdata.arr into at most four image-and-title items. Entries without an image
 * URL or with a blank title are skipped. parse returns null when itemdata or arr is missing, arr
 * is empty, or no item survives.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片文本列表信息
 */
public class ImageTextList implements Serializable {

    public static class ImageTextItem implements Serializable {
        public String imageUrl;
        public String title;
    }

    public List<ImageTextItem> items;

    public static ImageTextList parse(JSONObject cardJson) {
        // cardJson must be non-null; it is used here without a check.
        JSONObject jsonObject = cardJson.optJSONObject("itemdata");
        if (jsonObject == null) {
            return null;
        }

        JSONArray imageTextArray = jsonObject.optJSONArray("arr");
        if (imageTextArray == null || imageTextArray.length() <= 0) {
            return null;
        }

        ImageTextList images = new ImageTextList();
        images.items = new ArrayList<ImageTextList.ImageTextItem>();
        int j = 0;
        for (int i = 0; i < imageTextArray.length(); i++) {
            JSONObject imageJson = imageTextArray.optJSONObject(i);
            if (imageJson != null) {
                ImageTextItem item = new ImageTextItem();
                item.imageUrl = imageJson.optString("img");
                item.title = imageJson.optString("title");

                // The title is trimmed only for this test. A title of just spaces is skipped, but
                // a kept title keeps its surrounding spaces.
                if (TextUtils.isEmpty(item.imageUrl) || TextUtils.isEmpty(item.title.trim())) {
                    continue;
                }

                images.items.add(item);

                // j counts only kept items, so skipped entries don't use up the four slots.
                // Example: six entries where the second has a blank title keep entries one, three,
                // four and five.
                if (++j >= 4) {
                    break;
                }
            }
        }

        if (images.items.isEmpty()) {
            return null;
        }

        return images;
    }
}

/*
 * Reads data_list from itemdata, or from the root when there is no itemdata, and turns each entry
 * into a TextImagesPostInfo or a VideoPostInfo. The whole entry, not just its content object, is
 * passed to fromJson.
 */
package com.baidu.sowhat.community;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文帖与视频帖混排的信息流，按 content 中是否有 videoinfo 区分
 */
public class MixedFeed implements Serializable {

    public static MixedFeed parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONObject itemdata = jsonObject.optJSONObject("itemdata");
        if (itemdata == null) {
            itemdata = jsonObject;
        }

        JSONArray array = itemdata.optJSONArray("data_list");
        if (array == null) {
            return null;
        }

        MixedFeed ret = new MixedFeed();
        // The try wraps the whole loop, so a non-object entry makes getJSONObject throw and ends
        // parsing. Entries gathered before that point are kept.
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item == null || item.optJSONObject("content") == null) {
                    continue;
                }

                PostItem post;
                JSONObject content = item.optJSONObject("content");
                if (content.optJSONObject("videoinfo") == null) {
                    post = TextImagesPostInfo.fromJson(item);
                } else {
                    post = VideoPostInfo.fromJson(item);
                }

                if (post != null) {
                    ret.items.add(post);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No usable post, including the case of an empty data_list, gives null rather than an
        // empty feed.
        if (ret.items.size() <= 0) {
            return null;
        }

        return ret;
    }

    public ArrayList<PostItem> items = new ArrayList<PostItem>();

}

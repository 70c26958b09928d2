/*
 * Builds the arguments of a post detail page from the response's "data" object: the post header
 * card, the default comment list and page settings. The header card's concrete type depends on
 * whether post_info's content carries videoinfo. Each default_list entry is parsed by the card
 * factory. The post id comes from the post_id parameter of the data URL, and without it the whole
 * result is null.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostArgs extends ListInfo {

    public PostItem card; // 帖子介绍信息

    public List<CommonItemInfo> items = new ArrayList<CommonItemInfo>(); // 帖子评论

    public String postId; // 帖子id

    public String videoInfoUrl; // 帖子视频webpop需要视频信息接口

    public PostArgs() {
    }

    public static PostArgs fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }

        PostArgs args = new PostArgs();
        args.mDataUrl = data.optString("dataurl");
        args.mFrom = data.optString("f");
        args.postId = Utility.UrlUtils.getParam(args.mDataUrl, "post_id");

        JSONArray jsonArray = data.optJSONArray("default_list");
        JSONObject serializerJson = data.optJSONObject("post_info");

        // A content object with "videoinfo" becomes a video post and any other content a
        // text-and-images post; without post_info or its content, card stays null.
        if (serializerJson != null && serializerJson.optJSONObject("content") != null) {
            JSONObject videoJson = serializerJson.optJSONObject("content").optJSONObject("videoinfo");
            if (videoJson != null) {
                args.card = VideoPostInfo.fromJsonRoot(serializerJson);
            } else {
                args.card = TextImagesPostInfo.fromJsonRoot(serializerJson);
            }
        }

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject itemJson = (JSONObject) jsonArray.get(i);
                    CommonItemInfo itemInfo =
                            CardFactoryWrapper.getInstance().parseItemFromJson(itemJson, "");
                    // Entries the factory returns as null are dropped, so items can be shorter
                    // than default_list, while order is kept.
                    if (itemInfo != null) {
                        args.items.add(itemInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        args.mFrom = data.optString("f");
        args.mTitle = data.optString("title");
        args.videoInfoUrl = data.optString("videoinfo_url");
        // Pull-to-refresh defaults to off and the footer to visible when these keys are missing.
        args.mPullToRefreshEnable = data.optBoolean("refresh_enable", false);
        args.mIsFooterViewVisible = data.optBoolean("footview_visible", true);

        // A dataurl without post_id rejects the whole result, even when the card and items were
        // parsed.
        if (TextUtils.isEmpty(args.postId)) {
            return null;
        }

        return args;
    }

}

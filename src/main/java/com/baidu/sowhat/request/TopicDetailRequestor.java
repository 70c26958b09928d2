/*
 * Requests a post detail and picks its parser by the shape of the content. When data.content holds
 * a videoinfo object, the post is parsed as a video post and video mode is set. Otherwise it is
 * parsed as a text-and-images post.
 */
package com.baidu.sowhat.request;

import android.content.Context;

import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.sowhat.community.PostItem;
import com.baidu.sowhat.community.TextImagesPostInfo;
import com.baidu.sowhat.community.VideoPostInfo;

import org.json.JSONObject;

public class TopicDetailRequestor extends BaseRequestor {
    public boolean isVideoMode() {
        return mIsVideoMode;
    }

    /**
     * Only ever set to true here, never reset to false.
     */
    private boolean mIsVideoMode;
    private PostItem mDetail;

    public PostItem getDetail() {
        return mDetail;
    }

    public TopicDetailRequestor(Context context, String url) {
        super(context, url);
    }

    @Override
    protected void parseData(JSONObject rootJo) {
        if (rootJo.optJSONObject("data") != null) {
            JSONObject jo = rootJo.optJSONObject("data");
            JSONObject content = jo.optJSONObject("content");
            // Without data or content, mDetail and mIsVideoMode keep their previous values (null
            // and false on a fresh requestor).
            if (content != null) {
                if (content.optJSONObject("videoinfo") != null) {
                    mIsVideoMode = true;
                    // Both parsers receive the whole data object, not just content.
                    mDetail = VideoPostInfo.fromJsonRoot(jo);

                } else {
                    mDetail = TextImagesPostInfo.fromJsonRoot(jo);
                }
            }
        }
    }
}

/*
 * Fetches video details and keeps the result of parsing data.videoinfo with VideoInfo2.
 * getVideoInfo returns null until a response containing that object has been parsed.
 */
package com.baidu.sowhat.request;

import android.content.Context;

import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.requestor.BaseRequestor;

import org.json.JSONObject;

public class VideoInfoRequestor extends BaseRequestor {
    public VideoInfo2 getVideoInfo() {
        return mVideoInfo;
    }

    private VideoInfo2 mVideoInfo;

    public VideoInfoRequestor(Context context, String url) {
        super(context, url);
    }

    @Override
    protected void parseData(JSONObject rootJo) throws Exception {
        if (rootJo.optJSONObject("data") != null) {
            JSONObject jo = rootJo.optJSONObject("data");
            JSONObject videoInfo = jo.optJSONObject("videoinfo");
            // When videoinfo is absent, the previously parsed value is kept.
            if (videoInfo != null) {
                mVideoInfo = VideoInfo2.parse(videoInfo);
            }
        }
    }
}

/*
 * Parses a status card built around a video: an app, a source app, video info through VideoInfo2,
 * a detail jump and a status tag, read from "itemdata" or from the JSON itself when that key is
 * missing. It follows the same rules as VideoCard: there is no card without video info, and the
 * app is dropped when its icon or short name is empty.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.views.video.VideoCardContract;
import com.baidu.appsearch.cardstore.views.video.VideoInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.video.ui.PlayUiState;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoStatusCard implements VideoCardContract, Serializable {

    protected SrvAppInfo app;
    protected SrvAppInfo srcApp;
    protected VideoInfo videoInfo;
    public int statusTag;
    public RoutInfo videoDetailJump;
    public String rawJson;
    public PlayUiState playState = new PlayUiState();
    public boolean enabled = true;

    @Override
    public SrvAppInfo getApp() {
        return app;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public static VideoStatusCard parse(JSONObject json) {

        if (json == null) {
            return null;
        }
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null) {
            itemData = json;
        }

        VideoStatusCard card = new VideoStatusCard();
        card.app = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, itemData.optJSONObject("appinfo"));
        card.srcApp = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, itemData.optJSONObject("srcinfo"));
        // VideoInfo2.parse supplies the value stored in the VideoInfo field that getVideoInfo
        // returns.
        card.videoInfo = com.baidu.appsearch.cardstore.views.video.VideoInfo2.parse(itemData.optJSONObject("videoinfo"));
        card.videoDetailJump = RouteInfoParser.parseRouteInfo(itemData.optJSONObject("video_detail_jump"), null);
        // rawJson keeps the whole outer JSON, wrapper included, and a missing "status_tag" gives 0
        // on the next line.
        card.rawJson = json.toString();
        card.statusTag = itemData.optInt("status_tag");

        if (card.videoInfo == null) {
            return null;
        }

        if (card.app != null && (TextUtils.isEmpty(card.app.getIconUrl()) || TextUtils.isEmpty(card.getApp()
                .getSname()))) {
            card.app = null;
        }

        return card;
    }
}

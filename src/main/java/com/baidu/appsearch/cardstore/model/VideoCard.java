/*
 * Parses a video feed card: an app, a source app, video info, a detail jump and a trends id, read
 * from "itemdata" or from the JSON itself when that key is missing. A card is returned only when
 * the video info parses, and the app is dropped when it lacks an icon or a short name. The other
 * public fields hold mutable per-card UI state such as the play state, selection and expansion.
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

public class VideoCard implements VideoCardContract, Serializable{

    protected SrvAppInfo app;
    protected SrvAppInfo srcApp;
    protected VideoInfo videoInfo;
    public RoutInfo videoDetailJump;
    public String rawJson;
    public String trendsId;
    public boolean selected;
    public boolean expanded;
    public PlayUiState playState = new PlayUiState();
    public boolean enabled = true;
    /** 用户手动暂停了播放 */
    public boolean userPaused;
    /** 用户调过音量 */
    public boolean volumeTouched;

    @Override
    public SrvAppInfo getApp() {
        return app;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public static VideoCard parse(JSONObject json) {

        if (json == null) {
            return null;
        }
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null) {
            itemData = json;
        }

        VideoCard card = new VideoCard();
        card.app = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, itemData.optJSONObject("appinfo"));
        card.srcApp = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, itemData.optJSONObject("srcinfo"));
        card.videoInfo = VideoInfo.parse(itemData.optJSONObject("videoinfo"));
        card.videoDetailJump = RouteInfoParser.parseRouteInfo(itemData.optJSONObject("video_detail_jump"), null);
        card.trendsId = itemData.optString("trends_id");
        // rawJson stores the whole outer JSON, wrapper included, not just itemData.
        card.rawJson = json.toString();

        if (card.videoInfo == null) {
            return null;
        }

        // Only app is checked this way, and srcApp is kept whatever its icon and name; for
        // example, an app with an icon but an empty short name becomes null here.
        if (card.app != null && (TextUtils.isEmpty(card.app.getIconUrl()) || TextUtils.isEmpty(card.getApp()
                .getSname()))) {
            card.app = null;
        }

        return card;
    }
}

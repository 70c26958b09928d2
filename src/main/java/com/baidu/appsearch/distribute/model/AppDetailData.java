/*
 * Turns an app detail response into a Serializable holder by reading its "data" object; a null
 * input or a missing "data" gives null instead of an object. App info, video, jump routes, rank
 * tag, score text and rating, try-play state, and focus and toolbar flags each come from their own
 * key.
 */
package com.baidu.appsearch.distribute.model;

import com.baidu.appsearch.cardstore.appdetail.container.VideoContainerHolder;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.core.container.base.ContainerField;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

public class AppDetailData implements Serializable {
    public static AppDetailData fromJson(JSONObject jObject) {
        if (jObject == null) {
            return null;
        }
        JSONObject dObject = jObject.optJSONObject("data");
        if (dObject == null) {
            return null;
        }

        AppDetailData detailInfo = new AppDetailData();
        SrvAppInfo srvAppInfo = CoreInterface.getFactory().getCommonTools()
                .parseSrvAppInfo(null, dObject.optJSONObject("appinfo"));

        // If the app info can't be parsed, detailAppInfo stays null.
        if (srvAppInfo != null) {
            detailInfo.detailAppInfo = srvAppInfo;
        }
        detailInfo.showFocusView = dObject.optBoolean("is_show_focus_view", true);

        // The holder always exists; only its player is replaced with what VideoInfo2.fromJson
        // returns.
        detailInfo.videoInfo.videoPlayer = VideoInfo2.fromJson(dObject.optJSONObject("videoinfo"));
        detailInfo.labelJump = RouteInfoParser.parseRouteInfo(dObject.optJSONObject("label_jump"),
                null);
        // rankTagName and rankJump stay null when "rank_jump" is absent.
        JSONObject obj = dObject.optJSONObject("rank_jump");
        if (obj != null) {
            detailInfo.rankTagName = obj.optString("tagname");
            detailInfo.rankJump =
                    RouteInfoParser.parseRouteInfo(obj.optJSONObject("jump"), null);
        }

        obj = dObject.optJSONObject("score_info");
        if (obj != null) {
            // Example: a count of 1500 gives "(999+)", 42 gives "(42)", and a missing key gives
            // "(0)".
            int displayScore = obj.optInt("display_score_count");
            if (displayScore > 999) {
                detailInfo.scoreText = "(999+)";
            } else {
                detailInfo.scoreText = "(" + displayScore + ")";
            }
            // 评分人数不超过10人时，不显示评分
            if (displayScore > 10) {
                // The score is sent in tenths, so 45 becomes 4.5; with 10 raters or fewer,
                // displayScore keeps its default of 0.
                detailInfo.displayScore = ((float) obj.optInt("display_score")) / 10;
            }
        }

        detailInfo.tryPlayState = dObject.optInt("try_play_state", 0);

        detailInfo.focused = dObject.optBoolean("is_focus");
        detailInfo.toolbarGone = dObject.optBoolean("is_toolbar_gone");
        return detailInfo;
    }

    public VideoContainerHolder videoInfo = new VideoContainerHolder();
    public RoutInfo labelJump;
    public RoutInfo rankJump;
    public String rankTagName;
    public String scoreText;
    public boolean focused;
    public float displayScore;
    public int tryPlayState;

    public boolean toolbarGone;
    @ContainerField(name = "detail_appinfo", enabled = false)
    public SrvAppInfo detailAppInfo;
    public boolean showFocusView;
}

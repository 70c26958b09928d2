/*
 * Parses a video trend item into the video feed list model. It reads the apps, the video, its
 * detail jump and related topics from "itemdata" or the root. It then builds the comment route:
 * the raw video JSON is wrapped as a default item and handed to PublisherUtils together with the
 * first topic and a title row derived from the video, and the result is parsed as a route. The
 * getters expose the inherited fields through the video card contract.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.appdetail.infos.VideoFeedListItemInfo;
import com.baidu.appsearch.cardstore.util.PublisherUtils;
import com.baidu.appsearch.cardstore.views.video.VideoCardContract;
import com.baidu.appsearch.cardstore.views.video.VideoInfo;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.video.ui.PlayUiState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频动态
 *
 */
public class VideoTrendsInfo extends VideoFeedListItemInfo implements
        VideoCardContract {

    private String trendsId;
    public RoutInfo routInfo;
    public ArrayList<ThemeItem> themeList = new ArrayList<>();
    public PlayUiState videoPanel = new PlayUiState();

    public static VideoTrendsInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("itemdata");
        data = data != null ? data : json;
        VideoTrendsInfo info = new VideoTrendsInfo();
        info.setTrendsId(data.optString("trends_id"));

        info.appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, data.optJSONObject("appinfo"));
        info.srcAppInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, data.optJSONObject("srcinfo"));
        JSONObject videojson = data.optJSONObject("videoinfo");
        info.videoInfo = VideoInfo2.fromJson(videojson);
        info.videoDetailJump = RouteInfoParser.parseRouteInfo(data.optJSONObject("video_detail_jump"), null);
        JSONArray theme_list = data.optJSONArray("theme_list");
        // Topics that fail to parse are skipped. A JSONException, however, stops the loop and
        // keeps only the topics added before it.
        if (theme_list != null) {
            ThemeItem item;
            try {
                for (int i = 0; i < theme_list.length(); i++) {
                    item = ThemeItem.parse(theme_list.getJSONObject(i));
                    if (item != null) {
                        info.themeList.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject commentLink = data.optJSONObject("comment_link_info");
        JSONObject comment_video = null;
        // The video JSON is wrapped as an item object with a fixed datatype and is passed below as
        // the default entry injected into the comment link.
        try {
            comment_video = new JSONObject();
            comment_video.put("datatype", 16011);
            comment_video.put("itemdata", videojson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing or unparsable video rejects the whole item. The steps below read videoInfo
        // fields and need it non-null.
        if (info.videoInfo == null) {
            return null;
        }

        // The title row reuses the video's title and source text instead of any separate key in
        // the item.
        ItemTitleInfo itemTitleInfo = new ItemTitleInfo();
        itemTitleInfo.fromInfo = info.videoInfo.fromInfo;
        itemTitleInfo.title = info.videoInfo.title;
        // When the item has several topics, only the first is passed. With no topics, null is
        // passed.
        commentLink = PublisherUtils.injectDefaultList(commentLink,
                info.themeList.size() > 0 ? info.themeList.get(0) : null, itemTitleInfo, comment_video);
        info.routInfo = RouteInfoParser.parseRouteInfo(commentLink, null);

        // An app without an icon URL or a short name is cleared, but unlike the video check this
        // keeps the item.
        if (info.appInfo != null) {
            if (TextUtils.isEmpty(info.appInfo.getIconUrl()) || TextUtils.isEmpty(info.getAppInfo().getSname())) {
                info.appInfo = null;
            }
        }
        return info;
    }

    @Override
    public SrvAppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public SrvAppInfo getSrcAppInfo() {
        return srcAppInfo;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public String getTrendsId() {
        return trendsId;
    }

    public void setTrendsId(String trendsId) {
        this.trendsId = trendsId;
    }
}

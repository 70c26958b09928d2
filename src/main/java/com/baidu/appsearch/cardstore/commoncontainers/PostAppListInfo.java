/*
 * Holds list settings and upload options parsed from a JSON object whose "data" member carries the
 * values. fromJson returns null when "data" is absent, otherwise it creates an instance and hands
 * it to fillFromJson. fillFromJson parses the outer object as nest container info first, then
 * reads the list fields from "data".
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.text.TextUtils;

import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.core.container.info.NestContainerInfo;

import org.json.JSONObject;

/**
 * 用来表示 可上行已安装应用列表的 某一组
 *
 */

public class PostAppListInfo extends ListInfo {

    /**
     * isPostAppList and postAppCount are set only when is_post_app_list reads as "1"; otherwise
     * they stay false and 0.
     */
    public boolean isPostAppList;
    public long postAppCount;
    public int scrollToPos;
    // 视频的vid
    public String vidList;

    public static PostAppListInfo fromJson(JSONObject jsonObject) {
        // fillFromJson checks "data" again because callers can use it directly on an existing
        // instance.
        if (jsonObject.optJSONObject("data") == null) {
            return null;
        }

        PostAppListInfo info = new PostAppListInfo();
        fillFromJson(jsonObject, info);
        return info;
    }

    public static void fillFromJson(JSONObject jsonObject, PostAppListInfo info) {
        if (info == null) {
            return;
        }

        JSONObject infoJsonObj = jsonObject.optJSONObject("data");
        if (infoJsonObj == null) {
            return;
        }
        NestContainerInfo.parseFromJson(jsonObject, info);

        info.mOverPageScroll = infoJsonObj.optBoolean("over_page_scroll");
        info.mDataUrl = infoJsonObj.optString("dataurl");
        info.mFilterType = infoJsonObj.optInt("filterinstalled");
        info.mAdvFrom = infoJsonObj.optString("advParam");
        info.mBackgroundColor = infoJsonObj.optString("background_color");
        info.mPullToRefreshEnable = infoJsonObj.optBoolean("refresh_enable", false);
        info.mIsFooterViewVisible = infoJsonObj.optBoolean("footview_visible", true);
        info.mHasFirstPositionDivider = infoJsonObj.optBoolean("first_position_divider", false);
        info.mHasLastPositionDivider = infoJsonObj.optBoolean("last_position_divider", false);

        if (TextUtils.equals("1", infoJsonObj.optString("is_post_app_list"))) {
            info.isPostAppList = true;
            info.postAppCount = infoJsonObj.optLong("post_app_count");
        }

        // A scroll_to_pos of 0 means no scroll in InstallListContainer, and an empty vid_list
        // leaves out the extra_vid_list param.
        info.scrollToPos = infoJsonObj.optInt("scroll_to_pos", 0);
        info.vidList = infoJsonObj.optString("vid_list", "");
    }
}

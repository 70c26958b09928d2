/*
 * Reads a list container's display settings from the JSON "data" object into public fields. It
 * also parses an optional default card list through CardFactoryWrapper. The one-argument form
 * returns null without "data"; the two-argument form fills a given instance.
 */
package com.baidu.appsearch.core.container.info;

import android.support.annotation.Keep;

import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.module.CommonItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表容器统一装修数据结构
 */
@Keep
public class ListInfo extends NestContainerInfo {

    /**
     * Values of mFilterType, taken from "filterinstalled"; an absent key reads as 0, which is
     * FILTER_TYPE_CLOSE.
     */
    public static final int FILTER_TYPE_CLOSE = 0;
    public static final int FILTER_TYPE_FILTER_ALL = 1;
    public static final int FILTER_TYPE_NO_UPDATE = 2;

    private static final long serialVersionUID = 5866522837870687444L;

    /** Loading页面的异步url */
    public String mDataUrl;

    /** 对下载的数据做过滤的类型 0:关闭 1:全部过滤 2:不含升级提示 */
    public int mFilterType;

    /** 频道容器advFrom */
    public String mAdvFrom;

    /**
     * Read from "divider_h"; it is 0 when absent.
     */
    public int mDivider;

    /** 列表背景色 */
    public String mBackgroundColor;

    /** 是否允许下拉刷新 */
    public boolean mPullToRefreshEnable;

    /** 是否允许显示footerview */
    public boolean mIsFooterViewVisible;

    /** 第一条数据是否需要显示分割线 */
    public boolean mHasFirstPositionDivider;

    /** 最后一条数据是否需要显示分割线 */
    public boolean mHasLastPositionDivider;

    /**
     * Null unless "card_list" is present and non-empty. Items the factory cannot parse are left
     * out.
     */
    public List<CommonItemInfo> mDefaultDatas;
    public boolean mOverPageScroll;

    // 重新刷新的时候是否清除当前的分页数据
    public boolean mPageResetWhenRefresh = false;

    public static ListInfo parseFromJson(JSONObject json) {
        if (json.optJSONObject("data") == null) {
            return null;
        }
        ListInfo listInfo = new ListInfo();
        parseFromJson(json, listInfo);
        return listInfo;
    }

    public static void parseFromJson(JSONObject json, ListInfo info) {
        // A null info or missing "data" returns without touching anything, including the nest
        // fields, which are parsed only after this check.
        if (info == null) {
            return;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        NestContainerInfo.parseFromJson(json, info);
        info.mDataUrl = data.optString("dataurl");
        info.mFilterType = data.optInt("filterinstalled");
        info.mAdvFrom = data.optString("advParam");
        info.mDivider = data.optInt("divider_h");
        info.mBackgroundColor = data.optString("background_color");

        // Pull-to-refresh and the divider flags default to false, while the footer defaults to
        // true.
        info.mPullToRefreshEnable = data.optBoolean("refresh_enable", false);

        info.mIsFooterViewVisible = data.optBoolean("footview_visible", true);

        // 第一个与最后一条分割线的装修结构
        info.mHasFirstPositionDivider = data.optBoolean("first_position_divider", false);
        info.mHasLastPositionDivider = data.optBoolean("last_position_divider", false);
        // Without an explicit default, org.json's optBoolean gives false for an absent key.
        info.mOverPageScroll = data.optBoolean("over_page_scroll");
        info.mPageResetWhenRefresh = data.optBoolean("is_page_reset", false);
        JSONArray array = data.optJSONArray("card_list");
        if (array != null && array.length() > 0) {
            info.mDefaultDatas = new ArrayList<CommonItemInfo>();
            for (int j = 0; j < array.length(); j++) {
                JSONObject itemInfo = array.optJSONObject(j);
                CommonItemInfo item = CardFactoryWrapper.getInstance().parseItemFromJson(itemInfo, null);
                if (item != null) {
                    info.mDefaultDatas.add(item);
                }
            }
        }
    }
}

/*
 * Parses one banner entry from a card's "itemdata" object into public fields, returning null when
 * the entry cannot be shown.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import org.json.JSONObject;

/**
 * banner项
 *
 */

public class BannerItemInfo {
    /**
     * 类型
     */
    public int type;
    /**
     * 标题
     */
    public String title;
    /**
     * 图片链接
     */
    public String img;
    /**
     * 源文件链接
     */
    public String src;
    /**
     * 指定截取的部分
     */
    public String part;
    /**
     * app图标链接
     */
    public String appIcon;
    /**
     * 播放按钮
     */
    public String playIcon;
    /**
     * 角标
     */
    public String tip;
    /**
     * 跳转
     */
    public RoutInfo jump;

    /**
     * Returns null when "itemdata" is absent or not an object.
     */
    public static BannerItemInfo parseFromJson(JSONObject json) {
        JSONObject object = json.optJSONObject("itemdata");
        if (object == null) {
            return null;
        }

        BannerItemInfo info = new BannerItemInfo();
        info.type = object.optInt("type");
        info.title = object.optString("title");
        info.img = object.optString("img");
        info.src = object.optString("src");
        info.part = object.optString("part");
        info.appIcon = object.optString("app_icon");
        info.playIcon = object.optString("play_icon");
        info.tip = object.optString("tip");
        info.jump = RouteInfoParser.parseRouteInfo(object.optJSONObject("jump"), null);
        // Title, image and a parsable jump are required; every other field may be empty, since
        // optString gives "" for missing keys and optInt gives 0 for type.
        if (TextUtils.isEmpty(info.title)
                || TextUtils.isEmpty(info.img)
                || info.jump == null) {
            return null;
        }
        return info;
    }
}

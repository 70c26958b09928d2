/*
 * Parses one top-entrance JSON object into an EntranceItem with normal and pressed icons, title,
 * gif flag, corner badge settings and a route. fromJson returns null when the icon or the title is
 * empty.
 */
package com.baidu.appsearch.games.card;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.Utility;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 游戏顶部入口组件数据
 * 
 * @ClassName: EntranceItem
 * @PackageName com.baidu.appsearch.games.card
 */
public class EntranceItem implements Serializable{
    /**
     * 图标地址
     */
    public String iconUrl;
    /**
     * 点击图标地址
     */
    public String pressIconUrl;
    /**
     * 标题
     */
    public String title;
    /**
     * gif图片资源
     */
    public boolean isGif;
    /**
     * 跳转
     */
    public RoutInfo linkInfo;
    /**
     * 角标Icon
     */
    public String cornerIcon;
    /**
     * 角标更新频率
     */
    public int cornerTimeInterval;
    /**
     * 角标开关
     */
    public boolean cornerSwitch;
    /**
     * Both icon and title must be non-empty, and both are checked with the same
     * Utility.ImageUrlChecker.isEmpty call. press_icon, gif and the corner fields are optional,
     * with gif defaulting to false.
     */
    public static EntranceItem fromJson (JSONObject json) {
        if (json == null) {
            return null;
        }
        EntranceItem item = new EntranceItem();
        item.iconUrl = json.optString("icon");
        if(Utility.ImageUrlChecker.isEmpty(item.iconUrl)){
            return null;
        }
        item.pressIconUrl = json.optString("press_icon");
        item.isGif = json.optBoolean("gif" , false);
        item.title = json.optString("title");
        if(Utility.ImageUrlChecker.isEmpty(item.title)){
            return null;
        }
        // Only an explicit 1 turns the badge on. A missing key reads as 0 and so gives false.
        item.cornerSwitch = json.optInt("corner_switch") == 1;
        item.cornerIcon = json.optString("corner_icon");
        item.cornerTimeInterval = json.optInt("corner_time_interval");
        // linkInfo takes whatever the parser returns for this object, and the item is returned
        // whether or not a route came out.
        JSONObject routeInfo = json.optJSONObject("link_info");
        item.linkInfo = RouteInfoParser.parseRouteInfo(routeInfo,null);
        return item;
    }
}

/*
 * Parses one strategy tab entry into a name, route and statistics field. fromJson returns null
 * when the name is empty or no route is parsed.
 */
package com.baidu.appsearch.games.card;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 横向触摸文案内容攻略块的数据结构
 * 
 * @ClassName: StrategyItem
 * @PackageName com.baidu.appsearch.games.card
 */
public class StrategyItem implements Serializable{
    // 攻略名称
    public String name;
    // 跳转地址
    public RoutInfo linkInfo;
    // 统计字段
    public String extra;

    /**
     * data must be non-null, since it is read without a check. ItemGroup passes only objects
     * obtained through getJSONObject, which throws rather than returning null.
     */
    public static StrategyItem fromJson(JSONObject data) {
        StrategyItem item = new StrategyItem();
        item.name = data.optString("strategy_name");
        item.linkInfo = RouteInfoParser.parseRouteInfo(data.optJSONObject("link_info"),null);
        item.extra = data.optString("f");
        if (TextUtils.isEmpty(item.name) || item.linkInfo == null) {
            return null;
        }
        return item;
    }
}

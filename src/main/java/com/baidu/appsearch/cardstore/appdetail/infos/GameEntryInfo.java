/*
 * Parses a game entry from a card's "itemdata" object into a title, an index and a jump route,
 * returning null when that object is missing.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 游戏入口信息
 *
 */

public class GameEntryInfo implements Serializable {
    public String title;
    public int gameIndex;
    public RoutInfo jump;

    public static GameEntryInfo parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject contentObj = jsonObject.optJSONObject("itemdata");

        if (contentObj != null) {
            GameEntryInfo info = new GameEntryInfo();
            info.title = contentObj.optString("title");
            // A missing game_index gives -1; the jump is not required and stays null when it does
            // not parse.
            info.gameIndex = contentObj.optInt("game_index", -1);
            info.jump = RouteInfoParser.parseRouteInfo(contentObj.optJSONObject("jump"), null);
            return info;
        }
        return null;
    }
}

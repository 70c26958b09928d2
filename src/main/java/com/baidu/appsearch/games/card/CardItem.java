/*
 * Builds a CardItem from a JSON object holding title, icon, type, abridge and an optional
 * link_info route. fromJson is the only code here that sets the fields, and it returns null when
 * the title is empty or a supplied link cannot be parsed.
 */
package com.baidu.appsearch.games.card;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

public class CardItem implements Serializable {

    // photo的title
    private String title;

    // photo的Icon
    private String icon;
    
    // photo的类型
    private String type;
    
    // photo的摘要
    private String abridge;

    /**
     * Stays null when the JSON has no link_info object. When one is present it is never null here,
     * since fromJson rejects a failed parse.
     */
    private RoutInfo linkInfo;

    public static CardItem fromJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        CardItem cardItem = new CardItem();
        cardItem.title = data.optString("title");
        cardItem.icon = data.optString("icon");
        cardItem.type = data.optString("type");
        cardItem.abridge = data.optString("abridge");
        // All four strings are read before this check. optString gives an empty string for a
        // missing key, so a missing title also lands here and drops the item.
        if (TextUtils.isEmpty(cardItem.title)) {
            return null;
        }
        JSONObject linkInfo = data.optJSONObject("link_info");
        if (linkInfo != null) {
            cardItem.linkInfo = RouteInfoParser.parseRouteInfo(linkInfo,null);
            if (cardItem.linkInfo == null) {
                return null;
            }
        }

        return cardItem;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
    
    public String getType() {
        return type;
    }

    public String getAbridge() {
        return abridge;
    }

    public RoutInfo getLinkInfo() {
        return linkInfo;
    }

}

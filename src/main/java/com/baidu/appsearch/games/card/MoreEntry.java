/*
 * Parses the itemdata of a "more" link into its label, statistics field and route. fromJson
 * returns null unless both a non-empty label and a parsed route exist.
 */
package com.baidu.appsearch.games.card;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * itemdata结构为"more_txt":"查看更多","f":"oper_100","link_info":{}
 * @ClassName: MoreEntry
 * @PackageName com.baidu.appsearch.games.card
 * 
 */
public class MoreEntry implements Serializable{

    public String moreText;
    public RoutInfo linkInfo;
    public String extra;

    public static MoreEntry fromJson(JSONObject datasJson) {
        if (datasJson == null) {
            return null;
        }
        JSONObject itemDataJson = datasJson.optJSONObject("itemdata");
        if (itemDataJson == null) {
            return null;
        }
        MoreEntry moreEntry = new MoreEntry();
        moreEntry.moreText = itemDataJson.optString("more_txt");
        moreEntry.extra = itemDataJson.optString("f");
        moreEntry.linkInfo = RouteInfoParser.parseRouteInfo(itemDataJson.optJSONObject("link_info"),null);
        // Both fields are required here, unlike TitleEntry, where only the text decides.
        if (TextUtils.isEmpty(moreEntry.moreText)
                || moreEntry.linkInfo == null) {
            return null;
        }
        return moreEntry;
    }

}

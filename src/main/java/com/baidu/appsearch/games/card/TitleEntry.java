/*
 * Parses the itemdata of a title bar into its text, statistics field and optional route. fromJson
 * returns null only when datasJson or itemdata is missing, or when the title is empty.
 */
package com.baidu.appsearch.games.card;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 这个类是用来保存标签栏数据的
 * 
 * @ClassName: TitleEntry
 * @PackageName com.baidu.appsearch.games.card
 *   itemdata结构为"title": ,"f":"","link_info":{}
 */
public class TitleEntry implements Serializable{

    public String title;
    public String extra;
    public RoutInfo linkInfo;

    public static TitleEntry fromJson(JSONObject datasJson) {
        if (datasJson == null) {
            return null;
        }
        JSONObject itemdata = datasJson.optJSONObject("itemdata");
        if (itemdata == null) {
            return null;
        }
        TitleEntry titleEntry = new TitleEntry();
        titleEntry.title = itemdata.optString("title");
        titleEntry.extra = itemdata.optString("f");
        // The route is kept as the parser returns it and may be null. Only the title decides
        // whether the entry is returned.
        titleEntry.linkInfo = RouteInfoParser.parseRouteInfo(itemdata.optJSONObject("link_info"),null);
        if (TextUtils.isEmpty(titleEntry.title)) {
            return null;
        }
        return titleEntry;
    }

}

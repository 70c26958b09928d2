/*
 * Parses a text item with an optional route. fromJson returns null unless "itemdata" is present
 * and its content is non-empty.
 */
package com.baidu.appsearch.distribute.data;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.Utility;

import java.io.Serializable;

import org.json.JSONObject;

public class JumpContentData implements Serializable {

    public String content;

    public RoutInfo jumpInfo;

    public String id;

    public static JumpContentData fromJson(JSONObject data) {
        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata != null) {
            JumpContentData jumpContentData = new JumpContentData();
            jumpContentData.content = itemdata.optString("content");
            jumpContentData.id = itemdata.optString("id");
            // jumpInfo is parsed only when a "jump" key exists; otherwise it stays null.
            if(itemdata.has("jump")) {
                jumpContentData.jumpInfo = RouteInfoParser.parseRouteInfo(itemdata.optJSONObject("jump"), "");
            }
            if(Utility.Validator.isEmpty(jumpContentData.content)) {
                return null;
            }
            return jumpContentData;
        }
        return null;
    }

}

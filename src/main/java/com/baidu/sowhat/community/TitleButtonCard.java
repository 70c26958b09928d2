/*
 * Parses a title row with a right-side button label, the f value and a link route from itemdata.
 * All fields are public and filled only by parse.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 带右侧按钮的标题，标题为空时不生成卡片
 */
public class TitleButtonCard implements Serializable {

    public String title;

    public String rightButton;

    public String from;

    public RoutInfo linkInfo;

    public static TitleButtonCard parse(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        JSONObject itemData = jsonObject.optJSONObject("itemdata");
        if (itemData == null)
            return null;

        TitleButtonCard ret = new TitleButtonCard();
        ret.title = itemData.optString("title");
        ret.rightButton = itemData.optString("right_btn");
        ret.from = itemData.optString("f");
        ret.linkInfo = RouteInfoParser.parseRouteInfo(itemData.optJSONObject("link_info"), null);

        // All fields are read before this check, and a missing title key reads as "" and fails it.
        if (TextUtils.isEmpty(ret.title))
            return null;
        return ret;
    }
}

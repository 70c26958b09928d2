/*
 * Card pairing one app with an image and a jump route, all read from the card's itemdata. parse
 * returns a card only when the app under appinfo parses, below_img is non-empty and a route comes
 * back from jump. Otherwise it returns null.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 跳转Card数据
 */
public class AppJumpCard implements Serializable {

    private AppItemInfo appInfo;
    private String belowImg;
    private RoutInfo routInfo;

    public static AppJumpCard parse(JSONObject cardJson) {
        if (cardJson == null) {
            return null;
        }
        // A missing itemdata is fatal here and gets logged, unlike in AppItemInfo.parse, which
        // falls back to the outer object.
        JSONObject data = cardJson.optJSONObject("itemdata");
        if (data == null) {
            Log.e("dddd", "no dataJson");
            return null;
        }

        AppJumpCard appJumpCard = new AppJumpCard();
        // AppItemInfo.parse returns null for a missing appinfo object, which then fails the check
        // below.
        appJumpCard.setAppInfo(AppItemInfo.parse(data.optJSONObject("appinfo")));
        appJumpCard.setBelowImg(data.optString("below_img"));
        appJumpCard.setRoutInfo(RouteInfoParser.parseRouteInfo(data.optJSONObject("jump"), ""));

        if (appJumpCard.getAppInfo() != null && appJumpCard.getRoutInfo() != null
                && !TextUtils.isEmpty(appJumpCard.getBelowImg())) {
            return appJumpCard;
        }
        return null;
    }

    public AppItemInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppItemInfo appInfo) {
        this.appInfo = appInfo;
    }

    public RoutInfo getRoutInfo() {
        return routInfo;
    }

    public void setRoutInfo(RoutInfo status) {
        this.routInfo = status;
    }

    public String getBelowImg() {
        return belowImg;
    }

    public void setBelowImg(String status) {
        this.belowImg = status;
    }
}

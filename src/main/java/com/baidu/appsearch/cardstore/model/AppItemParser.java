/*
 * Builds an AppItemInfo through its setters and public fields, then hands the same JSON to
 * fillFromJson for the core record. parse creates a fresh object. parseInto fills the caller's
 * object in place and returns it, or returns null on null input or when the SrvAppInfo could not
 * be built. Even then, a caller holding its own reference still sees the fields already set.
 */
package com.baidu.appsearch.cardstore.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AppItemInfo解析器
 */
public class AppItemParser {

    public static AppItemInfo parse(JSONObject json, String source) {
        if (json == null) {
            return null;
        }
        AppItemInfo appItemInfo = new AppItemInfo();
        return parseInto(appItemInfo, json, source);
    }

    public static AppItemInfo parseInto(
            AppItemInfo appItemInfo, JSONObject json, String source) {

        if (json == null || appItemInfo == null) {
            return null;
        }
        // Unwrapping happens before both the setter pass and fillFromJson, so fillFromJson
        // receives the inner app object.
        JSONObject data = json.optJSONObject("itemdata");
        if (data != null) {
            json = data;
        }

        appItemInfo.setYunyingTagUrl(json.optString("yunying_tagurl"));
        appItemInfo.setRankingNum(json.optInt("rankingnum"));
        appItemInfo.setRecommend(json.optString("recommend"));
        appItemInfo.setSpecialRecommend(json.optString("special_recommend"));

        JSONArray labels = json.optJSONArray("attr_label");

        // Each entry goes through AppLabelParser.parse, and entries it rejects are left out. A
        // missing or non-array attr_label keeps whatever list the object had.
        if (labels != null) {
            List<AppLabelInfo> appLabelInfos = new ArrayList<AppLabelInfo>(labels.length());
            for (int i = 0; i < labels.length(); i++) {
                JSONObject label = labels.optJSONObject(i);
                AppLabelInfo labelInfo = AppLabelParser.parse(label);
                if (labelInfo != null) {
                    appLabelInfos.add(labelInfo);
                }
            }
            appItemInfo.setAttrLabels(appLabelInfos);
        }

        appItemInfo.setDiscountTitle(json.optString("discount_title"));
        appItemInfo.setDiscountInfo(json.optString("discount_info"));
        appItemInfo.setGameTag(json.optString("game_tag"));
        appItemInfo.setOnlineTime(json.optString("online_time"));
        appItemInfo.setMarsUrl(json.optString("mars_url"));
        appItemInfo.tagGift = json.optBoolean("tag_gift");
        appItemInfo.tagVideo = json.optBoolean("tag_video");
        appItemInfo.topRank = json.optString("toprank");
        appItemInfo.newUrl = json.optString("newurl");
        appItemInfo.adUrl = json.optString("adurl");

        // 采用注解方式为AppItemInfo的部分字段进行parse
        appItemInfo.fillFromJson(json, source);
        // fillFromJson runs last so appInfo is set before this check. An object without a
        // SrvAppInfo is rejected here even though every earlier field was written.
        if (!appItemInfo.isValid()) {
            return null;
        }
        return appItemInfo;
    }
}

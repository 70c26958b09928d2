/*
 * Parses one card entry of a JSON list into an AppCardItem, reading either a single app or an app
 * grid depending on the type field. Entries that lack an image, a title or a jump target are
 * rejected. The switch object decides which app parts are read: type 1 reads one appinfo and type
 * 2 reads up to nine appinfos. RandomCardList calls parse for every entry of its list and then
 * counts the resulting cards by dataSourceType.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCardItem implements Serializable {

    public String id;
    public String columnTitle;
    public String title;
    public String image;
    public String date;
    /**
     * True only when videoinfo parsed to an object with a non-empty videoUrl; a videoinfo without
     * a URL leaves this false.
     */
    public boolean hasVideo;
    public VideoInfo2 videoInfo;
    public SrvAppInfo appInfo;
    public List<SrvAppInfo> appInfos;
    public RoutInfo jumpInfo;
    public String time;
    public String fParam;

    /**
     * Display switches start true and stay true unless a switch object in the JSON turns them off;
     * for type 2, showIcons is also cleared when no app parses.
     */
    public boolean showIcon = true;
    public boolean showName = true;
    public boolean showButton = true;
    public boolean showIcons = true;
    public int type;
    public int location;
    public int dataSourceType;

    public boolean floatVideo = false;

    public static AppCardItem parse(JSONObject json, String sourceId) {
        AppCardItem item = new AppCardItem();
        try {

            item.id = json.optString("id");
            item.columnTitle = json.optString("column_title");
            item.title = json.optString("title");
            item.image = json.optString("image");
            item.date = json.optString("date");

            item.type = json.optInt("type");
            // A missing data_source_type counts as 1, which RandomCardList treats as an already
            // shown source.
            item.dataSourceType = json.optInt("data_source_type", 1);
            item.location = json.optInt("location");
            item.floatVideo = json.optBoolean("is_float_video");

            item.fParam = json.optString("f");

            item.videoInfo = VideoInfo2.parseFromJson(json.optJSONObject("videoinfo"));

            if (item.videoInfo != null && !TextUtils.isEmpty(item.videoInfo.videoUrl)) {
                item.hasVideo = true;
            } else {
                item.hasVideo = false;
            }

            JSONObject switchJson = json.optJSONObject("switch");
            if (switchJson != null) {
                item.showIcon = switchJson.optBoolean("app_icon", true);
                item.showName = switchJson.optBoolean("app_name", true);
                item.showButton = switchJson.optBoolean("button", true);
                item.showIcons = switchJson.optBoolean("app_icons", true);
            }

            // A type 1 card parses appInfo only when at least one of icon, name or button is
            // shown; with all three off, appInfo stays null.
            if (item.type == 1) {
                if (item.showIcon || item.showName || item.showButton) {
                    item.appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo("", json.optJSONObject("appinfo"));
                }
            } else if (item.type == 2) {
                if (item.showIcons) {
                    // The capacity of nine matches the cap enforced in the loop below.
                    item.appInfos = new ArrayList<SrvAppInfo>(9);
                    JSONArray jsonArray = json.optJSONArray("appinfos");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SrvAppInfo info = CoreInterface.getFactory().getCommonTools()
                                    .parseSrvAppInfo("", jsonArray.optJSONObject(i));
                            if (info != null) {
                                item.appInfos.add(info);
                            }
                            // Null parses are skipped and do not count toward the cap, so 12
                            // entries with 2 unparsable ones keep the first nine that parse.
                            if (item.appInfos.size() == 9) {
                                break;
                            }
                        }
                        // An empty grid hides the icons instead of rejecting the card.
                        if (item.appInfos.size() == 0) {
                            item.showIcons = false;
                        }
                    } else {
                        item.showIcons = false;
                    }
                }
            } else {
                // Any type other than 1 or 2 makes the card null, including a missing type, which
                // optInt reads as 0.
                return null;
            }

            // time is read only for location 2; for other locations it stays null.
            if (item.location == 2) {
                item.time = json.optString("time");
            }

            item.jumpInfo = RouteInfoParser.parseRouteInfo(json.optJSONObject("jump"), sourceId);

            // Image, title and a parsed route are all required, and these checks run after the
            // type-specific parsing.
            if (TextUtils.isEmpty(item.image) || item.jumpInfo == null || TextUtils.isEmpty(item.title)) {
                return null;
            }
        } catch (Exception e) {
        }
        // Also reached after any exception in the steps above, which is swallowed; the item then
        // holds only the fields set before the throw and skips the checks above.
        return item;
    }
}

/*
 * Builds the extra data of an app detail page from a card's JSON, which carries its fields under
 * an "itemdata" object. parseFromJson reads plain fields directly and hands the screenshot, tag
 * and permission arrays to private helpers that filter or reshape them. The app itself is not part
 * of the JSON and arrives separately through append after parsing.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.commoncontainers.AppInfoAppender;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用详情页数据信息
 *
 */

public class AppDetailExtraInfo implements AppInfoAppender {

    /**
     * 是否展开（is_fold 为 0 时展开）
     */
    public boolean isExpanded = false;
    /**
     * 截屏数据
     */
    public String[] screenshots;
    /**
     * 截屏大图
     */
    public String[] screenshotsLarge;
    /**
     * 应用简介
     */
    public String brief;
    /**
     * 应用标签
     */
    public ArrayList<AppTagInfo> appTags;
    /**
     * 权限
     */
    public String[] permissions;
    /**
     * 应用更新日志
     */
    public String changelog;
    /**
     * 是否游戏预约
     */
    public boolean isGameOrder;
    /**
     * 游戏简介
     */
    public String gameSummary;

    /**
     * Not set by parsing; filled only through append.
     */
    public SrvAppInfo appInfo;

    /**
     * Non-blank entries of the "labels" array, in order; null when that key is absent or not an
     * array.
     */
    public List<String> labelList;

    /**
     * A missing "itemdata" object returns null. Arrays whose keys are absent stay null, while keys that
     * are present but empty give empty results.
     */
    public static AppDetailExtraInfo parseFromJson(JSONObject json) {

        if (json == null) {
            return null;
        }

        JSONObject data = json.optJSONObject("itemdata");
        if (data == null) {
            return null;
        }

        AppDetailExtraInfo info = new AppDetailExtraInfo();
        // optInt gives 0 for a missing or non-numeric is_fold, so such data counts as expanded;
        // any non-zero value, e.g. 1, folds it.
        info.isExpanded = data.optInt("is_fold") == 0;
        if (data.has("screenshots")) {
            info.screenshots = parseUrls(data.optJSONArray("screenshots"));
        }
        if (data.has("screenshots_large")) {
            info.screenshotsLarge = parseUrls(data.optJSONArray("screenshots_large"));
        }

        info.brief = data.optString("brief");

        if (data.has("apptags")) {
            info.appTags = parseAppTags(data.optJSONArray("apptags"));
        }

        // Both keys must be present; with only one of them, permissions stays null rather than
        // empty.
        if (data.has("permission_type") && data.has("permission_guide")) {
            info.permissions = parsePermissions(data.optJSONArray("permission_type"),
                    data.optJSONArray("permission_guide"));
        }
        info.changelog = data.optString("changelog");

        info.isGameOrder = data.optBoolean("is_game_order");
        info.gameSummary = data.optString("game_summary");

        JSONArray labelsJsonArray = data.optJSONArray("labels");
        if (labelsJsonArray != null) {
            info.labelList = new ArrayList<String>();
            for (int i = 0; i < labelsJsonArray.length(); i++) {
                String labelStr = labelsJsonArray.optString(i);
                if (!TextUtils.isEmpty(labelStr)) {
                    info.labelList.add(labelStr);
                }
            }
        }
        return info;
    }

    /**
     * Keeps the input's positions: blank entries leave null slots, e.g. ["a","","c"] gives {"a",
     * null, "c"}. An empty array is returned only when every entry is blank or the array is null
     * or empty.
     */
    private static String[] parseUrls(JSONArray array) {
        if (array == null || array.length() == 0) {
            return new String[0];
        }

        String[] result = new String[array.length()];
        boolean isInvalid = true;
        for (int i = 0; i < array.length(); i++) {
            if (!TextUtils.isEmpty(array.optString(i))) {
                result[i] = array.optString(i);
                isInvalid = false;
            }

        }
        return isInvalid ? new String[0] : result;
    }

    /**
     * Drops tags whose name is blank or whose jump object does not parse to a route, so the list
     * may be shorter than the input.
     */
    private static ArrayList<AppDetailExtraInfo.AppTagInfo> parseAppTags(JSONArray array) {
        if (array == null || array.length() == 0) {
            return new ArrayList<AppDetailExtraInfo.AppTagInfo>();
        }

        ArrayList<AppDetailExtraInfo.AppTagInfo> result = new ArrayList<AppDetailExtraInfo.AppTagInfo>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject tagJson = array.optJSONObject(i);
                String tagname = tagJson.optString("tagname");
                RoutInfo jump = RouteInfoParser.parseRouteInfo(tagJson.optJSONObject("jump"), null);
                if (TextUtils.isEmpty(tagname) || jump == null) {
                    continue;
                }
                AppDetailExtraInfo.AppTagInfo tagInfo = new AppDetailExtraInfo.AppTagInfo(tagname, jump);
                result.add(tagInfo);

            }
        }
        return result;

    }

    /**
     * Interleaves the two parallel arrays into one of twice the length, type then guide: types
     * [t0, t1] and guides [g0, g1] give {t0, g0, t1, g1}.
     */
    private static String[] parsePermissions(JSONArray permissionTypes, JSONArray permissionSets) {
        if (permissionTypes == null || permissionTypes.length() == 0
                || permissionSets == null || permissionSets.length() == 0) {
            return new String[0];
        }

        // Arrays of unequal length cannot be paired, so no permissions are kept.
        if (permissionTypes.length() != permissionSets.length()) {
            return new String[0];
        }

        String[] result = new String[permissionTypes.length() + permissionSets.length()];
        try {
            for ( int i = 0; i < permissionTypes.length(); i++) {
                result[2 * i] = permissionTypes.optString(i);
                result[2 * i + 1] = permissionSets.optString(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void append(SrvAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * One clickable tag: its display name and the route it opens. parseAppTags builds these only
     * with a non-blank name and a non-null route.
     */
    public static class AppTagInfo {
        public String tagName;
        public RoutInfo jump;

        AppTagInfo(String tag, RoutInfo routInfo) {
            tagName = tag;
            jump = routInfo;
        }
    }
}

/*
 * Parses the content entrance block of an app detail page from an "itemdata" object: other
 * versions, source name, safety badges, permissions, checksum, feedback channel and labels. Nested
 * parts are delegated to MoreVersionItem and SafeInfo, and the app itself is attached afterwards
 * through append.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.commoncontainers.AppInfoAppender;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用详情页中应用内容信息入口
 *
 */
@Keep
public class ContentSimpleEntranceInfo implements AppInfoAppender, Serializable {

    public String mVersionUrl;
    /**
     * Version code to the items of that version, in the order the versions arrived; null when
     * "app_moreversion" is absent.
     */
    public HashMap<String, ArrayList<MoreVersionItem>> mMoreVersion;
    public String mSourceName;
    public SafeInfo mDeatilSafeInfo;
    public String[] mPermissions;
    public String mMd5;
    public SrvAppInfo mAppInfo;
    public String mFeedbackAppchannel;
    public List<String> labelList;

    public static ContentSimpleEntranceInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("itemdata");
        if (data == null) {
            return null;
        }
        ContentSimpleEntranceInfo info = new ContentSimpleEntranceInfo();
        // A payload that has no "itemdata" object returns null above.
        if (data.has("app_moreversion")) {
            JSONArray array = data.optJSONArray("app_moreversion");
            info.mMoreVersion = MoreVersionItem.parseFromJson(array);
        }
        info.mSourceName = data.optString("sourcename");
        // Without "tag_display" an empty SafeInfo is used so the field holds an object; if the key
        // is present but not an object, SafeInfo.parseFromJson receives null and the field ends up
        // null.
        if (data.has("tag_display")) {
            info.mDeatilSafeInfo = SafeInfo.parseFromJson(data.optJSONObject("tag_display"));
        } else {
            info.mDeatilSafeInfo = new SafeInfo();
        }

        // Needs both keys; with either one missing, mPermissions stays null.
        if (data.has("permission_type") && data.has("permission_guide")) {
            info.mPermissions = parsePermission(data.optJSONArray("permission_type"),
                    data.optJSONArray("permission_guide"));
        }
        info.mMd5 = data.optString("md5");
        info.mFeedbackAppchannel = data.optString("feedback_appchannel");

        // Blank labels are skipped, and a missing "labels" array leaves labelList null.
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

    @Override
    public void append(SrvAppInfo appInfo) {
        mAppInfo = appInfo;
    }

    /**
     * Pairs types with guides by interleaving: types [t0, t1] and guides [g0, g1] give {t0, g0,
     * t1, g1}. Null, empty or unequal-length inputs give an empty array.
     */
    private static String[] parsePermission(JSONArray permissionTypes, JSONArray permissionSets) {
        if (permissionTypes == null || permissionTypes.length() == 0
                || permissionSets == null || permissionSets.length() == 0) {
            return new String[0];
        }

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
}

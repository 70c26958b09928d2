/*
 * Static helpers that parse server JSON into app info objects. parseCommonAppInfo forwards to
 * CommonAppInfo.parseFromJson. parseExtendedCommonAppInfo runs that base parse on the same object,
 * then adds award, tag, recommendation, label and discount fields. Both fill the caller's instance
 * in place and return it, or return null when an input is null or the base fields fail validation.
 */
package com.baidu.appsearch.module;

import android.graphics.Color;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.appsearch.module.ExtendedCommonAppInfo.LabelInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public final class CommonAppInfoUtils {
    public static final boolean DEBUG = false;

    public static final String TAG = "CommonAppInfoUtils";


    /**
     * Private constructor; the class holds only static methods.
     */
    private CommonAppInfoUtils() {
    }

    public static CommonAppInfo parseCommonAppInfo(JSONObject imp, CommonAppInfo itemInfo) {
        return parseCommonAppInfo(imp, itemInfo, null);
    }

    public static CommonAppInfo parseCommonAppInfo(JSONObject imp, CommonAppInfo itemInfo, String module) {
        if (imp == null || itemInfo == null) {
            return null;
        }
        return CommonAppInfo.parseFromJson(imp, itemInfo, module);
    }

    public static ExtendedCommonAppInfo parseExtendedCommonAppInfo(JSONObject imp,
            ExtendedCommonAppInfo itemInfo) {
        return parseExtendedCommonAppInfo(imp, itemInfo, null);
    }

    public static ExtendedCommonAppInfo parseExtendedCommonAppInfo(JSONObject imp,
            ExtendedCommonAppInfo itemInfo, String module) {
        if (imp == null || itemInfo == null) {
            return null;
        }
        // The base parse must succeed first, because later steps copy its tj, from parameter and
        // adv values. On failure, itemInfo keeps whatever the base parse had already set.
        CommonAppInfo info = parseCommonAppInfo(imp, itemInfo, module);
        if (info == null) {
            return null;
        }
        // A nonzero special_operations creates the award info from gift_name and gift_desc, not
        // the keys AppAwardInfo.parseFromJson reads. A value of 0 or a missing key leaves
        // mAwardInfo unchanged.
        int specialOperations = imp.optInt("special_operations", 0);
        if (specialOperations != 0) {
            itemInfo.mAwardInfo = new AppAwardInfo();
            itemInfo.mAwardInfo.mSpecialOperations = specialOperations;
            itemInfo.mAwardInfo.mPrizeName = imp.optString("gift_name");
            itemInfo.mAwardInfo.mDesc = imp.optString("gift_desc");
            itemInfo.mAwardInfo.mFromParam = itemInfo.mFromParam;
            itemInfo.mAwardInfo.mTj = itemInfo.mTj;
            itemInfo.mAwardInfo.mAdvParam = itemInfo.mAdvParam;
        }
        // Only a present key overrides mCanDownload, so its default of true survives when the key
        // is absent.
        if (imp.has("candownload")) {
            itemInfo.mCanDownload = imp.optBoolean("candownload");
        }
        itemInfo.mYunyingTag = imp.optString("yunying_tagurl");
        itemInfo.mGameTag = imp.optString("game_tag");
        itemInfo.mRankingNum = imp.optInt("rankingnum");
        itemInfo.mOfficialIconUrl = imp.optString("official_icon_url");
        itemInfo.mQualityIconUrl = imp.optString("quality_icon_url");
        itemInfo.mFirstAdvIconUrl = imp.optString("first_adv_tagurl");
        itemInfo.mGameDemoInfo = DemoInfo.parseFromJson(imp);
        itemInfo.mRecommend = imp.optString("recommend");
        if (imp.has("recommend_enter")) {
            JSONObject recommend = imp.optJSONObject("recommend_enter");
            itemInfo.mRecommendInfo = RecommendInfo.parseFromJson(recommend);
        }
        itemInfo.mSpecialRecommendText = imp.optString("special_recommend");

        // Each attr_label entry must be an object with a non-empty name and a color that
        // Color.parseColor accepts. For example, name Hot with color #ff0000 is kept, while a
        // missing color gives an empty string, parseColor throws, and the entry is dropped.
        if (imp.has("attr_label")) {
            JSONArray attrJsonArray = imp.optJSONArray("attr_label");
            if (attrJsonArray != null) {
                // The list is created whenever the key holds an array, so it may end up empty but
                // not null.
                itemInfo.mAttrLabels = new ArrayList<LabelInfo>();
                for (int i = 0; i < attrJsonArray.length(); i++) {
                    // A non-object entry gives null here and is skipped.
                    JSONObject labelJson = attrJsonArray.optJSONObject(i);
                    if (labelJson == null) {
                        continue;
                    }
                    LabelInfo labelInfo = new LabelInfo();
                    labelInfo.text = labelJson.optString("name");
                    if (TextUtils.isEmpty(labelInfo.text)) {
                        continue;
                    }
                    try {
                        labelInfo.color = Color.parseColor(labelJson.optString("color"));
                    } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                        continue;
                    }
                    itemInfo.mAttrLabels.add(labelInfo);
                }
            }
        }

        if (imp.has("service_label")) {
            JSONArray serviceJsonArray = imp.optJSONArray("service_label");
            if (serviceJsonArray != null) {
                itemInfo.mServiceLabels = new ArrayList<LabelInfo>();
                for (int i = 0; i < serviceJsonArray.length(); i++) {
                    LabelInfo labelInfo = new LabelInfo();
                    // Service labels are plain strings. Empty ones are skipped, and each kept
                    // label gets the same fixed color.
                    labelInfo.text = serviceJsonArray.optString(i);
                    if (TextUtils.isEmpty(labelInfo.text)) {
                        continue;
                    }
                    labelInfo.color = Color.parseColor("#ffff945e");
                    itemInfo.mServiceLabels.add(labelInfo);
                }
            }
        }
        itemInfo.mDiscountTitle = imp.optString("discount_title");
        itemInfo.mDiscountInfo = imp.optString("discount_info");
        return itemInfo;
    }

}

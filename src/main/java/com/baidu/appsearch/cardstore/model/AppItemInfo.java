/*
 * Holds one recommended app for a card: the SrvAppInfo built by the core service's common tools,
 * plus display extras such as tag URLs, labels, discount text and ranking. There are two ways to
 * fill it. The static parseWithBaseAndSource reads every field itself from the JSON. fillFromJson
 * sets only the SrvAppInfo, the special operation, the icon URLs and the service labels, and the
 * fields tagged @ParseField carry their JSON keys. In both paths an item whose SrvAppInfo cannot
 * be built gets no appInfo, and isValid then reports false.
 */
package com.baidu.appsearch.cardstore.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseCheck;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.annotation.util.ParseHandler;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述推荐终端app的具体信息
 */
@Parse(needLocationInfo = true)
public class AppItemInfo implements Serializable {
    /**
     * Core app record. It stays null until a parse produces one, and isValid keys off it alone.
     */
    private SrvAppInfo appInfo;

    /**
     * Built only when special_operations is non-zero. It carries the operation type, gift_name as
     * subtitle and gift_desc as imageUrl, plus the from-param, tj and adv param copied from
     * appInfo.
     */
    private ImageInfo specialOperation;

    @ParseField(key = "yunying_tagurl")
    private String yunyingTagUrl;

    /**
     * This and the next two URLs are copied from appInfo during parsing, not read from the JSON
     * directly.
     */
    private String officialIconUrl;

    private String qualityIconUrl;

    private String firstAdvIconUrl;

    @ParseField(key = "recommend")
    private String recommend;

    @ParseField(key = "special_recommend")
    private String specialRecommend;

    public boolean hasExtraFlag;

    @ParseField(key = "tag_gift")
    public boolean tagGift;

    @ParseField(key = "tag_video")
    public boolean tagVideo;

    @ParseField(key = "toprank")
    public String topRank;

    @ParseField(key = "newurl")
    public String newUrl;

    @ParseField(key = "adurl")
    public String adUrl;

    /**
     * When parseWithBaseAndSource fills this, only labels with a non-empty name and a color
     * Color.parseColor accepts are kept.
     */
    @ParseField(key = "attr_label")
    private List<AppLabelInfo> attrLabels;

    /**
     * Built from a plain string array. Every non-empty name gets the same fixed color.
     */
    private List<AppLabelInfo> serviceLabels;

    @ParseField(key = "discount_title")
    private String discountTitle;

    @ParseField(key = "discount_info")
    private String discountInfo;

    @ParseField(key = "game_tag")
    private String gameTag;

    @ParseField(key = "online_time")
    private String onlineTime;

    @ParseField(key = "mars_url")
    private String marsUrl;

    /**
     * 0 when rankingnum is missing or not a number, since optInt falls back to 0.
     */
    @ParseField(key = "rankingnum")
    private int rankingNum;

    /**
     * Starts at a fixed code string. Neither parse path changes it; only setVersion does.
     */
    private String version = "0112701";

    public SrvAppInfo getAppInfo() {
        return appInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ImageInfo getSpecialOperation() {
        return specialOperation;
    }

    public String getYunyingTagUrl() {
        return yunyingTagUrl;
    }

    public void setYunyingTagUrl(String yunyingTagUrl) {
        this.yunyingTagUrl = yunyingTagUrl;
    }

    public int getRankingNum() {
        return rankingNum;
    }

    public void setRankingNum(int num) {
        rankingNum = num;
    }

    public String getOfficialIconUrl() {
        return officialIconUrl;
    }

    public String getFirstAdvIconUrl() {
        return firstAdvIconUrl;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getSpecialRecommend() {
        return specialRecommend;
    }

    public void setSpecialRecommend(String specialRecommend) {
        this.specialRecommend = specialRecommend;
    }

    public List<AppLabelInfo> getAttrLabels() {
        return attrLabels;
    }

    public void setAttrLabels(List<AppLabelInfo> attrLabels) {
        this.attrLabels = attrLabels;
    }

    public List<AppLabelInfo> getServiceLabels() {
        return serviceLabels;
    }

    public String getDiscountTitle() {
        return discountTitle;
    }

    public void setDiscountTitle(String discount) {
        discountTitle = discount;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discount) {
        discountInfo = discount;
    }

    public String getGameTag() {
        return gameTag;
    }

    public void setGameTag(String gameTag) {
        this.gameTag = gameTag;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getMarsUrl() {
        return marsUrl;
    }

    public void setMarsUrl(String marsUrl) {
        this.marsUrl = marsUrl;
    }

    /**
     * This overload and the next two all delegate to parseWithBaseAndSource, passing null for the
     * base and/or the source they don't take.
     */
    public static AppItemInfo parse(JSONObject json) {
        return parseWithBaseAndSource(json, null, null);
    }

    public static AppItemInfo parseWithSource(JSONObject json, String source) {
        return parseWithBaseAndSource(json, null, source);
    }

    public static AppItemInfo parseWithBase(JSONObject json, AppItemInfo base) {
        return parseWithBaseAndSource(json, base, null);
    }

    /**
     * Fills base, or a new object when base is null, and returns it. When json is null or the core
     * tools give no SrvAppInfo, base comes back untouched, so parseWithBase(null, b) returns b and
     * parse(null) returns null.
     */
    public static AppItemInfo parseWithBaseAndSource(JSONObject json, AppItemInfo base, String source) {
        if (json == null) {
            return base;
        }
        // Card payloads wrap the app under itemdata. A plain app object is read as it is.
        JSONObject data = json.optJSONObject("itemdata");
        if (data != null) {
            json = data;
        }
        SrvAppInfo item = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(source, json);
        if (item == null) {
            return base;
        }
        AppItemInfo info = base;
        if (info == null) {
            info = new AppItemInfo();
        }
        // Overwrites any appInfo already in base. The string fields below are overwritten too, and
        // optString turns a missing key into an empty string.
        info.appInfo = item;
        // 0 is both the fallback for a missing key and the "no operation" value. So a missing or
        // zero value keeps base's specialOperation, and any other number replaces it.
        int ops = json.optInt("special_operations", 0);
        if (ops != 0) {
            info.specialOperation = new ImageInfo();
            info.specialOperation.type = ops;
            info.specialOperation.subtitle = json.optString("gift_name");
            info.specialOperation.imageUrl = json.optString("gift_desc");
            info.specialOperation.topicId = item.getFromParam();
            info.specialOperation.fParam = item.getTj();
            info.specialOperation.extra = item.getAdvParam();
        }
        info.yunyingTagUrl = json.optString("yunying_tagurl");
        info.gameTag = json.optString("game_tag");
        info.rankingNum = json.optInt("rankingnum");
        info.officialIconUrl = item.getOfficialIconUrl();
        info.qualityIconUrl = item.getQualityIconUrl();
        info.firstAdvIconUrl = item.getFirstAdvIconUrl();
        info.recommend = json.optString("recommend");
        info.specialRecommend = json.optString("special_recommend");

        // A key holding a non-array value leaves base's attrLabels as they were. An array, even an
        // empty one, replaces them with a fresh list.
        if (json.has("attr_label")) {
            JSONArray jsonlabel = json.optJSONArray("attr_label");
            if (jsonlabel != null) {
                info.attrLabels = new ArrayList<AppLabelInfo>();
                for (int i = 0; i < jsonlabel.length(); i++) {
                    // A non-object entry in the array gives null here and is skipped.
                    JSONObject labelJson = jsonlabel.optJSONObject(i);
                    // Non-object entries come back null from optJSONObject and are skipped.
                    if (labelJson == null) {
                        continue;
                    }
                    AppLabelInfo labelInfo = new AppLabelInfo();
                    labelInfo.setName(labelJson.optString("name"));
                    // Unnamed labels are dropped without looking at their color.
                    if (!TextUtils.isEmpty(labelInfo.getName())) {
                        try {
                            // If Color.parseColor throws either caught exception, the label is
                            // skipped rather than stored without a color.
                            labelInfo.setColor(Color.parseColor(labelJson.optString("color")));
                        } catch (IllegalArgumentException e) {
                            continue;
                        } catch (StringIndexOutOfBoundsException e) {
                            continue;
                        }
                        info.attrLabels.add(labelInfo);
                    }
                }
            }
        }

        // Same replace-or-keep rule as attr_label. Entries are read with optString, and those
        // giving an empty name are dropped.
        if (json.has("service_label")) {
            JSONArray jsonlabel = json.optJSONArray("service_label");
            if (jsonlabel != null) {
                info.serviceLabels = new ArrayList<AppLabelInfo>();
                for (int i = 0; i < jsonlabel.length(); i++) {
                    AppLabelInfo labelInfo = new AppLabelInfo();
                    labelInfo.setName(jsonlabel.optString(i));
                    if (!TextUtils.isEmpty(labelInfo.getName())) {
                        labelInfo.setColor(Color.parseColor("#ffff945e"));
                        info.serviceLabels.add(labelInfo);
                    }
                }
            }
        }
        info.setDiscountTitle(json.optString("discount_title"));
        info.setDiscountInfo(json.optString("discount_info"));

        info.setOnlineTime(json.optString("online_time"));
        info.setMarsUrl(json.optString("mars_url"));
        info.tagGift = json.optBoolean("tag_gift");
        info.tagVideo = json.optBoolean("tag_video");
        info.topRank = json.optString("toprank");
        info.newUrl = json.optString("newurl");
        info.adUrl = json.optString("adurl");

        return info;
    }

    /**
     * 采用注解方式进行parse
     */
    @ParseHandler
    public void fillFromJson(JSONObject json, String source) {
        // Does not unwrap itemdata, so json must already be the app object. Fields other than
        // those set here keep their current values.
        appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(source, json);
        if (appInfo == null) {
            // With no SrvAppInfo nothing else is set, and isValid then reports false.
            return;
        }
        int ops = json.optInt("special_operations", 0);
        if (ops != 0) {
            specialOperation = new ImageInfo();
            specialOperation.type = ops;
            specialOperation.subtitle = json.optString("gift_name");
            specialOperation.imageUrl = json.optString("gift_desc");
            specialOperation.topicId = appInfo.getFromParam();
            specialOperation.fParam = appInfo.getTj();
            specialOperation.extra = appInfo.getAdvParam();
        }
        officialIconUrl = appInfo.getOfficialIconUrl();
        qualityIconUrl = appInfo.getQualityIconUrl();
        firstAdvIconUrl = appInfo.getFirstAdvIconUrl();
        // Same rule as the static parse: every non-empty name gets one fixed color, and empty
        // names are dropped.
        if (json.has("service_label")) {
            JSONArray jsonlabel = json.optJSONArray("service_label");
            if (jsonlabel != null) {
                serviceLabels = new ArrayList<AppLabelInfo>();
                for (int i = 0; i < jsonlabel.length(); i++) {
                    AppLabelInfo labelInfo = new AppLabelInfo();
                    labelInfo.setName(jsonlabel.optString(i));
                    if (!TextUtils.isEmpty(labelInfo.getName())) {
                        labelInfo.setColor(Color.parseColor("#ffff945e"));
                        serviceLabels.add(labelInfo);
                    }
                }
            }
        }
    }

    @ParseCheck
    public boolean isValid() {
        return !(appInfo == null);
    }
}

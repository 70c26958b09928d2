/*
 * Holds one recommended app parsed from JSON; parse reads every field by its JSON key and rejects
 * the entry unless the six fields a card needs are present.
 */
package com.baidu.appsearch.module;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 同类APP精品的数据类
 *
 */
public class RecommendApp implements Serializable {

    /**
     * 包名
     */
    public String packageName;
    /**
     * 包名标识
     */
    public String packageId;
    /**
     * 下载的标识
     */
    public String sName;
    /**
     * Icon Url
     */
    public String icon;
    /**
     * 文件大小
     */
    public String number;
    /**
     * 应用名
     */
    public String title;
    /**
     * 推荐词
     */
    public String subtitle;
    /**
     * 升级推荐语
     */
    public String updateRecWord;
    /**
     * 应用名的颜色
     */
    public String appNameColor;
    /**
     * 推荐词颜色
     */
    public String subtitleColor;
    /**
     * f参数
     */
    public String fParam;

    public static RecommendApp parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        RecommendApp app = new RecommendApp();
        // optString gives an empty string for a missing key, so absent fields reach the check
        // below as empty, not null.
        app.packageName = json.optString("package");
        app.packageId = json.optString("packageid");
        app.sName = json.optString("sname");
        app.icon = json.optString("icon");
        app.title = json.optString("title");
        app.subtitle = json.optString("subtitle");
        app.updateRecWord = json.optString("update_rec_word");
        app.number = json.optString("number");
        app.fParam = json.optString("f");
        app.appNameColor = json.optString("appname_color");
        app.subtitleColor = json.optString("subtitle_color");

        // package, icon, update_rec_word, sname, title and subtitle are required, while packageid,
        // number, f and the two colors may be empty; an entry with everything but subtitle returns
        // null.
        if (TextUtils.isEmpty(app.packageName) || TextUtils.isEmpty(app.icon)
                || TextUtils.isEmpty(app.updateRecWord) || TextUtils.isEmpty(app.sName)
                || TextUtils.isEmpty(app.title) || TextUtils.isEmpty(app.subtitle)) {
            return null;
        }
        return app;

    }
}

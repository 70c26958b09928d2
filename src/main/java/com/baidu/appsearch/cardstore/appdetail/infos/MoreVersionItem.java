/*
 * Describes one downloadable package of an app version and groups such packages by version code.
 * parseFromJson walks an array of versions, each with a version name, a version code and a
 * "content" array of packages. It copies that version's name and code into every package it
 * builds.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每项数据
 *
 */

@Keep
public class MoreVersionItem implements Serializable{

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = -9068297004253009099L;
    /**
     * 名称
     */
    public String sname;
    /**
     * groupid
     */
    public String groupid;
    /**
     * package id
     */
    public String packageid;
    /**
     * docid
     */
    public String docid;
    /**
     * 类型
     */
    public String type;
    /**
     * 源名称
     */
    public String sourcename;
    /**
     * 显示分数
     */
    public int displayScore;
    /**
     * 更新时间
     */
    public String updatetime;
    /**
     * 大小
     */
    public String size;
    /**
     * Raw value of all_download; empty when the key is missing.
     */
    public String allDownload;
    /**
     * f参数
     */
    public String fromParam;
    /**
     * 版本名称
     */
    public String versionName;
    /**
     * 版本号
     */
    public String versionCode;
            
    /**
     * Returns an empty map for null or empty input, never null. The map is a LinkedHashMap, so
     * iteration follows the order in which versions appear in the array.
     */
    public static HashMap<String, ArrayList<MoreVersionItem>> parseFromJson(JSONArray array) {
        LinkedHashMap<String, ArrayList<MoreVersionItem>> result =
                new LinkedHashMap<String, ArrayList<MoreVersionItem>>();

        if (array == null || array.length() == 0) {
            return result;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject versionJson = array.optJSONObject(i);
            if (versionJson == null) {
                continue;
            }

            String version = versionJson.optString("version");
            String versionCode = versionJson.optString("versioncode");
            JSONArray detailArray = versionJson.optJSONArray("content");

            // Versions whose entry is not an object or lacks a "content" array are skipped
            // entirely.
            if (detailArray == null) {
                continue;
            }

            ArrayList<MoreVersionItem> list = new ArrayList<MoreVersionItem>();
            for (int j = 0; j < detailArray.length(); j++) {
                MoreVersionItem item = new MoreVersionItem();
                JSONObject detailObj = detailArray.optJSONObject(j);
                // Non-object entries in content are skipped, so a version can map to an empty
                // list.
                if (detailObj == null) {
                    continue;
                }
                item.versionName = version;
                item.versionCode = versionCode;
                item.sname = detailObj.optString("sname");
                item.groupid = detailObj.optString("groupid");
                item.packageid = detailObj.optString("packageid");
                item.docid = detailObj.optString("docid");
                item.type = detailObj.optString("type");
                item.sourcename = detailObj.optString("sourcename");
                item.displayScore = detailObj.optInt("display_score");
                item.size = detailObj.optString("size");
                item.allDownload = detailObj.optString("all_download");
                item.fromParam = detailObj.optString("f");
                item.updatetime = detailObj.optString("updatetime");
                list.add(item);
            }

            // A version with an empty versioncode is dropped even though its items were built
            // above; e.g. {"version":"2.0","content":[...]} without versioncode adds nothing.
            if (TextUtils.isEmpty(versionCode)) {
                continue;
            }


            // A repeated version code replaces the earlier list but keeps its first position in
            // iteration order, since LinkedHashMap does not reorder a key on re-insert.
            result.put(versionCode, list);

        }

        return result;
    }
}

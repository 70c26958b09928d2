package com.baidu.sowhat.clientupdate;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 检查升级接口返回的新版本信息
 */
public class ClientUpdateInfo {
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String changelog;
    public String bannerUrl;
    public String notifyTitle;
    public String notifySubtitle;
    /** 是否强制升级 */
    public boolean forceUpdate;
    public String apkMd5;

    /**
     * 没有下载地址或版本号时返回 null
     */
    public static ClientUpdateInfo fromJson(JSONObject json) {
        ClientUpdateInfo info = new ClientUpdateInfo();
        // Missing fields become 0, "" or false through opt*. A null json throws
        // NullPointerException.
        info.versionCode = json.optInt("vcode");
        info.versionName = json.optString("vname");
        info.downloadUrl = json.optString("downurl");
        info.changelog = json.optString("changelog");
        info.bannerUrl = json.optString("banner_url");
        info.notifyTitle = json.optString("notify_title");
        info.notifySubtitle = json.optString("notify_subtitle");
        info.forceUpdate = json.optBoolean("is_force");
        info.apkMd5 = json.optString("apk_md5");
        // Only versionCode and downloadUrl are required. The other fields may be empty.
        if (info.versionCode <= 0 || TextUtils.isEmpty(info.downloadUrl)) {
            return null;
        }
        return info;
    }
}

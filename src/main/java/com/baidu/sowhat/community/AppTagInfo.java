/*
 * Builds an app-plus-tag record from a feed item, reading fields from the nested "itemdata" object
 * when it exists and from the item itself otherwise. The app part is parsed by the shared core
 * tools, and only the static factory rejects incomplete input.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class AppTagInfo implements Serializable {

    private SrvAppInfo appInfo;
    private int tag;

    public static AppTagInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("itemdata");
        data = data == null ? json : data;
        SrvAppInfo appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, data.optJSONObject("appinfo"));
        if (appInfo != null) {
            // An app without an icon URL or a short name counts as absent, so the whole record is
            // dropped instead of being returned half filled.
            if (TextUtils.isEmpty(appInfo.getIconUrl()) || TextUtils.isEmpty(appInfo.getSname())) {
                appInfo = null;
            }
        }
        if (appInfo == null) {
            return null;
        }
        AppTagInfo info = new AppTagInfo();
        info.setAppInfo(appInfo);
        // A missing "tag" key yields 0.
        info.setTag(data.optInt("tag"));
        return info;
    }

    public SrvAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SrvAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}

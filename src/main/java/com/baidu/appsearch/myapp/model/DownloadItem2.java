/*
 * Wraps one DownloadAppInfo with a selected flag that starts false and a Wi-Fi-only flag; only the
 * two-argument constructor sets wifiOnly.
 */
package com.baidu.appsearch.myapp.model;

import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;

import org.json.JSONObject;

public class DownloadItem2 {
    private DownloadAppInfo appInfo;
    private boolean selected;
    private boolean wifiOnly;

    /**
     * Leaves wifiOnly at its default of false.
     */
    public DownloadItem2(DownloadAppInfo appInfo) {
        this.appInfo = appInfo;
        this.selected = false;
    }

    public DownloadItem2(DownloadAppInfo appInfo, boolean wifiOnly) {
        this.appInfo = appInfo;
        this.selected = false;
        this.wifiOnly = wifiOnly;
    }

    public DownloadAppInfo getAppInfo() {
        return appInfo;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public static DownloadItem2 fromJson(JSONObject jsonObject) {
        return new DownloadItem2(null);
    }
}

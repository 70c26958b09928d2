/*
 * Parses the server's download-popup item: whether to show it, its link URL, the app and the route
 * to open when it is tapped.
 */
package com.baidu.appsearch.distribute.data;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 下载弹框数据
 *
 */
public class DownloadToastData implements Serializable {

    // 是否显示下载弹框
    public boolean showToast;

    // 弹框点击事件链接地址
    public String toastUrl;

    // app信息
    public SrvAppInfo appInfo;

    // 框点击事件跳转信息
    public RoutInfo jumpInfo;

    /**
     * Only a missing "itemdata" gives null. Unlike AppItemData, the result is returned even when
     * the app or the link info could not be parsed, so appInfo and jumpInfo may be null. A missing
     * show flag reads as false and a missing URL as an empty string.
     */
    public static DownloadToastData fromJson(JSONObject data) {
        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata != null) {
            DownloadToastData toastData = new DownloadToastData();
            toastData.showToast = itemdata.optBoolean("show_download_toast");
            toastData.toastUrl = itemdata.optString("download_toast_url");
            toastData.appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo("", itemdata.optJSONObject("app"));
            toastData.jumpInfo = RouteInfoParser.parseRouteInfo(itemdata.optJSONObject("link_info"), null);
            return toastData;
        }
        return null;
    }

}

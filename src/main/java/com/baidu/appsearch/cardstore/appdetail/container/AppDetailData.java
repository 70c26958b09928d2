/*
 * Holds the app and download flags for the detail page's bottom bar, parsed from the "data" object
 * or, if that is absent, from "itemdata". The flags are read as ints, and only 1 counts as true.
 * append lets an AppInfoAppender caller replace the app later.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import com.baidu.appsearch.cardstore.commoncontainers.AppInfoAppender;
import com.baidu.appsearch.core.container.base.ContainerField;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import org.json.JSONObject;

public class AppDetailData implements AppInfoAppender {
    public boolean unableDownload;
    public boolean downloadImmediately;
    public int jumpPageIndex;

    public boolean fromMission;

    @ContainerField(enabled = false, name = "detail_appinfo")
    public SrvAppInfo appInfo;

    public static AppDetailData parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) {
            dataObject = jsonObject.optJSONObject("itemdata");
        }
        AppDetailData data = new AppDetailData();
        SrvAppInfo i = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null,
                dataObject.optJSONObject("appinfo"));
        // When parsing fails, appInfo stays null, and AppDetailBottomContainer then skips its
        // setup in onInitData.
        if (i != null) {
            data.appInfo = i;
        }
        // A missing key defaults to 0, so unable_download that is absent or set to 2 gives false;
        // only 1 gives true.
        data.unableDownload = dataObject.optInt("unable_download", 0) == 1;
        // When the key is absent this is 0, the first tab.
        data.jumpPageIndex = dataObject.optInt("download_jumppage_index");
        data.fromMission = dataObject.optInt("is_from_mission", 0) == 1;
        data.downloadImmediately = dataObject.optInt("download_immediatly", 0) == 1;
        return data;
    }

    @Override
    public void append(SrvAppInfo info) {
        appInfo = info;
    }
}

/*
 * Holds one app entry parsed from a server item: its position, the source of its data and the
 * parsed app. fromJson returns null when "itemdata" is missing or when its "app" cannot be parsed
 * into a SrvAppInfo.
 */
package com.baidu.appsearch.distribute.data;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class AppItemData implements Serializable {

    /**
     * The default of 1 applies only to instances created directly; fromJson reads "index" with
     * optInt, which gives 0 when the key is absent.
     */
    public int index = 1;

    public SrvAppInfo appInfo;

    public int dataSourceType; /** 接口来源*/

    public static AppItemData fromJson(JSONObject data) {
        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata != null) {
            AppItemData appItemData = new AppItemData();
            appItemData.index = itemdata.optInt("index");
            // A missing data_source_type defaults to 1.
            appItemData.dataSourceType = itemdata.optInt("data_source_type", 1);
            appItemData.appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo("", itemdata.optJSONObject("app"));
            if (appItemData.appInfo != null) {
                return appItemData;
            }
        }
        return null;
    }
}

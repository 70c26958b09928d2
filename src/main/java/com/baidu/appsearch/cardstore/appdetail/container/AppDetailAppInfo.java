/*
 * Builds group container info for the app detail page from a JSON response whose "data" object
 * holds an "appinfo" entry. The app is parsed with the core common tools, the generic group fields
 * are read from the whole response, and the annotated fields are then bound with an empty context
 * map. Returns null when "data" is missing.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import com.baidu.appsearch.cardstore.util.ContainerFieldBinder;
import com.baidu.appsearch.core.container.base.ContainerField;
import com.baidu.appsearch.core.container.info.GroupContainerInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class AppDetailAppInfo extends GroupContainerInfo {
    /**
     * This field is exposed to the field binder under the name detail_appinfo; AppDetailData
     * declares the same name but with enabled set to false.
     */
    @ContainerField(enabled = true, name = "detail_appinfo")
    public SrvAppInfo appInfo;

    public static AppDetailAppInfo parseAppInfo(JSONObject data) {

        JSONObject jsonObject = data.optJSONObject("data");
        AppDetailAppInfo appInfo;
        if (jsonObject == null) {
            return null;
        }
        appInfo = new AppDetailAppInfo();
        //解析appInfo对象
        appInfo.appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null,
                jsonObject.optJSONObject("appinfo"));
        GroupContainerInfo.parseFromJson(data, appInfo);

        HashMap<String, Object> context = new HashMap<>();

        // Any binding failure is swallowed, so the parsed info is still returned when binding
        // throws.
        try {
            ContainerFieldBinder.bindFields(appInfo,context);
        } catch (Exception e) {
            //do nothing
        }

        return appInfo;
    }
}

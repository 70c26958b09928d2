/*
 * Parses an error card about an app's resources: the app record, an error type and a list of
 * ResourceInfo entries, all from itemdata.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源文件错误信息
 */
public class ResourceErrorInfo implements Serializable {
    public SrvAppInfo appInfo;
    public int errorType;
    public List<ResourceInfo> resourceInfos;

    /**
     * json must be non-null, and only a missing itemdata gives null. The result is returned even
     * when appinfo fails to parse, leaving appInfo null.
     */
    public static ResourceErrorInfo parse(JSONObject json, String source) {
        JSONObject jData = json.optJSONObject("itemdata");
        if (jData == null) {
            return null;
        }

        ResourceErrorInfo info = new ResourceErrorInfo();

        info.appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(source, jData.optJSONObject("appinfo"));
        // -1 when error_type is missing or not a number.
        info.errorType = jData.optInt("error_type", -1);
        JSONArray jResourceInfos = jData.optJSONArray("resource_infos");
        // resourceInfos stays null when resource_infos is absent. Non-object entries make
        // ResourceInfo.parse return null and are dropped.
        if (jResourceInfos != null) {
            info.resourceInfos = new ArrayList<ResourceInfo>(jResourceInfos.length());
            for (int i = 0; i < jResourceInfos.length(); i++) {
                ResourceInfo resourceInfo = ResourceInfo.parse(jResourceInfos.optJSONObject(i), source);
                if (resourceInfo != null) {
                    info.resourceInfos.add(resourceInfo);
                }
            }
        }

        return info;
    }
}

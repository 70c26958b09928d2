/*
 * Parses a group container from JSON. The common nest fields come from NestContainerInfo; then
 * "dataurl" is read, and each entry of data "list" is converted by ContainerFactoryRegistry into a
 * child ContainerInfo. The one-argument form returns null when "data" is absent. The two-argument
 * form fills an existing instance, which lets subclasses reuse it.
 */
package com.baidu.appsearch.core.container.info;

import android.support.annotation.Keep;

import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组容器统一装修数据结构
 */
@Keep
public class GroupContainerInfo extends NestContainerInfo {

    /**
     * Children in JSON order. Entries the registry returns null for are skipped, and the list is
     * empty rather than null when "list" is absent.
     */
    public List<ContainerInfo> mContainerInfos = new ArrayList<ContainerInfo>();

    /**
     * This private field hides the inherited public mUrl: getUrl returns "dataurl", while the
     * inherited field holds "tag".
     */
    private String mUrl;

    public static GroupContainerInfo parseFromJson(JSONObject json) {
        if (json.optJSONObject("data") == null) {
            return null;
        }
        GroupContainerInfo groupContainerInfo = new GroupContainerInfo();
        parseFromJson(json, groupContainerInfo);
        return groupContainerInfo;
    }

    public static void parseFromJson(JSONObject json, GroupContainerInfo info) {
        NestContainerInfo.parseFromJson(json, info);

        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        info.mUrl = data.optString("dataurl");
        info.mContainerInfos = parseContainerListFromJson(data);
    }

    private static List<ContainerInfo> parseContainerListFromJson(JSONObject data) {
        List<ContainerInfo> containerInfos = new ArrayList<ContainerInfo>();
        JSONArray cardArray = data.optJSONArray("list");
        // A missing "list" array ends the loop immediately.
        for (int i = 0; cardArray != null && i < cardArray.length(); i++) {
            JSONObject json = cardArray.optJSONObject(i);
            ContainerInfo containerInfo = ContainerFactoryRegistry.getInstance().parseContainerInfo(json);
            if (containerInfo != null) {
                containerInfos.add(containerInfo);
            }
        }
        return containerInfos;
    }

    /**
     * 返回请求数据的Url
     *
     * @return Url
     */
    public String getUrl() {
        return mUrl;
    }
}

/*
 * Builds a group of list items for one app: an optional video or detail item followed by an app
 * item. handleGroupData later splices that group into the flat feed list in place of the single
 * group entry. parse must run first so that items is filled, and handleGroupData reads the group
 * back out of the CommonItemInfo that wraps it.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.GroupDataInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppGroupData implements GroupDataInterface, Serializable {

    /**
     * Ordered as shown on screen: the detail item of type 5116, when present, comes before the app
     * item of type 5089.
     */
    public List<CommonItemInfo> items = new ArrayList<CommonItemInfo>();

    public static AppGroupData parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AppGroupData appGroupData = new AppGroupData();
        VideoDetailInfo detailInfo = null;
        JSONObject itemdataJson = jsonObject.optJSONObject("itemdata");
        if (itemdataJson == null) {
            return null;
        }
        JSONObject appinfoObject = itemdataJson.optJSONObject("appinfo");
        AppItemInfo appItemInfo = AppItemInfo.parse(appinfoObject);
        if (appItemInfo == null) {
            return null;
        }

        if (itemdataJson.has("videoinfo")
                || itemdataJson.has("detail_background")
                || itemdataJson.has("screenshots")) {
            // Removes appinfo from the caller's JSON object itself, so VideoDetailInfo.parse sees
            // only the remaining itemdata keys.
            itemdataJson.remove("appinfo");
            detailInfo = VideoDetailInfo.parse(itemdataJson);
        }

        if (detailInfo != null) {
            // The detail item is added first so it ends up above the app item once the group is
            // spliced into the feed.
            CommonItemInfo videoItemInfo = new CommonItemInfo(5116);
            videoItemInfo.setItemData(detailInfo);
            appGroupData.items.add(videoItemInfo);
        }

        CommonItemInfo appitemInfo = new CommonItemInfo(5089);
        appitemInfo.setItemData(appItemInfo);
        appGroupData.items.add(appitemInfo);

        return appGroupData;
    }

    @Override
    public void handleGroupData(List<CommonItemInfo> dataList, CommonItemInfo groupDataItem) {
        if (dataList == null || groupDataItem == null) {
            return;
        }
        AppGroupData appGroupData = (AppGroupData) groupDataItem.getItemData();

        if (groupDataItem.getItemData() == null) {
            return;
        }

        List<CommonItemInfo> groupItemList = appGroupData.items;
        if (groupItemList == null) {
            return;
        }
        // Splices the group in place: for [A, G, B] with items [V, P], addAll gives [A, V, P, G,
        // B] and the remove gives [A, V, P, B]. If G is not in the list, nothing changes.
        int index = dataList.indexOf(groupDataItem);
        if (index != -1) {
            try {
                dataList.addAll(index, groupItemList);
                dataList.remove(groupDataItem);
            } catch (Exception e) {
                return;
            }

        }

    }
}

/*
 * Builds a topic group as a header item followed by up to three single-app items, then splices
 * those items into the feed list in place of the group entry. parse delegates the header to
 * TopicHeaderItem.parse and uses its filterInstall flag to skip installed apps. handleGroupData
 * expands a group only when it holds the header plus exactly three apps.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.GroupDataInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicGroupData implements GroupDataInterface, Serializable {

    public List<CommonItemInfo> items = new ArrayList<CommonItemInfo>();

    public static TopicGroupData parse(JSONObject object, String sourceId) {
        if (object == null) {
            return null;
        }

        TopicGroupData topicGroupData = new TopicGroupData();

        // The header is null when its title is empty, and that makes the whole group null.
        TopicHeaderItem header = TopicHeaderItem.parse(object, sourceId);
        if (header == null) {
            return null;
        }

        // The header item of type 5051 goes first, so it sits above the app items after splicing.
        CommonItemInfo headerInfo = new CommonItemInfo(5051);
        headerInfo.setItemData(header);

        topicGroupData.items.add(headerInfo);

        // The app list is read from the same itemdata that TopicHeaderItem.parse used.
        JSONArray arr = object.optJSONObject("itemdata").optJSONArray("content");
        int appNum = 0;
        for (int i = 0; i < arr.length(); i++) {
            SrvAppInfo appInfo = CoreInterface.getFactory().getCommonTools()
                    .parseSrvAppInfo(null, arr.optJSONObject(i));
            // The header's filterInstall decides whether installed apps are left out; skipped apps
            // do not count toward the three.
            if (header.filterInstall && CoreInterface.getFactory().getAppManager()
                    .getInstalledAppByPackageName(appInfo.getPackageName()) != null) {
                continue;
            }

            SingleAppItem item = new SingleAppItem();
            item.appInfo = appInfo;
            // Each app is wrapped in a SingleAppItem inside a list item of type 5052.
            CommonItemInfo singleAppInfo = new CommonItemInfo(5052);
            singleAppInfo.setItemData(item);
            topicGroupData.items.add(singleAppInfo);

            appNum++;
            // Stops after three apps, giving at most four items in total together with the header.
            if (appNum >= 3) {
                break;
            }
        }

        return topicGroupData;
    }

    @Override
    public void handleGroupData(List<CommonItemInfo> dataList, CommonItemInfo groupDataItem) {
        if (dataList == null || groupDataItem == null) {
            return;
        }
        TopicGroupData topicGroupData = (TopicGroupData) groupDataItem.getItemData();
        if (groupDataItem.getItemData() == null) {
            return;
        }

        List<CommonItemInfo> groupItemList = topicGroupData.items;
        // A group with fewer than three apps, such as a header plus two, has size 3 and is not
        // expanded, so dataList keeps the group entry unchanged.
        if (groupItemList == null || groupItemList.size() != 4) {
            return;
        }
        int index = dataList.indexOf(groupDataItem);
        if (index != -1) {
            try {
                // For [A, G, B] with items [H, X, Y, Z], addAll gives [A, H, X, Y, Z, G, B] and
                // the remove gives [A, H, X, Y, Z, B].
                dataList.addAll(index, groupItemList);
                dataList.remove(groupDataItem);
            } catch (Exception e) {
                return;
            }

        }

    }
}

/*
 * Turns a topic-style item into a group whose single child is a video header. parse pairs a
 * TopicHeaderItem, read from the whole JSON, with a VideoDetailInfo from "itemdata".
 * handleGroupData then replaces the group's entry in a shared list with that child.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.GroupDataInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoGroupData implements GroupDataInterface, Serializable {

    public List<CommonItemInfo> items = new ArrayList<>();

    public static VideoGroupData parse(JSONObject json, String source) {
        if (json == null) {
            return null;
        }
        VideoGroupData groupData = new VideoGroupData();
        JSONObject itemData = json.optJSONObject("itemdata");

        final TopicHeaderItem appInfo = TopicHeaderItem.parse(json, source);

        if (appInfo == null) {
            return null;
        }

        appInfo.maxCount = 1;

        CommonItemInfo appCommonItemInfo = new CommonItemInfo(5051);
        appCommonItemInfo.setItemData(appInfo);

        VideoDetailInfo videoInfo = VideoDetailInfo.parse(itemData);

        // VideoDetailInfo.parse returns null only for a null argument, so this check rejects a
        // missing "itemdata" object.
        if (videoInfo == null) {
            return null;
        }
        videoInfo.style = VideoDetailInfo.STYLE_1;
        // The header item travels inside the video info rather than as its own list entry; only
        // the 5116 child is added to items.
        videoInfo.appData = appInfo;
        CommonItemInfo common = new CommonItemInfo(5116);
        common.setItemData(videoInfo);
        groupData.items.add(common);
        return groupData;
    }


    @Override
    public void handleGroupData(List<CommonItemInfo> items, CommonItemInfo me) {
        if (items == null || me == null) {
            return;
        }

        VideoGroupData groupData = (VideoGroupData) me.getItemData();
        if (me.getItemData() == null) {
            return;
        }

        List<CommonItemInfo> children = groupData.items;
        if (children == null) {
            return;
        }
        int position = items.indexOf(me);
        if (position != -1) {
            try {
                // For items [A, me] with one child v, addAll gives [A, v, me] and remove then
                // leaves [A, v].
                items.addAll(position, children);
                items.remove(me);
            } catch (Exception e) {
            }
        }
    }

}

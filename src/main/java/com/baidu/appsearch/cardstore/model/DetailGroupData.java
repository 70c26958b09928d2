/*
 * Expands one detail item into a list of child CommonItemInfo entries. parse builds the children
 * from "itemdata", and handleGroupData later swaps the group's own entry in a shared list for
 * those children at the same position. The mars and recommendation children both need a parsable
 * "appinfo", while the video header does not.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.GroupDataInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailGroupData implements GroupDataInterface, Serializable {

    public List<CommonItemInfo> items = new ArrayList<>();

    /**
     * Child items are added in a fixed order: video header (5116), mars card (5117),
     * recommendations (5121). A null "itemdata" returns null.
     */
    public static DetailGroupData parse(JSONObject json) {
        if(json == null) {
            return null;
        }
        DetailGroupData groupData = new DetailGroupData();
        JSONObject itemData = json.optJSONObject("itemdata");
        if (itemData == null) {
            return null;
        }

        AppItemInfo mainApp = AppItemInfo.parse(itemData.optJSONObject("appinfo"));

        VideoDetailInfo videoDetailInfo = null;
        // Any one of the three keys is enough; VideoDetailInfo.parse then decides per item whether
        // it shows a video, a background or screenshots.
        if (itemData.has("videoinfo") || itemData.has("detail_background") || itemData.has("screenshots")) {
            videoDetailInfo = VideoDetailInfo.parse(itemData);
            CommonItemInfo common = new CommonItemInfo(5116);
            common.setItemData(videoDetailInfo);
            groupData.items.add(common);
        }

        if (mainApp != null) {

            MarsAppCard appcard = null;

            // A top-level "mars_url" makes MarsAppCard parse the whole outer JSON; otherwise the
            // card is built from the main app, and only when that app carries its own mars URL.
            if (itemData.has("mars_url")) {
                appcard = MarsAppCard.parse(json);
            } else if(!TextUtils.isEmpty(mainApp.getMarsUrl())) {
                appcard = new MarsAppCard(mainApp);
            }

            if (appcard != null) {
                CommonItemInfo common = new CommonItemInfo(5117);
                common.setItemData(appcard);
                groupData.items.add(common);
            }

            if (itemData.has("recommend_data")) {
                RecommendGroup recommend = RecommendGroup.parse(itemData.optJSONObject("recommend_data"));
                if (recommend != null) {
                    if (videoDetailInfo != null) {
                        // The header object is already in items, so switching its style here
                        // changes the child that was added first.
                        videoDetailInfo.style = VideoDetailInfo.STYLE_2;
                    }

                    CommonItemInfo common = new CommonItemInfo(5121);
                    common.setItemData(recommend);
                    groupData.items.add(common);
                }
            }

        }

        return groupData;
    }

    @Override
    public void handleGroupData(List<CommonItemInfo> items, CommonItemInfo me) {
        if(items == null || me == null) {
            return;
        }

        DetailGroupData groupData = (DetailGroupData)me.getItemData();
        if(me.getItemData() == null) {
            return;
        }

        List<CommonItemInfo> children = groupData.items;
        if(children == null) {
            return;
        }
        int position = items.indexOf(me);
        if(position != -1) {
            try {
                // Worked example: items [A, me, B] with children [c1, c2] becomes [A, c1, c2, me,
                // B] after addAll, then [A, c1, c2, B] once me is removed.
                items.addAll(position, children);
                items.remove(me);
            } catch (Exception e) {
            }
        }
    }

}

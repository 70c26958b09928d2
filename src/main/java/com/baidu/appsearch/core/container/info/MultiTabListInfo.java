/*
 * Parses a multi-tab container. It reads the selected index, paddings and mode; runs group parsing
 * to build one child container per tab; then parses "default_list" items. If the tab at index
 * holds a ListInfo, those items become that tab's default data.
 */
package com.baidu.appsearch.core.container.info;

import android.support.annotation.Keep;

import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.module.CommonItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多tab容器的装修model
 */
@Keep
public class MultiTabListInfo extends GroupContainerInfo {
    /**
     * Selected tab, 0 when absent; it is also used to pick which tab receives mDefaultList.
     */
    public int index;
    public List<CommonItemInfo> mDefaultList;
    /** 模式 **/
    public boolean mAdjustMode;
    /**top padding，在不拉伸模式下，tab距离屏幕上方的padding **/
    public int mTopPadding;
    /**bottom padding，在不拉伸模式下，tab距离屏幕下方的padding **/
    public int mBottomPadding;

    public static MultiTabListInfo parseFromJson(JSONObject jsonObject) {

        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson == null) {
            return null;
        }
        MultiTabListInfo multiTabListInfo = new MultiTabListInfo();
        multiTabListInfo.setType(jsonObject.optInt("type"));
        multiTabListInfo.index = dataJson.optInt("index");
        // −1 marks a padding that was not supplied.
        multiTabListInfo.mTopPadding = dataJson.optInt("top_padding", -1);
        multiTabListInfo.mBottomPadding = dataJson.optInt("bottom_padding", -1);
        multiTabListInfo.mAdjustMode = dataJson.optBoolean("is_adjust_mode");
        // Fills mContainerInfos and the nest fields; the type is set just above.
        GroupContainerInfo.parseFromJson(jsonObject, multiTabListInfo);
        JSONArray array = dataJson.optJSONArray("default_list");
        if (array != null && array.length() > 0) {
            multiTabListInfo.mDefaultList = new ArrayList<CommonItemInfo>();
            for (int j = 0; j < array.length(); j++) {
                JSONObject itemInfo = array.optJSONObject(j);
                CommonItemInfo item = CardFactoryWrapper.getInstance().parseItemFromJson(itemInfo, null);
                if (item != null) {
                    multiTabListInfo.mDefaultList.add(item);
                }
            }
        }
        // Example: index 1 with three tabs gives tab 1 the defaults if its data is a ListInfo;
        // index 3 with three tabs changes nothing. An empty default list never replaces the tab's
        // own card_list defaults.
        if (multiTabListInfo.mContainerInfos.size() > multiTabListInfo.index) {
            if (multiTabListInfo.mContainerInfos.get(multiTabListInfo.index).getData() instanceof ListInfo
                    && multiTabListInfo.mDefaultList != null && !multiTabListInfo.mDefaultList.isEmpty()) {
                ((ListInfo) multiTabListInfo.mContainerInfos.get(multiTabListInfo.index).getData()).mDefaultDatas =
                        multiTabListInfo.mDefaultList;
            }
        }
        return multiTabListInfo;
    }
}

/*
 * Prepares list data for display in a fixed order. Group items first expand their data into the
 * list, and then header and list items are linked as siblings, so items that group handling adds
 * also get linked.
 */
package com.baidu.appsearch.fragments;

import android.support.annotation.Keep;

import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.GroupDataInterface;

import java.util.List;

@Keep
public final class CommonListDataProcessor {

    /**
     * Only static helpers, so no instances.
     */
    private CommonListDataProcessor(){
        super();
    }

    /**
     * 兄弟处理方法
     * @param head headerList
     * @param srcList 数据列表，list中应尽量有GroupDataInterface
     */
    public static void handleData(List<CommonItemInfo> head,
            List<CommonItemInfo> srcList) {
        handleGroupData(srcList);
        FragmentSiblingInfo.linkSiblings(head, srcList);
    }

    /**
     * 找到数据列表中的GroupDataInterface，供其在把自己的group数据添加到list中
     * @param items 数据列表，list中应尽量有GroupDataInterface
     */
    public static void handleGroupData(List<CommonItemInfo> items) {
        if (items != null) {
            // items.size() is read on every pass, so the loop follows any length change made by
            // handleGroupData.
            for (int i = 0; i < items.size(); i++) {
                // Null entries and entries without data are skipped.
                if(items.get(i) == null || items.get(i).getItemData() == null){
                    continue;
                }
                Object item = items.get(i).getItemData();
                if (item != null && item instanceof GroupDataInterface) {
                    GroupDataInterface g = (GroupDataInterface) item;
                    g.handleGroupData(items, items.get(i));
                }
            }
        }
    }

}

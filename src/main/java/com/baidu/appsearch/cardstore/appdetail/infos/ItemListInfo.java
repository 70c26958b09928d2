/*
 * Builds a grouped list from a response whose items sit under "data".
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.module.CommonItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分组列表信息
 *
 */

public class ItemListInfo extends ListInfo {
    public List<CommonItemInfo> items = new ArrayList<CommonItemInfo>();

    public static ItemListInfo fromJson(JSONObject json) {
        // A response without a "data" object yields null, not an empty list.
        JSONObject dataObj = json.optJSONObject("data");
        if (dataObj == null) {
            return null;
        }

        ItemListInfo info = new ItemListInfo();
        // Lets the ListInfo parser fill its part from the whole response before the items are
        // added.
        parseFromJson(json, info);
        JSONArray items = dataObj.optJSONArray("list");
        if (items == null) {
            return info;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);

            CommonItemInfo itemInfo = CardFactoryWrapper
                    .getInstance().parseItemFromJson(item, null);
            // The shared card factory parses each entry; entries it cannot parse come back null
            // and are skipped, so items can be shorter than "list".
            if (itemInfo != null) {
                info.items.add(itemInfo);
            }
        }
        return info;

    }

}

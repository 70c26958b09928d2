/*
 * Built-in factory for two item kinds. Datatype -1, which is also used when the field is missing,
 * parses a next-page item. VIEW_EMPTY parses JSON card data that is shown with an empty card.
 */
package com.baidu.appsearch.core.card.base;

import com.baidu.appsearch.core.card.empty.EmptyCardCreator;
import com.baidu.appsearch.core.card.empty.JsonCardData;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.NextPageInfo;

import org.json.JSONObject;

public class CoreCardFactory implements ICardFactory {

    public static final int VIEW_EMPTY = -2;

    @Override
    public CommonItemInfo parseItemFromJson(JSONObject jo, String tag) {
        int type = jo.optInt("datatype", -1);
        Object itemData = null;
        switch (type) {
            case -1:
                itemData = NextPageInfo.parseFromJson(jo);
                break;
            case VIEW_EMPTY:
                itemData = JsonCardData.fromJson(jo);
                break;
            default:
                break;
        }
        // Other datatypes yield null, so the wrapper moves on to its next factory.
        if (itemData != null) {
            CommonItemInfo item = new CommonItemInfo(type);
            item.setItemData(itemData);
            return item;
        }
        return null;
    }

    @Override
    public BaseCardCreator getCreatorByViewType(int viewType) {
        // No creator exists here for -1, so such items get one only from another factory or from
        // the adapter's empty fallback.
        switch (viewType) {
            case VIEW_EMPTY:
                return new EmptyCardCreator();
        }
        return null;
    }

    @Override
    public String getFactoryName() {
        return "CoreCardIdsFactory";
    }

    @Override
    public void initMaxRecycledViews() {

    }
}

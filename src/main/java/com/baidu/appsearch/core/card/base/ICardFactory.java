/*
 * Contract for a card factory: map view types to card creators, name itself, set recycled-view
 * limits, and parse JSON items.
 */
package com.baidu.appsearch.core.card.base;

import android.support.annotation.Keep;

import com.baidu.appsearch.module.CommonItemInfo;

import org.json.JSONObject;

@Keep
public interface ICardFactory {
    BaseCardCreator getCreatorByViewType(int viewType);
    String getFactoryName();
    void initMaxRecycledViews();
    CommonItemInfo parseItemFromJson(JSONObject jo, String tag);
}

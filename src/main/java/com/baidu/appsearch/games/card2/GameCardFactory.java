/*
 * Turns one JSON item into a typed model and later picks the card that draws it, keyed by the
 * item's integer "datatype". parseItemFromJson reads that code, runs the parser for it and wraps a
 * non-null result in a CommonItemInfo tagged with the same code. The list later passes that code
 * back as a view type to getCreatorByViewType, which returns a new creator for it.
 * initMaxRecycledViews sets the global recycled-view pool limit for the same seven codes. The
 * three methods must therefore list the same codes, or an item can be parsed but never drawn.
 */
package com.baidu.appsearch.games.card2;

import com.baidu.appsearch.cardstore.model.MediaCardInfo;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.GlobalRecycledViewPool;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.games.card.EntranceGroup;
import com.baidu.appsearch.games.card.GameListCard;
import com.baidu.appsearch.games.card.ItemGroup;
import com.baidu.appsearch.games.card.MoreEntry;
import com.baidu.appsearch.games.card.TitleEntry;
import com.baidu.appsearch.games.model.OrderAppInfo;
import com.baidu.appsearch.module.CommonItemInfo;

import org.json.JSONObject;

public class GameCardFactory implements ICardFactory {

    @Override
    public String getFactoryName() {
        return "GameCardIdsFactory";
    }

    @Override
    public void initMaxRecycledViews() {
        // Each of these view types keeps at most one spare view in the shared pool. A type added
        // to the switches below but not listed here keeps whatever limit the pool applies by
        // default.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5039, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5144, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(8008, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(9001, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(14001, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(14002, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(14003, 1);
    }

    @Override
    public CommonItemInfo parseItemFromJson(JSONObject jsonObject, String operationMark) {
        // A missing or non-numeric "datatype" falls back to -1. No case matches -1, so itemData
        // stays null and the method returns null.
        int dataType = jsonObject.optInt("datatype", -1);
        CommonItemInfo commonItemInfo = null;
        Object itemData = null;
        // There is no default branch, so an unknown code leaves itemData null in the same way as
        // -1.
        switch (dataType) {
            case 9001:
                itemData = EntranceGroup.parse(jsonObject, operationMark);
                break;
            case 5039:
                itemData = GameListCard.parse(jsonObject, operationMark);
                break;
            case 5144:
                itemData = MediaCardInfo.parse(jsonObject);
                break;
            case 8008:
                itemData = OrderAppInfo.parseFromJson(jsonObject);
                break;
            case 14001:
                itemData = TitleEntry.fromJson(jsonObject);
                break;
            case 14002:
                itemData = ItemGroup.fromJson(jsonObject);
                break;
            case 14003:
                itemData = MoreEntry.fromJson(jsonObject);
                break;
        }
        // Only a non-null parse result becomes an item, so a parser that returns null drops the
        // entry. For example, {"datatype":14003,...} goes to MoreEntry.fromJson, is wrapped as
        // CommonItemInfo(14003), and is later drawn by the creator that
        // getCreatorByViewType(14003) returns.
        if (itemData != null) {
            commonItemInfo = new CommonItemInfo(dataType);
            commonItemInfo.setItemData(itemData);
        }
        return commonItemInfo;
    }

    @Override
    public BaseCardCreator getCreatorByViewType(int viewType) {
        BaseCardCreator creator = null;
        // Each call builds a new creator instance. Any view type not listed here returns null.
        switch (viewType) {
            case 9001:
                creator = new TopEntranceCreator();
                break;
            case 5039:
                creator = new GameAppListCard();
                break;
            case 5144:
                creator = new GameSubscribeCard();
                break;
            case 8008:
                creator = new GameRankCard();
                break;
            case 14001:
                creator = new GameStrategyTitleCard();
                break;
            case 14002:
                creator = new GameStrategyCard();
                break;
            case 14003:
                creator = new GameStrategyLookMoreCard();
                break;
            default:
                break;
        }
        return creator;
    }

}

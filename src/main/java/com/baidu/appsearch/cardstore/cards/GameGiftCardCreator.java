/*
 * Binds a title and a content text into a two-line gift card. onCreateView must run first, because
 * it caches the two TextViews that onBindView fills from the item's TitleContent on every bind.
 * The card also reports a fixed type number, a single divider entry set to no divider, and
 * required interface version 1.
 */
package com.baidu.appsearch.cardstore.cards;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.TitleContent;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;

public class GameGiftCardCreator extends AbsCardstoreCardCreator {

    private TextView titleView;
    private TextView contentView;
    /**
     * Holds the data from the latest bind and is replaced each time; nothing else in this class
     * reads it.
     */
    private TitleContent itemData;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.game_subscribe_common_gift_layout;
    }

    @Override
    protected void onCreateView(View view) {
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.game_subscribe_gift_title);
        contentView = (TextView) view.findViewById(CardStoreResources.Ids.game_subscribe_gift_content);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int i) {
        // The cast assumes the item's data is a TitleContent; any other payload throws
        // ClassCastException here.
        itemData = (TitleContent) commonItemInfo.getItemData();
        titleView.setText(itemData.title);
        contentView.setText(itemData.content);
    }

    @Override
    protected int type() {
        return 5087;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // Only one entry is set: key -1 maps to DividerStyle.NONE.
        SparseArray<IDividerStyle> style = new SparseArray<IDividerStyle>();
        style.put(-1, DividerStyle.NONE);
        return style;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

}

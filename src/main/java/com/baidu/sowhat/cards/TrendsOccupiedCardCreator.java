/*
 * Inflates a fixed layout and binds nothing. onCreateView and onBindView are empty, so every bind
 * shows the same static content, and the only settings are the card type and its divider map.
 */
package com.baidu.sowhat.cards;

import android.util.SparseArray;
import android.view.View;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.module.CommonItemInfo;

public class TrendsOccupiedCardCreator extends BaseCardCreator {

    @Override
    protected int layout() {
        return AppResources.Layout2.trends_occupied_layout;
    }

    @Override
    protected void onCreateView(View parentView) {

    }

    @Override
    public void onBindView(CommonItemInfo cardInfo, int pos) {

    }

    @Override
    protected int type() {
        return 16004;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // A single entry keyed -1 maps to no divider, the same map the from card and retry card
        // return.
        SparseArray<IDividerStyle> lineMap = new SparseArray<>();
        lineMap.append(-1, DividerStyle.NONE);
        return lineMap;
    }
}

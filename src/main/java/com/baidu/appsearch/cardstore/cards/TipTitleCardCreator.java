/*
 * Shows one line of tip text. onCreateView finds the tips TextView once, and each onBindView casts
 * the item data to DescriptionItem and writes its desc there.
 */
package com.baidu.appsearch.cardstore.cards;

import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.DescriptionItem;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;

public class TipTitleCardCreator extends AbsCardstoreCardCreator {

    private TextView tipsView;

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.tip_title_layout;
    }

    @Override
    protected int type() {
        return 604;
    }

    @Override
    protected void onCreateView(View view) {
        tipsView = (TextView) view.findViewById(CardStoreResources.Ids.tips);
    }

    @Override
    public void onBindView(CommonItemInfo appInfo, int i) {
        // Item data of any other class makes this cast throw ClassCastException.
        DescriptionItem item = (DescriptionItem) appInfo.getItemData();
        tipsView.setText(item.desc);
    }
}

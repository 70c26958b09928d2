/*
 * Card type 0 inflates the common_item_empty layout and does nothing on create or bind, so it only
 * takes up a slot in the list; it asks for interface version 1.
 */
package com.baidu.appsearch.cardstore.cards;

import android.view.View;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;

public class EmptyCardCreator extends AbsCardstoreCardCreator {

    @Override
    protected int type() {
        return 0;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.common_item_empty;
    }

    @Override
    protected void onCreateView(View view) {
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }
}

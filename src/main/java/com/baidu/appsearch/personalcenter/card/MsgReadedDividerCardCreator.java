/*
 * Card type 17008 that only inflates a fixed divider layout: it looks up no views, ignores the
 * bound data and puts no divider after itself, so every instance looks the same.
 */
package com.baidu.appsearch.personalcenter.card;

import android.util.SparseArray;
import android.view.View;

import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sumeru.sso.plus.ResourceIds;

public class MsgReadedDividerCardCreator extends AbsCardstoreCardCreator {

    @Override
    protected int layout() {
        return ResourceIds.Layout2.msg_readed_divider_card_layout;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> arrays = new SparseArray<>();
        arrays.append(-1, DividerStyle.NONE);
        return arrays;
    }

    @Override
    protected int type() {
        // Matches the factory case that pairs PlaceholderInfo data with this creator.
        return 17008;
    }

    @Override
    protected void onCreateView(View view) {

    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    /**
     * Binding does nothing; the PlaceholderInfo data is never read.
     */
    @Override
    public void onBindView(CommonItemInfo itemInfo, int position) {

    }
}

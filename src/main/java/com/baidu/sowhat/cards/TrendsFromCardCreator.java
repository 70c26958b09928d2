/*
 * Shows a text card with a title and a source line. onBindView casts the item to ItemTitleInfo,
 * sets the title and shows fromInfo after a fixed label.
 */
package com.baidu.sowhat.cards;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sowhat.community.ItemTitleInfo;

public class TrendsFromCardCreator extends BaseCardCreator {
    private TextView descView;
    private TextView fromView;

    @Override
    protected int layout() {
        return AppResources.Layout2.trends_from_card_layout;
    }

    @Override
    protected void onCreateView(View parentView) {
        descView = (TextView) parentView.findViewById(AppResources.Id.desc);
        fromView = (TextView) parentView.findViewById(AppResources.Id.from);
    }

    @Override
    public void onBindView(CommonItemInfo cardInfo, int pos) {
        ItemTitleInfo info = (ItemTitleInfo) cardInfo.getItemData();
        descView.setText(info.title);
        // String concatenation turns a null fromInfo into the text "null" after the label.
        fromView.setText("来源: " + info.fromInfo);
    }

    @Override
    protected int type() {
        return 16006;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> lineMap = new SparseArray<>();
        // A single entry keyed -1 maps to no divider.
        lineMap.append(-1, DividerStyle.NONE);
        return lineMap;
    }
}

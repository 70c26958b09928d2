/*
 * Displays a single heading row: binding casts the item's data to TitleInfo and copies its title
 * into the one TextView found at creation, and the card reports type 18001.
 */
package com.baidu.sowhat.card;

import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sowhat.item.TitleInfo;

/**
 *卡片标题
 */
public class GroupTitleCard extends BaseCardCreator {

    private TitleInfo itemData;
    private TextView titleView;
    @Override
    protected int layout() {
        return AppResources.Layout2.group_category_title_card;
    }

    @Override
    protected void onCreateView(View view) {
        titleView = (TextView) view.findViewById(AppResources.Id.title);
    }

    @Override
    public void onBindView(CommonItemInfo iteminfo, int position) {
        // The cast throws ClassCastException if the item carries any other data type.
        itemData = (TitleInfo) iteminfo.getItemData();

        titleView.setText(itemData.getTitle());
    }

    @Override
    protected int type() {
        return 18001;
    }
}

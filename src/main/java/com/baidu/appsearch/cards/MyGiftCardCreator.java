/*
 * Binds a personal-center gift card. Its views are looked up once in onCreateView, and each bind
 * hides the count text.
 */
package com.baidu.appsearch.cards;

import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.TabInfo;

public class MyGiftCardCreator extends BaseCardCreator {

    private View container;
    private TextView countView;

    @Override
    protected int layout() {
        return R.layout.personal_center_local_gift_card;
    }

    @Override
    protected void onCreateView(View view) {
        container = view.findViewById(R.id.mygift_card_container);
        countView = (TextView) view.findViewById(R.id.mygift_card_count);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, final int position) {
        // The cast throws ClassCastException if the item data is not a TabInfo.
        final TabInfo tabInfo = (TabInfo) commonItemInfo.getItemData();

        // INVISIBLE keeps the count view's space in the layout, unlike GONE.
        countView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int type() {
        return 316;
    }
}

/*
 * Lists search-result apps under a title, with an optional "more" control that broadcasts a click
 * event. onCreateView only looks up the views. onBindView sets the title, the visibility of the
 * more control and its listener, then calls bindAppList. bindAppList keeps one child view per
 * index in appListLayout, inflating and registering a sub-creator only when an index has no view
 * yet, and binds each app to its slot.
 */
package com.baidu.appsearch.cardstore.cards;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.cardstore.model.AppListCard;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.ConbinativeCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页app列表卡片
 *
 */
public class SearchResultCardCreator extends ConbinativeCardCreator {

    private TextView titleView;
    private LinearLayout appListLayout;
    private View moreView;
    private ArrayList<AppListItemCreator> itemCreators = new ArrayList<>();
    private ArrayList<View> itemViews = new ArrayList<>();

    public SearchResultCardCreator() {
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.search_result_app_list_layout;
    }

    @Override
    protected void onCreateView(View view) {
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.app_title);
        appListLayout = (LinearLayout) view.findViewById(CardStoreResources.Ids.app_list);
        moreView = view.findViewById(CardStoreResources.Ids.app_more);
    }

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, final int position) {
        final AppListCard appListCard = (AppListCard)commonItemInfo.getItemData();
        titleView.setText(appListCard.getTitle());
        // The more view is made visible here and hidden again after the listener is set when
        // isShowMore is false, so a reused view ends with the right state either way.
        if (appListCard.isShowMore()) {
            moreView.setVisibility(View.VISIBLE);
        }
        bindAppList(appListCard.getApps());
        // The listener is replaced on every bind so it captures the current card. A click
        // broadcasts the search-all action with the card's more index under the "click" key.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                Bundle options = new Bundle();
                options.putInt("click", appListCard.getMoreIndex());
                EventManager.getInstance(getContext()).sendActionWithExtras("com.baidu.sowhat.distribute.search.all.click", options);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        if (!appListCard.isShowMore()){
            moreView.setVisibility(View.GONE);
        }
    }


    /**
     * Views are looked up by index in itemViews, and creators by index in itemCreators, with a new
     * creator built on a miss. A missing view is created from its creator under appListLayout,
     * stored in itemViews, added to the layout and registered as a combination creator. Each slot
     * is then shown and bound with its app and index.
     */
    private void bindAppList(List<AppItemInfo> apps) {
        LayoutInflater.from(getActivity());
        int itemCount = apps.size();
        for (int i = 0; i < itemCount; i++) {
            int creatorsSize = this.itemCreators.size();
            AppListItemCreator itemCreator = null;
            if (i < creatorsSize) {
                itemCreator = this.itemCreators.get(i);
            }
            if (itemCreator == null) {
                itemCreator = new AppListItemCreator();
                itemCreator.setLayoutRes(CardStoreResources.Layout2.search_app_list_item_all);
                itemCreator.setContext(getContext());
                itemCreator.setActivity(getActivity());
            }
            View itemView = null;
            if (i < this.itemViews.size()) {
                itemView = this.itemViews.get(i);
            }
            if (itemView == null) {
                itemView = createSubCreaterView(itemCreator, LayoutInflater.from(getContext()), appListLayout);
                itemViews.add(itemView);
                appListLayout.addView(itemView);
                addConbinationCreator(itemCreator);
            }
            itemView.setVisibility(View.VISIBLE);
            CommonItemInfo commonItemInfo = new CommonItemInfo(0);
            commonItemInfo.setItemData(apps.get(i));
            itemCreator.onBindView(commonItemInfo, i);
        }
    }

    /**
     * Maps key -1 to the F1F1F1_6DP divider style for the gap below this card.
     */
    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerWithCards = new SparseArray<>();
        dividerWithCards.append(-1, DividerStyle.F1F1F1_6DP);
        return dividerWithCards;
    }

    @Override
    protected int type() {
        return 11009;
    }
}

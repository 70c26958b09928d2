/*
 * Combines a titled header with a vertical list of AppItemCard rows built from an AppGroupInfo.
 * onBindView shows the title and an optional "more" link. It then reuses child creators and views
 * from earlier binds, creating and registering new ones only when the group has more apps than any
 * earlier bind. subCreators and subViews grow together and are indexed in parallel. Each child is
 * bound with a new CommonItemInfo that wraps one app. onFirstViewAttachedToWindow records key
 * "900101" with the group's extra.
 */
package com.baidu.appsearch.cardstore.cards;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.AppGroupInfo;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.ConbinativeCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

public class VerticalTopicCard extends ConbinativeCardCreator implements IVersionLimit {

    /**
     * Child creators by row index. The list never shrinks, so a later, smaller group reuses the
     * first entries.
     */
    private ArrayList<AppItemCard> subCreators = new ArrayList<>();
    /**
     * Child views by row index. Each is the view of the creator at the same index and has already
     * been added to appContainer.
     */
    private ArrayList<View> subViews = new ArrayList<>();

    private TextView titleView;
    private TextView moreView;
    private LinearLayout appContainer;

    private AppGroupInfo topicData;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.verticalt_topic_card;
    }

    @Override
    protected void onCreateView(View rootView) {
        appContainer = (LinearLayout) rootView.findViewById(CardStoreResources.Ids.app_item_layout);
        titleView = (TextView) rootView.findViewById(CardStoreResources.Ids.card_title);
        moreView = (TextView) rootView.findViewById(CardStoreResources.Ids.card_more);
        // Visible by default; onBindView hides it when the group has no linkInfo.
        moreView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfoInfo, int i) {
        if (commonItemInfoInfo == null) {
            return;
        }
        Object commonItemInfoData = commonItemInfoInfo.getItemData();
        // A missing item, or data of another type, returns before any view changes, so the card
        // keeps what it last showed.
        if (commonItemInfoData == null || !(commonItemInfoData instanceof AppGroupInfo)) {
            return;
        }

        topicData = (AppGroupInfo) commonItemInfoData;
        // An empty title or an empty app list also returns before any view is touched.
        if (Utility.StringUtility.isEmpty(topicData.title) || topicData.apps.size() <= 0) {
            return;
        }

        titleView.setText(topicData.title);

        if (topicData.linkInfo != null) {
            moreView.setText(getContext().getString(CardStoreResources.Strings.common_title_more));
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // topicData is read at click time, so the latest bound group is routed to and
                    // recorded with key "900102".
                    if (topicData != null) {
                        CoreInterface.getFactory().getPageRouter()
                                .routTo(getActivity(),topicData.linkInfo);
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900102",
                                topicData.extra);
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            moreView.setVisibility(View.GONE);
        }

        int creatorCount = subCreators.size();
        int viewCount = subViews.size();

        // Hides every existing row first, and rows beyond the new app count stay hidden. For
        // example, a group of 3 after a group of 5 leaves rows 3 and 4 GONE.
        for (int j = 0; j < viewCount; j++) {
            subViews.get(j).setVisibility(View.GONE);
        }

        // 复用已创建的子卡片和视图，不足时再新建
        for (int j = 0; j < topicData.apps.size(); j++) {

            // Reuses the creator at index j when one exists. With 2 creators and 4 apps, rows 2
            // and 3 get new creators.
            AppItemCard creator = j < creatorCount ? subCreators.get(j) : null;
            if (creator == null) {
                creator = new AppItemCard();
                subCreators.add(creator);
            }
            View creatorView = j < subViews.size() ? subViews.get(j) : null;
            if (creatorView == null) {
                // A new view is inflated for appContainer, appended and added to it. The creator
                // is registered with addConbinationCreator only in this branch, so each creator is
                // registered once.
                creatorView = createSubCreaterView(creator, LayoutInflater.from(getContext()), appContainer);
                subViews.add(creatorView);
                appContainer.addView(creatorView);
                addConbinationCreator(creator);
            }
            creatorView.setVisibility(View.VISIBLE);

            // Each row gets a new wrapper holding one app, and its index in the group is passed as
            // the position.
            CommonItemInfo appItemInfo = new CommonItemInfo(0);
            appItemInfo.setItemData(topicData.apps.get(j));
            creator.onBindView(appItemInfo, j);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) creatorView.getLayoutParams();
            // The first row has no top margin, and each later row gets
            // vertical_topic_app_margin_top. The margin is set on every bind because a reused view
            // can change index.
            if (j == 0) {
                layoutParams.setMargins(0,0,0,0);
            } else {
                layoutParams.setMargins(0, getContext().getResources().
                        getDimensionPixelOffset(CardStoreResources.Dimen.vertical_topic_app_margin_top),0,0);
            }
        }
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        // The superclass callback runs first, and the statistic is skipped if nothing has been
        // bound.
        super.onFirstViewAttachedToWindow();
        if(topicData != null){
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900101",
                    topicData.extra);
        }
    }

    @Override
    protected int type() {
        return 9003;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 8;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> result = new SparseArray<>();
        // The only entry is -1, which maps to an 18dp F9F9FB divider.
        result.put(-1, DividerStyle.F9F9FB_18DP);
        return result;
    }
}

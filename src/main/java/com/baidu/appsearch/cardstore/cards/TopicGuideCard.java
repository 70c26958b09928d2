/*
 * Binds a topic guide card from a TopicLinkItem. onCreateView caches the views, and onBindView
 * sets the title and subtitle. When linkInfo is present, onBindView also makes the whole card
 * route there on tap and record key "791224" with the topic id and f-param. The bound item is kept
 * in cardData so that onFirstViewAttachedToWindow can record key "791223" with the same pair.
 */
package com.baidu.appsearch.cardstore.cards;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.TopicLinkItem;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class TopicGuideCard extends AbsCardstoreCardCreator {

    /**
     * Null until the first bind. It is read by the click listener and by the attach callback.
     */
    private TopicLinkItem cardData;
    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private View moreView;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.topic_guide_card_layout;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.card_title);
        subtitleView = (TextView) view.findViewById(CardStoreResources.Ids.card_subtitle);
        moreView = view.findViewById(CardStoreResources.Ids.card_more);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int i) {
        cardData = (TopicLinkItem) commonItemInfo.getItemData();
        titleView.setText(cardData.title);
        // The subtitle view is never hidden here, so an empty value just shows as empty text.
        subtitleView.setText(cardData.subtitle);
        if (cardData.linkInfo != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    // Routes using getActivity() as the context, then records the statistic from
                    // the same cardData.
                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), cardData.linkInfo);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache
                            ("791224", cardData.topicId, cardData.getFParam());
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
            // Removes a listener kept from an earlier bind, so a recycled card without linkInfo
            // cannot be tapped.
            rootView.setOnClickListener(null);
        }
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        // Skipped when attach happens before any bind.
        if (cardData != null) {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache
                    ("791223", cardData.topicId, cardData.getFParam());
        }
    }

    @Override
    protected int type() {
        return 5054;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // Only the -1 entry is set, and it maps to a 5dp F1F1F1 divider.
        SparseArray<IDividerStyle> result = new SparseArray<>();
        result.put(-1, DividerStyle.F1F1F1_5DP);
        return result;
    }
}

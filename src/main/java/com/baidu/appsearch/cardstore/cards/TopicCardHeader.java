/*
 * Binds a topic header card. onCreateView caches the title, subtitle and "more" views. onBindView
 * fills them from a TopicHeaderItem and sets the title area's margins and click routing.
 * onFirstViewAttachedToWindow then records a statistic. cardData and position are stored in fields
 * at bind time, so the attach callback and the click listener read the latest bound item. The
 * statistic key depends on cardData.maxCount: on attach it separates 1 from any other value, and
 * on click it separates 1, 0 and any other value.
 */
package com.baidu.appsearch.cardstore.cards;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.TopicHeaderItem;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class TopicCardHeader extends AbsCardstoreCardCreator {
    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private View moreView;
    /**
     * Set in onBindView and null until the first bind, which the attach callback checks for.
     */
    private TopicHeaderItem cardData;
    /**
     * Adapter position from the last bind. The click listener reads it through
     * TopicCardHeader.this.position, so the reported position follows rebinding.
     */
    private int position;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.topic_card_vertical_layout;
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        // Attach may happen before any bind, so a null item skips the statistic.
        if (null != cardData) {
            // A maxCount of 1 records key "900011" with the page union key, the topic id and
            // linkInfo's f-param, which is null when there is no linkInfo. Any other count records
            // "791214" with only the topic id.
            if (cardData.maxCount == 1) {
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900011",
                        getAdapter().mPageUnionKey, cardData.topicId,
                        cardData.linkInfo != null ? cardData.linkInfo.getFParam() : null);
            } else {
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791214",
                        cardData.topicId);
            }
        }
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.card_title);
        subtitleView = (TextView) view.findViewById(CardStoreResources.Ids.card_subtitle);
        moreView = view.findViewById(CardStoreResources.Ids.card_more);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        this.position = position;
        cardData = (TopicHeaderItem) commonItemInfo.getItemData();
        // The title area's layout params are cast to LinearLayout.LayoutParams, so it must sit in
        // a LinearLayout. Its margins are changed in place on every bind.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.findViewById(CardStoreResources.Ids.title_area)
                .getLayoutParams();
        // flag picks the left margin: general_margin_card when true,
        // general_margin_vettical_topic_card otherwise. The top margin is
        // general_margin_topic_card either way, and right and bottom are 0.
        if (cardData.flag) {
            layoutParams.setMargins(getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.general_margin_card),
                    getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.general_margin_topic_card), 0, 0);
        } else {
            layoutParams.setMargins(
                    getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.general_margin_vettical_topic_card),
                    getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.general_margin_topic_card), 0, 0);
        }
        titleView.setText(cardData.title);
        // An empty or null subtitle hides the view. A recycled view is set back to VISIBLE before
        // new text is shown.
        if (TextUtils.isEmpty(cardData.subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(cardData.subtitle);
        }
        if (cardData.linkInfo != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    // Routing happens before the statistic, and both read cardData at click time.
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), cardData.linkInfo);

                    // maxCount 1 records "900012" with the page key, topic id and position. 0
                    // records "900039" with only the position. Any other value records "791218"
                    // with the topic id.
                    if (cardData.maxCount == 1) {
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900012",
                                getAdapter().mPageUnionKey, cardData.topicId,
                                String.valueOf(TopicCardHeader.this.position));
                    } else if (cardData.maxCount == 0) {
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900039",
                                String.valueOf(TopicCardHeader.this.position));
                    } else {
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791218",
                                cardData.topicId);
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            // The "more" view is shown only when the header is clickable.
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
            // Clears a listener left by an earlier bind of a recycled view, so a header without
            // linkInfo does nothing when tapped.
            rootView.setOnClickListener(null);
        }
    }

    @Override
    protected int type() {
        return 5051;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // The map is keyed by card type values: this card's own type maps to a 5dp F1F1F1 divider,
        // and the -1 entry maps to no divider.
        SparseArray<IDividerStyle> result = new SparseArray<>();
        result.put(type(), DividerStyle.F1F1F1_5DP);
        result.put(-1, DividerStyle.NONE);
        return result;
    }
}

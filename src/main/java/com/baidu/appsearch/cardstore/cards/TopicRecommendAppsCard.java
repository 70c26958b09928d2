/*
 * Binds a recommended-topic card from a TopicInfo: a title, a subtitle and four fixed icon slots.
 * onCreateView collects the four RecyclerImageViews into an array. onBindView fills the text,
 * loads the icons and sets a click that routes to linkInfo and records key "791221". It records
 * key "791220" at most once per creator instance, guarded by hasExposed. Both statistics send the
 * position as a one-based rank.
 */
package com.baidu.appsearch.cardstore.cards;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.TopicInfo;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class TopicRecommendAppsCard extends BaseCardCreator {

    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Always exactly four slots, icon1 to icon4 in that order. The array length limits how many
     * icons are loaded.
     */
    private RecyclerImageView[] iconViews;
    /**
     * Set after the first bind records its statistic and never cleared. Later binds of this
     * creator record nothing, even for other items.
     */
    private boolean hasExposed;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.topic_recommend_apps_card;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.tvtitle);
        subtitleView = (TextView) view.findViewById(CardStoreResources.Ids.tvsecondtitle);
        iconViews = new RecyclerImageView[] {
                (RecyclerImageView) view.findViewById(CardStoreResources.Ids.icon1),
                (RecyclerImageView) view.findViewById(CardStoreResources.Ids.icon2),
                (RecyclerImageView) view.findViewById(CardStoreResources.Ids.icon3),
                (RecyclerImageView) view.findViewById(CardStoreResources.Ids.icon4)
        };
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, final int position) {
        final TopicInfo topicInfo = (TopicInfo) commonItemInfo.getItemData();
        titleView.setText(topicInfo.title);
        // Non-empty tags are shown in normal weight; otherwise recommendText is shown in bold.
        // Each branch sets the typeface, so a recycled view does not keep the other style.
        if (!TextUtils.isEmpty(topicInfo.tags)) {
            subtitleView.setText(topicInfo.tags);
            subtitleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            subtitleView.setText(topicInfo.recommendText);
            subtitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), topicInfo.linkInfo);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache
                        ("791221", "" + (position + 1), topicInfo.topicId);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // Icons are capped at the four slots, so five URLs load only the first four. Slots beyond
        // the list size are reset to the default icon.
        int num = 0;
        if (topicInfo.appIcons != null) {
            // Takes the smaller of the list size and the slot count, so 2 URLs give num 2. Null
            // appIcons leaves num at 0, and all four slots get the default icon.
            num = topicInfo.appIcons.size() > iconViews.length ? iconViews.length
                    : topicInfo.appIcons.size();
            for (int i = 0; i < num; ++i) {
                // The default drawable is passed as the placeholder for the URL load, together
                // with this creator.
                iconViews[i].loadImage(CardStoreResources.Drawable.tempicon,
                        topicInfo.appIcons.get(i), this);
            }
        }
        for (int i = num; i < iconViews.length; ++i) {
            iconViews[i].setImageResource(CardStoreResources.Drawable.tempicon);
        }

        // 曝光统计只上报一次
        if (!hasExposed) {
            // Sends the same one-based position and topic id as the click statistic.
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache
                    ("791220", "" + (position + 1), topicInfo.topicId);
            hasExposed = true;
        }
    }

    @Override
    protected int type() {
        return 5040;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> result = new SparseArray<>();
        // The only entry is key 1, which maps to a 5dp F1F1F1 divider. No -1 entry is added here.
        result.put(1, DividerStyle.F1F1F1_5DP);
        return result;
    }
}

/*
 * Shows a titled set of related themes as tags in a flow layout, bound from a TopicListData. Each
 * bind builds a ListAdapterBase over data.themes, whose getView inflates one tag view per theme.
 * Clicking a tag routes to that theme's linkInfo and records statistic 20000301 with the theme's
 * id and tag. The flow layout is cleared and then given the new adapter.
 */
package com.baidu.sowhat.cards;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.ListAdapterBase;
import com.baidu.sowhat.community.ThemeItem;
import com.baidu.sowhat.community.TopicListData;
import com.baidu.sowhat.view.SAutoFlowLayout;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

/**
 * 详情相关主题区域
 */
public class RelativeTopicCard extends BaseCardCreator {
    private TextView titleView;

    private SAutoFlowLayout topicListView;

    @Override
    protected int layout() {
        return AppResources.Layout2.releative_topic_layout;
    }

    @Override
    protected void onCreateView(View view) {
        titleView = (TextView) view.findViewById(AppResources.Id.title);
        topicListView = (SAutoFlowLayout) view.findViewById(AppResources.Id.topiclist);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        final TopicListData data = (TopicListData) commonItemInfo.getItemData();
        titleView.setText(data.title);

        ListAdapterBase adapter = new ListAdapterBase(data.themes) {
            @Override
            public View getView(int index) {
                final ThemeItem item = data.themes.get(index);
                // A new view is inflated for every index with no reuse. With a null parent, the
                // layout parameters of the layout root are not applied.
                View view = LayoutInflater.from(RelativeTopicCard.this.getContext()).inflate(CardStoreResources.Layout2.view_tag, null);
                TextView tag = (TextView) view.findViewById(CardStoreResources.Ids.tv_tag);
                tag.setText(item.getTitle());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XrayTraceInstrument.enterViewOnClick(this, view);
                        CoreInterface.getFactory().getPageRouter().routTo(RelativeTopicCard.this.getContext(), item.getLinkInfo());
                        // Inside the click handler, this local map named data hides the outer
                        // TopicListData of the same name.
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("theme_id", item.getId());
                        data.put("f", item.getTag());
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000301", data);
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
                return view;
            }
        };
        topicListView.clear();
        topicListView.setAdapter(adapter);

    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> result = new SparseArray<IDividerStyle>();
        result.put(-1, DividerStyle.F1F1F1_6DP);
        return result;
    }

    @Override
    protected IDividerStyle dividerAtLastPositionVertical() {
        // NONE is returned for the divider at the last position.
        return DividerStyle.NONE;
    }

    @Override
    protected int type() {
        return 16002;
    }
}

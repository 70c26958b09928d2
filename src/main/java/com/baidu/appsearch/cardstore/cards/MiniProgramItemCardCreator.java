/*
 * Binds one mini program entry in one of two forms, chosen by the headline. With a headline, it
 * shows icon, title and brief, and a click opens that item's mini program by id and queues a
 * statistic entry with the item's fParam and id. With an empty headline, it hides that block and
 * shows the more label; a click then opens a fixed mini program id and logs under a different key.
 */
package com.baidu.appsearch.cardstore.cards;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.HeadlineItem;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.plugin.IPluginManager;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bumptech.glide.Glide;

public class MiniProgramItemCardCreator extends BaseCardCreator {

    private View rootView;
    private RelativeLayout topLayout;
    private TextView moreView;

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;

    private IPluginManager pluginManager;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.mini_program_item_card;
    }

    @Override
    protected int type() {
        return 5163;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        topLayout = (RelativeLayout) rootView.findViewById(CardStoreResources.Ids.mini_program_item_card_top);
        moreView = (TextView) rootView.findViewById(CardStoreResources.Ids.mini_program_item_card_more);

        iconView = (ImageView) rootView.findViewById(CardStoreResources.Ids.mini_program_item_card_icon);
        titleView = (TextView) rootView.findViewById(CardStoreResources.Ids.mini_program_item_card_title);
        descView = (TextView) rootView.findViewById(CardStoreResources.Ids.mini_program_item_card_desc);

        // This is resolved once per view, so the listeners from every bind reuse it.
        pluginManager = CoreInterface.getFactory().getPluginManager();
    }

    @Override
    public void onBindView(CommonItemInfo appInfo, int i) {
        // Item data of another class makes this cast throw ClassCastException.
        final HeadlineItem item = (HeadlineItem) appInfo.getItemData();

        // TextUtils.isEmpty treats null as empty, so a null headline also takes the more branch.
        if (!TextUtils.isEmpty(item.headline)) {
            topLayout.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);

            // The same temporary circle icon covers loading, a failed load and a null url
            // (fallback), so the slot shows it instead of an image from an earlier bind.
            Glide.with(getContext()).load(item.icon)
                    .placeholder(CardStoreResources.DividerResources.circle_tempicon)
                    .error(CardStoreResources.DividerResources.circle_tempicon)
                    .fallback(CardStoreResources.DividerResources.circle_tempicon)
                    .into(iconView);
            titleView.setText(item.headline);
            descView.setText(item.brief);

            // Each bind replaces the card's single click listener, so the branch chosen on the
            // latest bind decides what a click does; item is final, so the listener keeps this
            // bind's entry.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    pluginManager.openMiniProgram(item.id, false);

                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                            "1100202",
                            item.fParam,
                            item.id);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            // no headline: the card works as a "more" entry
            topLayout.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);

                    pluginManager.openMiniProgram("jYQGEGU9Xu0B3iM7aSbrfFnLsyRcKWxv", false);

                    // This logs the constant "1" as the third value, where the headline branch
                    // logs the item id.
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                            "1100203", item.fParam, "1");
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }
}

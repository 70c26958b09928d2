/*
 * Shows a gift card of type 9013 from a TitleCountInfo: a title, an intro line formatted with the
 * gift count, and a detail button that routes to the info's link. onBindView stores the link's F
 * param in fParam. Both the click statistic and the first-attach exposure statistic read that
 * field.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.infos.TitleCountInfo;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class GiftCardCreator extends AbsCardstoreCardCreator {

    private TextView titleView;

    private TextView introView;

    private TextView detailView;

    /**
     * F param of the last bound item's link, or empty when it has no link; it stays null until the
     * first bind.
     */
    private String fParam;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_detail_gift_creator_layout;
    }

    @Override
    protected void onCreateView(View view) {
        titleView  = (TextView) view.findViewById(CardStoreResources.Ids.gift_title);
        introView = (TextView) view.findViewById(CardStoreResources.Ids.gift_intro);
        detailView = (TextView) view.findViewById(CardStoreResources.Ids.gift_detail);
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                "8000022", fParam);
    }

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, int position) {
        final TitleCountInfo titleCountInfo = (TitleCountInfo) commonItemInfo.getItemData();
        titleView.setText(titleCountInfo.getTitle());
        // The gift count is the format argument of the game_gift_intro string.
        introView.setText(getContext().getString(CardStoreResources.Strings.game_gift_intro,
                titleCountInfo.getCount()));

        fParam = titleCountInfo.getLinkInfo() != null ? titleCountInfo.getLinkInfo().getFParam() : "";

        // titleCountInfo is captured as final, so each listener routes with the item it was bound
        // to, while fParam is read from the field at click time.
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPageRouter().routTo(getContext(),
                        titleCountInfo.getLinkInfo());
                // Click event 8000023 carries the gift count and the F param.
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                        "8000023",
                        String.valueOf(titleCountInfo.getCount()), fParam);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

    }

    @Override
    public int getRequiredInterfaceVersion() {
        // Returns interface version 0, whereas the other creators alongside it return 1.
        return 0;
    }

    @Override
    protected int type() {
        return 9013;
    }
}

/*
 * Shows a title and an optional hint from a TipItem, and makes the whole card open the item's link
 * when tapped. Each tap logs a statistic with the item's fParam. The first attach logs a separate
 * statistic with the same parameter.
 */
package com.baidu.appsearch.cardstore.cards;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources.Ids;
import com.baidu.appsearch.cardstore.CardStoreResources.Layout2;
import com.baidu.appsearch.cardstore.model.TipItem;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

public class TitleEntryCardCreator  extends AbsCardstoreCardCreator{

    private TextView titleView;
    private TextView hintView;
    private View rootView;
    /**
     * Set by onBindView and read both by the first-attach statistic and at click time, so a bind
     * must come before the first attach.
     */
    private  TipItem itemData;

    @Override
    protected int layout() {
        return Layout2.title_entry_card_layout;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int type() {
        return 11013;
    }

    @Override
    protected void onCreateView(View view) {
        titleView = (TextView) view.findViewById(Ids.title);
        hintView = (TextView) view.findViewById(Ids.hint);
        rootView = view;
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();

        // Runs only on the first attach, so the statistic is logged once per card, not on every
        // reattach.
        HashMap<String, String> ue = new HashMap<String, String>();
        ue.put("f", itemData.fParam);
        CoreInterface.getFactory().getUEStatisticProcesser()
            .addValueJsonUEStatisticCache("20010105", ue);
    }


    @Override
    public void onBindView(CommonItemInfo itemInfo, int position) {
        itemData = (TipItem)itemInfo.getItemData();
        titleView.setText(itemData.title);

        // The hint is shown only for non-empty tips and is otherwise removed from the layout with
        // GONE.
        if (!TextUtils.isEmpty(itemData.tips)) {
            hintView.setText(itemData.tips);
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind. It reads the itemData field when clicked, so it
        // always uses the latest bound item.
        rootView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            XrayTraceInstrument.enterViewOnClick(this, view);
            CoreInterface.getFactory().getPageRouter().routTo(
                    TitleEntryCardCreator.this.getContext(), itemData.linkInfo);

            HashMap<String, String> ue = new HashMap<String, String>();
            ue.put("f", itemData.fParam);
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueJsonUEStatisticCache("20010106", ue);
            XrayTraceInstrument.exitViewOnClick();
        }

        });

    }

}

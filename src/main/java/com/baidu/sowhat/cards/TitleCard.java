/*
 * Shows a detail-page title with an optional right button, bound from a TitleButtonCard. When
 * linkInfo is set, both the title and the right button route to it and record statistic 20000402
 * with card.from, and the bind itself records 20000401. Without a link, the button is emptied and
 * hidden.
 */
package com.baidu.sowhat.cards;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sowhat.community.TitleButtonCard;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

/**
 * 详情标题
 */
public class TitleCard extends BaseCardCreator {
    private TextView titleView;

    private TextView rightButton;


    @Override
    protected int layout() {
        return AppResources.Layout2.common_title_layout;
    }

    @Override
    protected void onCreateView(View view) {
        titleView = (TextView) view.findViewById(AppResources.Id.title);
        rightButton = (TextView) view.findViewById(AppResources.Id.rightbtn);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        final TitleButtonCard card = (TitleButtonCard) commonItemInfo.getItemData();
        titleView.setText(card.title);
        // With no link the title's click listener from an earlier bind is cleared.
        if (card.linkInfo != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    CoreInterface.getFactory().getPageRouter()
                            .routTo(getContext(), card.linkInfo);
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("f", card.from);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueJsonUEStatisticCache("20000402", data);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            titleView.setOnClickListener(null);
        }
        if (card.linkInfo != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(card.rightButton);
            Drawable drawable = getContext().getResources().getDrawable(AppResources.Drawable2.common_arrow_10dp);
            // setCompoundDrawables uses the drawable's bounds as they stand, so they are set to
            // its minimum size first; with the default empty bounds the arrow would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightButton.setCompoundDrawables(null, null, drawable, null);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    CoreInterface.getFactory().getPageRouter()
                            .routTo(getContext(), card.linkInfo);
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("f", card.from);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueJsonUEStatisticCache("20000402", data);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            // This statistic is recorded on every bind that has a link, so a card bound again, for
            // example after scrolling back, records it again.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("f", card.from);
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000401", data);
        } else {
            // Text, drawable and visibility are all reset, so a reused view keeps nothing from an
            // earlier bind that had a link.
            rightButton.setText("");
            rightButton.setCompoundDrawables(null, null, null, null);
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> result = new SparseArray<IDividerStyle>();
        result.append(-1, DividerStyle.NONE);
        return result;
    }

    @Override
    protected int type() {
        return 16003;
    }

}

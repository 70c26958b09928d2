/*
 * Shows a retry button. Tapping it sends the action string "com.baidu.sowhat.trend.retry" through
 * EventManager; the card does no reloading itself and leaves that to whatever receives the action.
 */
package com.baidu.sowhat.cards;

import android.util.SparseArray;
import android.view.View;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class TrendsRetryCardCreator extends BaseCardCreator {

    private View retryButton;

    @Override
    protected int layout() {
        return AppResources.Layout2.trends_load_failed_layout;
    }

    @Override
    protected void onCreateView(View parentView) {
        retryButton = parentView.findViewById(AppResources.Id.retrybtn);
    }

    @Override
    public void onBindView(CommonItemInfo cardInfo, int pos) {
        // The listener is set on every bind; the new listener replaces the old one, so a single
        // tap sends the action only once.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Built from getContext() on each tap, so the action goes through the EventManager
                // for this card's context.
                EventManager.getInstance(getContext()).sendAction("com.baidu.sowhat.trend.retry");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected int type() {
        return 16008;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // A single entry keyed -1 maps to no divider.
        SparseArray<IDividerStyle> lineMap = new SparseArray<>();
        lineMap.append(-1, DividerStyle.NONE);
        return lineMap;
    }
}

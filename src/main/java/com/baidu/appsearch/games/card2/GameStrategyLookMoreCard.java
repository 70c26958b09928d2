/*
 * Draws a MoreEntry (view type 14003) as a single button labelled with data.moreText. Tapping it
 * routes to data.linkInfo and records a statistic. The first attach records another statistic with
 * data.extra. onBindView stores data, which both the click listener and the first-attach hook
 * read, so a bind must come first.
 */
package com.baidu.appsearch.games.card2;

import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.games.R;
import com.baidu.appsearch.games.card.MoreEntry;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

public class GameStrategyLookMoreCard extends BaseCardCreator {
    public TextView moreButton;

    public MoreEntry data;

    @Override
    protected int type() {
        return 14003;
    }

    @Override
    protected int layout() {
        return R.layout.game_strategy_lookmore_layout;
    }

    @Override
    protected void onCreateView(View inflatedView) {
        moreButton = (TextView) inflatedView.findViewById(R.id.more_btn);
    }

    @Override
    public void onBindView(CommonItemInfo model, int position) {
        data = (MoreEntry) model.getItemData();
        moreButton.setText(data.moreText);
        // Each bind replaces the listener, and data is read at click time.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // Routing happens before the statistic is recorded.
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), data.linkInfo);
                HashMap<String, String> m = new HashMap<>();
                m.put("f",data.extra);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueJsonUEStatisticCache("20040206",null);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        // Runs once on the first attach and depends on data having been set by onBindView.
        super.onFirstViewAttachedToWindow();
        HashMap<String, String> m = new HashMap<>();
        m.put("f",data.extra);
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueJsonUEStatisticCache("20040205",m);
    }
}

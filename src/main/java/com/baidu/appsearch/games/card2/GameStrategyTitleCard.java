/*
 * Draws a TitleEntry (view type 14001) as a title line with an optional "more" indicator. When
 * linkInfo is present, tapping the title routes to it and records a statistic with data.extra. The
 * indicator forwards its own taps to the title, so both share one click path. Without linkInfo the
 * indicator is hidden. No divider is drawn against the next card. The first attach records a
 * further statistic, so a bind must come before it.
 */
package com.baidu.appsearch.games.card2;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.games.R;
import com.baidu.appsearch.games.card.TitleEntry;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

public class GameStrategyTitleCard extends BaseCardCreator {
    private TextView titleView;
    private View moreView;

    private TitleEntry data;

    @Override
    protected int type() {
        return 14001;
    }

    @Override
    protected int layout() {
        return R.layout.game_strategy_title_layout;
    }

    @Override
    protected void onCreateView(View inflatedView) {
        titleView = (TextView) inflatedView.findViewById(R.id.title);
        moreView = inflatedView.findViewById(R.id.more);
    }

    @Override
    public void onBindView(CommonItemInfo model, int position) {
        data = (TitleEntry) model.getItemData();
        titleView.setText(data.title);
        // A null linkInfo only hides the indicator. The title keeps any click listener an earlier
        // bind gave it.
        if (data.linkInfo == null) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            // The rotation is set to 270 degrees on every bind that shows the indicator, so it
            // does not depend on the view's earlier state.
            moreView.setRotation(270f);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), data.linkInfo);
                    HashMap<String, String> m = new HashMap<>();
                    m.put("f", data.extra);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueJsonUEStatisticCache("20040208", m);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    // performClick runs the title's handler, so a tap on the indicator routes and
                    // records the statistic exactly once, the same way the title does.
                    titleView.performClick();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> array = new SparseArray<>();
        array.append(-1, DividerStyle.NONE);
        return array;
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        HashMap<String, String> m = new HashMap<>();
        m.put("f", data.extra);
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueJsonUEStatisticCache("20040207", null);
    }
}

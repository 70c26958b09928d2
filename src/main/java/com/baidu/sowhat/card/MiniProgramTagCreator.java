/*
 * Renders a card with a mini program's icon, headline and description, and opens that mini program
 * when the card is tapped. onCreateView looks up the four views once, and each onBindView fills
 * them from the bound SingleMiniProgram. onBindView also attaches a click listener that opens the
 * program by its id and logs statistic "1100202" with the program's extra data and id. The card
 * asks for no divider toward the next card.
 */
package com.baidu.sowhat.card;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.sowhat.community.SingleMiniProgram;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class MiniProgramTagCreator extends AbsCardstoreCardCreator {
    private View rootLayout;
    private CircleImageView iconView;
    private TextView titleView;
    private TextView descView;

    @Override
    protected int type() {
        return 15003;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.card_search_result_tag_mini_program;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected void onCreateView(View view) {
        // The views are looked up once and reused by every later onBindView, so binding depends on
        // onCreateView having run first.
        rootLayout = view.findViewById(CardStoreResources.Ids.rl_root);
        iconView = (CircleImageView) view.findViewById(CardStoreResources.Ids.iv_icon);
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.tv_title);
        descView = (TextView) view.findViewById(CardStoreResources.Ids.tv_desc);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        // The item data is cast without a check, so an item whose data is not a SingleMiniProgram
        // throws ClassCastException here.
        final SingleMiniProgram item = (SingleMiniProgram) commonItemInfo.getItemData();
        iconView.setImageUrl(CardStoreResources.DividerResources
                .tempicon_circle, item.miniProgram.icon, null);
        descView.setText(item.miniProgram.desc);
        titleView.setText(item.miniProgram.headline);
        // A new listener replaces the old one on every bind and captures the final item, so a
        // recycled view opens the program it currently shows.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit trace calls bracket the whole click handling, so new work
                // belongs between them.
                XrayTraceInstrument.enterViewOnClick(this, view);
                CoreInterface.getFactory().getPluginManager()
                        .openMiniProgram(item.miniProgram.id, false);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("1100202", item.miniProgram.extra,
                                item.miniProgram.id);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // The array has a single entry, keyed -1, that maps to DividerStyle.NONE.
        SparseArray<IDividerStyle> sparseArray = new SparseArray<>();
        sparseArray.put(-1, DividerStyle.NONE);
        return sparseArray;
    }
}

/*
 * Renders one novel as a card. onCreateView looks up the icon, title, brief, author and action
 * views once per inflated layout. onBindView fills them from the NovelItem carried in the
 * CommonItemInfo and sets the click handlers. A click on the whole row or on the action view
 * routes to the item's link info and logs the same statistic with the novel id and the "f" source
 * tag. setLayoutRes swaps the layout, and the list card uses it to reuse this creator for its
 * rows.
 */
package com.baidu.appsearch.cardstore.novel;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

public class NovelCardCreator extends AbsCardstoreCardCreator {

    /**
     * Root of the inflated layout, kept so onBindView can attach the row-level click listener.
     */
    private View itemView;
    private RecyclerImageView iconView;
    private TextView titleView;
    private TextView briefView;
    private TextView authorView;
    private TextView actionView;

    /**
     * Zero means no override; layout() then falls back to the single-result layout.
     */
    private @LayoutRes int layoutRes = 0;

    @Override
    protected int layout() {
        // Only a nonzero value replaces the default. NovelListCardCreator sets its row layout
        // here, while a creator left at 0 inflates the single layout.
        if (layoutRes != 0) {
            return layoutRes;
        }
        return CardStoreResources.Layout2.search_result_novel_single_layout;
    }

    @Override
    protected void onCreateView(View v) {
        iconView = (RecyclerImageView) v.findViewById(CardStoreResources.Ids.novel_icon);
        titleView = (TextView) v.findViewById(CardStoreResources.Ids.novel_title);
        briefView = (TextView) v.findViewById(CardStoreResources.Ids.novel_brief);
        authorView = (TextView) v.findViewById(CardStoreResources.Ids.novel_author);
        actionView = (TextView) v.findViewById(CardStoreResources.Ids.novel_action);

        itemView = v;
    }

    @Override
    public void onBindView(CommonItemInfo data, int position) {
        // The cast requires the CommonItemInfo to carry a NovelItem, as the wrapper built in
        // NovelListCardCreator.bindNovels does.
        final NovelItem item = (NovelItem) data.getItemData();
        iconView.loadImage(item.getIconUrl(), this);
        titleView.setText(item.getTitle());

        // Empty brief or author clears the previous text on a reused view.
        if (!TextUtils.isEmpty(item.getBrief())) {
            briefView.setText(item.getBrief());
        } else {
            briefView.setText("");
        }

        if (!TextUtils.isEmpty(item.getAuthor())) {
            authorView.setText(item.getAuthor());
        } else {
            authorView.setText("");
        }

        // A new listener is set on each bind and replaces the previous one, so a reused view's
        // click always uses the item bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Navigation runs before the statistic is recorded, and both read the item
                // captured from this bind.
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), item.getLinkInfo());
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("novel_id", item.getId());
                param.put("f", item.getFrom());
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueJsonUEStatisticCache("20030101", param);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Same routing and statistic as the row click, so tapping the action view and
                // tapping the row log identical events.
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), item.getLinkInfo());
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("novel_id", item.getId());
                param.put("f", item.getFrom());
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueJsonUEStatisticCache("20030101", param);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected int type() {
        // Card type id for the single novel card; the list card returns 13001.
        return 13000;
    }

    public void setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> sparseArray = new SparseArray<IDividerStyle>();
        sparseArray.append(-1, DividerStyle.NONE);
        return sparseArray;

    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

}

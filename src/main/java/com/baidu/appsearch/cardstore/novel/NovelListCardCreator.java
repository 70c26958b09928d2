/*
 * Shows a titled list of novels, each row driven by a NovelCardCreator with the list-item layout
 * and inflated into a LinearLayout. cardCreators and itemViews are parallel lists indexed by row.
 * Rows are created on demand, registered with the combination base class, and reused on later
 * binds. The optional "more" view broadcasts the list's more index, and attaching the card to the
 * window logs a statistic with the list's source tag.
 */
package com.baidu.appsearch.cardstore.novel;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.ConbinativeCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NovelListCardCreator extends ConbinativeCardCreator {

    private TextView titleView;
    private LinearLayout listView;
    private View moreView;

    /**
     * Kept from the last bind so the more click and the attach statistic read the current list.
     */
    private NovelListInfo novelData;
    /**
     * Only grows. Index i holds the creator for row i, matching the view at the same index in
     * itemViews.
     */
    private ArrayList<NovelCardCreator> cardCreators = new ArrayList<NovelCardCreator>();
    private ArrayList<View> itemViews = new ArrayList<View>();

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.search_result_novel_list_layout;
    }

    @Override
    protected void onCreateView(View v) {
        titleView = (TextView) v.findViewById(CardStoreResources.Ids.novel_title);
        listView = (LinearLayout) v.findViewById(CardStoreResources.Ids.novel_list);
        moreView = v.findViewById(CardStoreResources.Ids.novel_more);
    }

    @Override
    public void onBindView(CommonItemInfo data, int position) {
        novelData = (NovelListInfo) data.getItemData();
        titleView.setText(novelData.getTitle());
        // Visibility is set both ways, shown here and hidden after binding when showMore is false,
        // so a recycled card does not keep the more view of an earlier list.
        if (novelData.getShowMore()) {
            moreView.setVisibility(View.VISIBLE);
        }

        bindNovels(novelData.getNovels());

        moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                Bundle bundle = new Bundle();
                // "click" carries moreIndex, which NovelListInfo.parse sets to 0 when more_index
                // is absent.
                bundle.putInt("click", novelData.getMoreIndex());
                EventManager.getInstance(getContext()).sendActionWithExtras(
                        "com.baidu.sowhat.distribute.search.all.click", bundle);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        if (!novelData.getShowMore()) {
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Rows beyond novels.size() from an earlier, longer bind are hidden but keep their old data.
     */
    private void bindNovels(List<NovelItem> novels) {
        // For example, a first bind of 3 novels creates 3 creators and views; a later bind of 2
        // reuses rows 0 and 1 and hides row 2.
        for (int i = 0; i < novels.size(); i++) {
            NovelCardCreator creator = null;
            if (i < cardCreators.size()) {
                creator = cardCreators.get(i);
            }

            if (creator == null) {
                // No cardCreator defined.
                // Create a default cardCreator and set default layoutRes.
                creator = new NovelCardCreator();
                // The row layout is set before createSubCreaterView inflates the view, so the
                // creator's layout() returns the list-item layout instead of the single one.
                creator.setLayoutRes(CardStoreResources.Layout2.search_result_novel_list_item);
                cardCreators.add(creator);
            }

            View view = null;
            if (i < itemViews.size()) {
                view = itemViews.get(i);
            }

            if (view == null) {
                // No such view found, create one with this cardCreator's layoutRes.
                view = createSubCreaterView(creator, LayoutInflater.from(getContext()), listView);
                itemViews.add(view);
                listView.addView(view);
                addConbinationCreator(creator);
            }

            // Rows hidden by an earlier, shorter bind are shown again before they are rebound.
            view.setVisibility(View.VISIBLE);

            // Bind data
            CommonItemInfo info = new CommonItemInfo(0);
            info.setItemData(novels.get(i));
            creator.onBindView(info, i);
        }

        // Starts at novels.size(), so nothing is hidden when the new list is as long as the row
        // pool.
        for (int i = novels.size(); i < itemViews.size(); i++) {
            itemViews.get(i).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewAttachedToWindow() {
        // The base call runs first; the statistic then reads the source tag from the list bound
        // last.
        super.onViewAttachedToWindow();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("f", novelData.getFrom());
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueJsonUEStatisticCache("13000001", param);
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> sparseArray = new SparseArray<IDividerStyle>();
        // A single entry under key -1 with DividerStyle.F1F1F1_6DP.
        sparseArray.append(-1, DividerStyle.F1F1F1_6DP);
        return sparseArray;

    }

    @Override
    protected int type() {
        return 13001;
    }
}

/*
 * Draws an ItemGroup (view type 14002) as an optional heading above a four-column grid of strategy
 * names, held in a nested RecyclerView. onCreateView builds the grid, its spacing and one
 * StrategyAdapter per card. onBindView then hands data.items to that adapter and redraws it.
 * Tapping a cell records a statistic with the item name and data.extra, then routes to the item's
 * linkInfo. The data field set by bind is also read by the first-attach statistic and by the inner
 * adapter and holder, so a bind must come first.
 */
package com.baidu.appsearch.games.card2;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.games.R;
import com.baidu.appsearch.games.card.ItemGroup;
import com.baidu.appsearch.games.card.StrategyItem;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameStrategyCard extends BaseCardCreator {
    public RecyclerView list;
    public StrategyAdapter adapter;

    public TextView title;

    public ItemGroup data;

    /**
     * Gives each cell 4dp on the left and right and 10dp below, and nothing on top. The values are
     * converted from the cell's own context on every call.
     */
    private static class StrategyItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = Utility.UiUtility.dipToPx(view.getContext(), 4.0F);
            outRect.right = Utility.UiUtility.dipToPx(view.getContext(), 4.0F);
            outRect.bottom = Utility.UiUtility.dipToPx(view.getContext(), 10.0F);
        }
    }


    @Override
    protected int type() {
        return 14002;
    }

    @Override
    protected int layout() {
        return R.layout.game_strategy_item_layout;
    }

    @Override
    protected void onCreateView(View inflatedView) {
        title = (TextView) inflatedView.findViewById(R.id.subject);
        list = (RecyclerView) inflatedView.findViewById(R.id.itemlist);
        // With a span count of 4 and one span per cell, each row holds four strategy names.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        list.setLayoutManager(layoutManager);
        // Nested scrolling is turned off, so the grid takes no part in nested scrolling with the
        // outer list.
        list.setNestedScrollingEnabled(false);
        list.addItemDecoration(new StrategyItemDecoration());
        // The adapter is created once here and reused on every later bind.
        adapter = new StrategyAdapter(getContext());
        list.setAdapter(adapter);
    }

    @Override
    public void onBindView(CommonItemInfo model, int position) {
        // The item data is expected to be an ItemGroup. Its desc decides whether the heading is
        // shown.
        data = (ItemGroup) model.getItemData();
        if (TextUtils.isEmpty(data.desc)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(data.desc);
        }

        // The adapter keeps a reference to data.items rather than a copy, and notifyDataSetChanged
        // redraws every cell.
        adapter.setStrategies(data.items);
        adapter.notifyDataSetChanged();
        list.setFocusable(false);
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
        m.put("f",data.extra);
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueJsonUEStatisticCache("20040201",m);
    }

    /**
     * The adapter is a non-static inner class so it can read the outer card's data for statistics.
     */
    public class StrategyAdapter extends RecyclerView.Adapter {

        /**
         * The list starts empty, so getItemCount is 0 until the first bind.
         */
        public List<StrategyItem> strategies = new ArrayList<>();
        private LayoutInflater inflater;

        public StrategyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The list must not be null, since getItemCount calls size() on it.
         */
        public void setStrategies(List<StrategyItem> strategies) {
            this.strategies = strategies;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is a single cell layout, and viewType is not used.
            return createItemViewHolder(parent, viewType);
        }

        public StrategyItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new StrategyItemViewHolder(inflater.inflate(R.layout.game_strategy_item_one_column_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((StrategyItemViewHolder) holder, position);
        }

        /**
         * A cell named "..." records 20040203 every time it is bound. Rebinds and recycled cells
         * record it again.
         */
        public void bindItemViewHolder(StrategyItemViewHolder holder, int position) {
            StrategyItem item = strategies.get(position);
            if (holder != null) {
                holder.bind(item);
                if (TextUtils.equals(item.name, "...")) {
                    HashMap<String, String> m = new HashMap<>();
                    m.put("f",data.extra);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueJsonUEStatisticCache("20040203",m);
                }
            }
        }

        @Override
        public int getItemCount() {
            return strategies.size();
        }
    }

    class StrategyItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public View rootView;


        StrategyItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.game_strategy_name1);
        }

        /**
         * Each bind replaces the click listener. The final item is captured, so the click uses the
         * item from that bind.
         */
        public void bind(final StrategyItem item) {
            nameView.setText(item.name);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    // A name of "...." records 20040204, and any other name records 20040202. Both
                    // carry the name and data.extra, and routing follows in either case.
                    if (TextUtils.equals(item.name, "....")) {
                        HashMap<String, String> m = new HashMap<>();
                        m.put("strategyname",item.name);
                        m.put("f",data.extra);
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueJsonUEStatisticCache("20040204",m);
                    } else {
                        HashMap<String, String> m = new HashMap<>();
                        m.put("strategyname",item.name);
                        m.put("f",data.extra);
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueJsonUEStatisticCache("20040202",m);
                    }
                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), item.linkInfo);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }
}

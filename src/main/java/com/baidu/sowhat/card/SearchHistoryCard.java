/*
 * Shows the search history as up to two lines of word chips and manages an edit mode in which each
 * chip shows a delete button. The editing flag is shared by the bind code, two click listeners and
 * an event listener. The clear button first enters edit mode and, if pressed again, deletes every
 * entry and hides the card; a tap on the card body leaves edit mode. Chip views come from
 * SearchHistoryItemCard through populateFlow. The card learns of single deletions through an event
 * the chip sends, and it listens only while its view is attached.
 */
package com.baidu.sowhat.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.hotword.history.SearchHistoryStore;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.ListAdapterBase;
import com.baidu.sowhat.community.FeedList;
import com.baidu.sowhat.community.TopicState;
import com.baidu.sowhat.view.SAutoFlowLayout;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索推荐 历史记录卡片
 */
public class SearchHistoryCard extends BaseCardCreator {

    private View rootView;
    private SAutoFlowLayout flowLayout;
    /**
     * True while chips show delete buttons. It is copied into each TopicState's enabled flag,
     * which SearchHistoryItemCard reads to choose its layout.
     */
    private boolean editing;
    private TextView clearButton;
    /**
     * Kept from the last bind so the event listener can filter and rebuild the list; the listener
     * relies on a bind having happened first.
     */
    private FeedList historyData;

    @Override
    protected int layout() {
        return R.layout.search_history_layout;
    }

    @Override
    protected void onCreateView(View rootView) {
        this.rootView = rootView;
        this.clearButton = (TextView) rootView.findViewById(R.id.clear_btn);
        this.flowLayout = (SAutoFlowLayout) rootView.findViewById(R.id.gridview_search);

    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        final FeedList data = (FeedList)commonItemInfo.getItemData();
        historyData = data;
        // An empty history hides the whole card and sets no listeners.
        if (data.getItems().isEmpty()) {
            this.rootView.setVisibility(View.GONE);
        } else {
            // Items take the current edit state, so a rebind during edit mode keeps the delete
            // buttons.
            for(TopicState state : data.getItems()) {
                state.setEnabled(editing);
            }
            this.rootView.setVisibility(View.VISIBLE);
            this.flowLayout.removeAllViews();
            this.flowLayout.setMaxLines(2);

            populateFlow(data.getItems());

            this.clearButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    // First press: enter edit mode, enable every item and rebuild the chips so
                    // each shows its delete button, then return so the card stays visible.
                    if (!editing) {
                        editing = true;
                        clearButton.setText(R.string.search_history_clearall);
                        for(TopicState state : data.getItems()) {
                            state.setEnabled(true);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isedit", true);
                        populateFlow(data.getItems());
                        //上报进入编辑状态
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000211", null);
                        XrayTraceInstrument.exitViewOnClick();
                        return;
                    } else {
                        // Second press: every entry is removed from the store and the card is
                        // hidden; the in-memory list itself is not emptied.
                        for(TopicState state : data.getItems()) {
                            SearchHistoryStore.getInstance(getContext()).removeHistory(state.getContent());
                        }
                        //上报清空历史记录
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000213", null);
                    }
                    rootView.setVisibility(View.GONE);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    // Outside edit mode a tap on the card body does nothing.
                    if (!editing) {
                        XrayTraceInstrument.exitViewOnClick();
                        return;
                    }
                    // 去除选中状态，更新历史记录
                    editing = false;
                    clearButton.setText(R.string.search_history_delete);
                    //上报退出编辑状态
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000214", null);
                    for(TopicState state : data.getItems()) {
                       state.setEnabled(false);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isedit", false);
                    populateFlow(data.getItems());
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    //填充
    private void populateFlow(final List<TopicState> items) {
        // Each chip is a fresh SearchHistoryItemCard whose view is inflated and bound when the
        // layout asks for that position, so no chip view is reused across rebuilds.
        ListAdapterBase listAdapterBase = new ListAdapterBase(items) {
            @Override
            public View getView(int position) {
                final TopicState item = items.get(position);

                SearchHistoryItemCard card = new SearchHistoryItemCard();
                card.setActivity(getActivity());
                card.setContext(getContext());
                View view = card.createView(getContext(), LayoutInflater.from(getContext()), null, null, null);
                CommonItemInfo info = new CommonItemInfo();
                info.setItemData(item);

                card.onBindView(info, position);

                return view;
            }
        };
        this.flowLayout.removeAllViews();
        flowLayout.setAdapter(listAdapterBase);
    }

    private EventListener eventListener= new EventListener() {
        @Override
        public void onEvent(String action, Bundle bundle) {
            // Sent by a chip after its delete animation ends. Items whose visible flag is set have
            // already been deleted and are dropped; the rest are disabled and kept. For example,
            // with three items and one deleted, two remain, edit mode ends and the chips are
            // rebuilt. If the only item is deleted, none remain and the card is hidden.
            if (TextUtils.equals(action, "com.baidu.sowhat.search.history.record.button.clicked")) {
                List<TopicState> items = new ArrayList<>();
                for(TopicState state : historyData.getItems()) {
                    if (state.isVisible()) {
                        continue;
                    }
                    state.setEnabled(false);
                    items.add(state);
                }
                if (items.size() > 0) {
                    historyData.setItems(items);
                    editing = false;
                    clearButton.setText(R.string.search_history_delete);
                    populateFlow(historyData.getItems());
                } else {
                    rootView.setVisibility(View.GONE);
                }
            } else if(TextUtils.equals("com.baidu.sowhat.search.history.outsize.clicked", action)){
                rootView.performClick();
            }


        }
    };

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // This statistic is reported only on the first attach, not on each later attach.
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000209", null);
    }

    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Listeners are registered on every attach and removed on detach, so events reach the card
        // only while its view is attached to a window.
        EventManager.getInstance(getContext()).register("com.baidu.sowhat.search.history.record.button.clicked", eventListener);
        EventManager.getInstance(getContext()).register("com.baidu.sowhat.search.history.outsize.clicked", eventListener);
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        EventManager.getInstance(getContext()).unregister("com.baidu.sowhat.search.history.record.button.clicked", eventListener);
        EventManager.getInstance(getContext()).unregister("com.baidu.sowhat.search.history.outsize.clicked", eventListener);
    }

    @Override
    protected int type() {
        return 11015;
    }
}

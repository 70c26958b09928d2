/*
 * Loads a category list and shows it as a four-column grid in which group rows span the full width
 * and stay pinned as headers, with an A to Z side bar kept in step with the list. onCreateView
 * must run before onInitData, because it builds the views, requestor, listeners and loading
 * trigger that loading relies on. Request callbacks mark the response, drop the result once the
 * view is destroyed, and post the handling to a main-thread handler. A successful non-empty result
 * fills the adapter and gives the side bar the letters of group rows. The ignoreScroll flag is
 * shared by the letter and scroll listeners, so a jump from the side bar does not re-select a
 * letter from the pinned header.
 */
package com.baidu.appsearch.games.container;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.games.R;
import com.baidu.appsearch.games.card.CardItem;
import com.baidu.appsearch.games.subscribe.CategoryListRequestor;
import com.baidu.appsearch.games.ui.StrategyAdapter;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.BaseListRequestor;
import com.baidu.appsearch.ui.pinned.PinnedHeaderItemDecoration;
import com.baidu.appsearch.ui.slidebar.AZSideBarView;

import java.util.ArrayList;
import java.util.List;

public class GameStrategiesContainer extends BaseContainer {
    public ListInfo listInfo;
    private View rootView;
    private RecyclerView recyclerView;
    private AZSideBarView sideBar;
    private boolean ignoreScroll;
    private PinnedHeaderItemDecoration itemDecoration;
    private StrategyAdapter adapter;
    protected Handler handler;
    private BaseListRequestor requestor;
    protected boolean hasResponded;
    protected LoadingTrigger loadingTrigger;
    protected boolean destroyed;

    @Override
    public View onCreateView(Bundle savedInstance) {
        // The info is assumed to hold a ListInfo, which is what the factory stores for this
        // container's type.
        listInfo = (ListInfo) mInfo.getData();
        // Bound to the main looper so results are applied to views on the main thread whichever
        // thread delivers the callback.
        handler = new Handler(Looper.getMainLooper());
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.game_strategies_container_layout, null);
        rootView = view;
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        sideBar = (AZSideBarView) view.findViewById(R.id.slidebar);
        adapter = new StrategyAdapter();
        recyclerView.setAdapter(adapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // Pinned positions take all four spans and other items take one, so each header
                // fills a row and items sit four to a row.
                if (adapter.isPinnedPosition(pos)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = new PinnedHeaderItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        // Reset on each view creation so a recreated view accepts responses again.
        destroyed = false;
        // initLoadingTrigger must run before any loadData call, since showLoading uses the
        // trigger.
        initRequestor();
        initListeners();
        initLoadingTrigger();
        return rootView;
    }

    private void initRequestor() {
        requestor = new CategoryListRequestor(getContext(), listInfo.mDataUrl);
        requestor.setRequestParamFromPage(listInfo.mFrom);
    }

    private void initListeners() {
        AZSideBarView.OnLetterChangeListener listener = new AZSideBarView.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Set before scrolling so the scroll this jump causes is not used to change the
                // selected letter.
                ignoreScroll = true;
                int pos = adapter.findGroupPosition(letter);
                // A letter with no matching group gives -1 and leaves the list where it is.
                if (pos != -1) {
                    // GridLayoutManager extends LinearLayoutManager, so with the grid set in
                    // onCreateView this branch runs and the group lands at the top.
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager())
                                .scrollToPositionWithOffset(pos, 0);
                    } else {
                        recyclerView.getLayoutManager().scrollToPosition(pos);
                    }
                }
            }
        };
        sideBar.setOnLetterChangeListener(listener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only one scroll callback is skipped; the flag is cleared at once.
                if (ignoreScroll) {
                    ignoreScroll = false;
                    return;
                }
                // The side bar is updated only when the pinned header's letter differs from its
                // current selection.
                int pinnedPos = itemDecoration.getPinnedPosition();
                if (pinnedPos != -1) {
                    String abridge = adapter.getItems().get(pinnedPos).getAbridge();
                    if (!TextUtils.equals(abridge, sideBar.getCurrentSelectLetter())) {
                        sideBar.setSelect(abridge);
                    }
                }
            }
        });
    }

    @Override
    public void onInitData() {
        super.onInitData();
        loadData(0);
    }

    private void loadData(final int pn) {
        // A request already in flight makes this call a no-op, including a retry.
        if (requestor.isRequesting()) {
            return;
        }
        showLoading();
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(final AbstractRequestor abstractRequestor) {
                // The response is marked even when the view has been destroyed; only the handling
                // is skipped.
                hasResponded = true;
                if (destroyed) {
                    return;
                }
                ArrayList<CardItem> list = (ArrayList<CardItem>)
                        ((CategoryListRequestor) abstractRequestor).getDataList();
                postSuccess(abstractRequestor, list, pn);
            }

            @Override
            public void onFailed(final AbstractRequestor abstractRequestor, final int reason) {
                hasResponded = true;
                if (destroyed) {
                    return;
                }
                postFailure(abstractRequestor, reason, pn);
            }
        });
    }

    private void reload() {
        loadData(0);
    }

    private void showLoading() {
        // The list stays invisible until a non-empty success; failure and empty results keep it
        // hidden behind the loading trigger.
        recyclerView.setVisibility(View.INVISIBLE);
        loadingTrigger.onRequest();
    }

    private void initLoadingTrigger() {
        loadingTrigger = (LoadingTrigger) rootView.findViewById(R.id.game_strategy_loading);
        loadingTrigger.setRetryable(new Retryable() {
            @Override
            public void retry() {
                reload();
            }
        });
    }

    private void postFailure(final AbstractRequestor abstractRequestor, final int reason,
            final int pn) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleFailure(pn, abstractRequestor, reason);
            }
        });
    }

    protected void postSuccess(final AbstractRequestor abstractRequestor,
            final ArrayList<CardItem> list, final int pn) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleSuccess(pn, list, abstractRequestor);
            }
        });
    }

    private void handleFailure(final int pn, final AbstractRequestor abstractRequestor,
            final int reason) {
        loadingTrigger.onFailed(reason);
    }

    private void handleSuccess(final int pn,
            ArrayList<CardItem> data, final AbstractRequestor abstractRequestor) {
        // An empty list shows the trigger's empty state instead of an empty grid.
        if (data.isEmpty()) {
            loadingTrigger.onEmpty();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(data);
            List<String> abridges = new ArrayList<String>();
            // Side bar letters come from group rows only, in list order, matching the groups that
            // findGroupPosition looks up.
            for (CardItem i : data) {
                if (TextUtils.equals(i.getType(), "group")) {
                    abridges.add(i.getAbridge());
                }
            }
            sideBar.setData(abridges);
            loadingTrigger.onSuccess();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes request callbacks that arrive after this point drop their results.
        destroyed = true;
    }
}

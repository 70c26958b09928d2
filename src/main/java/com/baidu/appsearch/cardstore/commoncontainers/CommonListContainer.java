/*
 * Hosts a paged list of cards on an XRecyclerView, with a full-screen loading overlay, a load-more
 * footer and an optional pull-to-refresh header. onCreateView builds the views, widgets and
 * requestor and restores saved state, then onInitData shows any default items and starts the first
 * request. Every request goes through loadData with a type code (1 first load, 2 refresh, 3 load
 * more). prepareRequest picks the page index to send, the requestor callback filters and groups
 * the items, and handleResult or handleError, posted to the main looper, update the adapter,
 * pageIndex and the widgets. pageIndex, hasNextPage and dataLoaded are shared by these steps and
 * round-trip through the instance-state Bundle, while focus and lifecycle callbacks forward to the
 * recycler view and record timing statistics.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.asevent.ScrollEvent;
import com.baidu.appsearch.cardstore.divider.BottomDividerDecoration;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.divider.TopDividerDecoration;
import com.baidu.appsearch.cardstore.util.AppInfoUtils;
import com.baidu.appsearch.cardstore.views.loading.ClassicRefreshHeaderView;
import com.baidu.appsearch.cardstore.views.loading.LoadMoreFooter;
import com.baidu.appsearch.cardstore.views.loading.LoadMoreFooterView;
import com.baidu.appsearch.cardstore.views.loading.OnRetryListener;
import com.baidu.appsearch.core.card.base.BaseListAdapter;
import com.baidu.appsearch.core.card.base.view.ItemClickTouchListener;
import com.baidu.appsearch.core.card.base.view.OnLoadMoreListener;
import com.baidu.appsearch.core.card.base.view.OnPullToRefreshListener;
import com.baidu.appsearch.core.card.base.view.PullToRefreshTrigger;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.core.container.base.ListContainer;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableCardFactorySnap;
import com.baidu.appsearch.fragments.CommonListDataProcessor;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonListContainer extends ListContainer implements IVersionLimit, EventListener {

    /**
     * Inflated layout that onCreateView returns; onThemeChanged repaints its background.
     */
    protected ViewGroup rootView;
    protected RecyclerView.LayoutManager layoutManager;
    protected BaseListAdapter adapter;
    /**
     * Read by nearly every method, so onCreateView assigns it first from the container info.
     */
    public ListInfo listInfo;
    /**
     * Stays null unless the list info enables pull-to-refresh.
     */
    protected PullToRefreshTrigger refreshHeaderView;
    protected LoadingTrigger loadingView;
    protected LoadMoreFooter loadMoreView;
    protected CardListRequestor requestor;

    /**
     * True once default data is shown or any request has succeeded or failed; onInitData starts
     * the first load only while it is false.
     */
    protected boolean dataLoaded;
    protected Handler mainHandler;
    /**
     * Built from the data URL and source plus this instance's hash code, so two containers on the
     * same URL get distinct statistic keys.
     */
    protected String pageStatisticKey;
    /**
     * Guards against calling the recycler view's onResume twice without a pause or stop in
     * between.
     */
    protected boolean resumed;
    /**
     * Set after a successful request as the requestor tag, a "$", then mFrom; also the key into
     * pageFocusMap.
     */
    private String pageTag;
    private float touchDownY;
    /**
     * Zero means no pull from the top has begun in the current gesture.
     */
    private float pullStartY;
    /**
     * Whether the list is scrolled past the first page; the page-over-border action is sent only
     * when this flips.
     */
    private boolean overBorder = false;
    /**
     * Copy of pageIndex taken in notifyDataLoaded; while it is negative, isOverPage always answers
     * false.
     */
    private int currentPage = -1;
    /**
     * Item count of the response delivered while currentPage is 0, measured after filtering and
     * grouping.
     */
    private int firstPageSize = 0;
    /**
     * Index of the last page added to the adapter, -1 before any; each request asks for pageIndex
     * + 1, so after pages 0 and 1 the next load more asks for 2.
     */
    protected int pageIndex = -1;
    protected boolean hasNextPage = true;
    /**
     * Set in onDestroyView so request callbacks that arrive later drop their results.
     */
    protected boolean destroyed;
    /**
     * Notified on the main looper after each result or failure; cleared in onDestroyView.
     */
    protected ArrayList<DataListener> dataListeners = new ArrayList<>();

    /**
     * One map reused for every focus-duration statistic; its "f" and "duration" entries are
     * overwritten each time.
     */
    protected HashMap<String, String> statisticParams = new HashMap<>();
    private RecyclerView.ItemDecoration firstItemDecoration;
    /**
     * Both decorations are kept so refreshItemDecorations can remove them before adding new ones.
     */
    private RecyclerView.ItemDecoration lastItemDecoration;
    protected PluginableCardFactorySnap cardFactorySnap;
    private ItemClickTouchListener touchListener;

    protected View topDividerView;
    float touchDownX = 0;
    /**
     * Running sum of vertical scroll deltas since creation; positive means the list sits below its
     * starting point.
     */
    private int scrollOffset = 0;

    /**
     * Static, so it is shared by every instance and holds the wall-clock time of the most recent
     * focus on any of them.
     */
    private static long lastFocusTime;
    /**
     * Static map from page tag to whether that page has focus; onGetFocus and onLostFocus only
     * touch tags already in it.
     */
    private static HashMap<String, Boolean> pageFocusMap = new HashMap<String, Boolean>();
    /**
     * Set on the first drag so the page statistic is stopped once per instance; nothing resets it.
     */
    private boolean statisticStopped = false;
    /**
     * One-shot flag: the next non-empty refresh replaces all data instead of inserting, then
     * clears it.
     */
    protected boolean resetOnRefresh = false;
    private PullDragListener dragListener;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        listInfo = (ListInfo) mInfo.getData();
        // The key is the built URL, then ">>", then this object's hash code.
        pageStatisticKey = Utility.UrlUtils.buildUrl(listInfo.mDataUrl, listInfo.mFrom, "") + ">>" + hashCode();

        mainHandler = new Handler(Looper.getMainLooper());
        CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(pageStatisticKey,
                "page_create_view", SystemClock.elapsedRealtime());
        initViews();
        initLoadingView(getContext());
        initLoadMoreView(getContext());
        initPullToRefresh(getContext());
        CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(pageStatisticKey,
                "page_first_loaded", SystemClock.elapsedRealtime());
        initRequestor(getContext());
        restoreState(savedInstanceState);
        initScrollListener();
        destroyed = false;
        return rootView;
    }

    @Override
    public String getPageStatisticKey() {
        return pageStatisticKey;
    }

    /**
     * Rebuilds the adapter and paging state from the keys that onSaveInstanceState writes, where
     * the item list arrives wrapped as the single element of an outer list; a saved load-more
     * state of 1 and a saved LOADING overlay state are not applied, leaving those widgets as
     * created.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList allData = savedInstanceState.getParcelableArrayList("list_container_data");
            if (allData != null && allData.size() > 0) {
                List datas = (List) allData.get(0);
                if (datas != null && !datas.isEmpty()) {
                    adapter.appendAll(datas);
                }
            }

            pageIndex = savedInstanceState.getInt("list_container_page", -1);
            hasNextPage = savedInstanceState.getBoolean("has_next_page", true);
            int state = savedInstanceState.getInt("load_more_state", 0);
            if (state != 1) {
                loadMoreView.setState(state);
            }

            state = savedInstanceState.getInt("loading_state", LoadingTrigger.NONE);
            if (state != LoadingTrigger.LOADING) {
                loadingView.setState(state);
            }
            overBorder = savedInstanceState.getBoolean("over_border", false);
            currentPage = savedInstanceState.getInt("cur_page", -1);
            firstPageSize = savedInstanceState.getInt("first_page_size", 0);
            // A true value here makes onInitData skip the first request, because the restored
            // items are already in the adapter.
            dataLoaded = savedInstanceState.getBoolean("container_data_state");
        }
    }

    /**
     * Overridable; initViews calls it before giving the adapter the card factory, so an override
     * must assign adapter.
     */
    protected void initAdapter() {
        adapter = new BaseListAdapter(getContext(), getActivity());
        adapter.setContainer(this);
    }

    public void setDragListener(PullDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Inflates with the application context and no parent, then wires the recycler view, card
     * factory, adapter, layout manager and item-touch listener.
     */
    protected void initViews() {
        rootView = (ViewGroup) LayoutInflater.from(getContext().getApplicationContext()).inflate(getLayoutResId(), null);
        mRecyclerView = (XRecyclerView) rootView.findViewById(CardStoreResources.Ids.recyclerview);
        topDividerView = rootView.findViewById(CardStoreResources.Ids.top_divider);
        cardFactorySnap = PluginableCardFactorySnap.generateSnap("cardstore_card_factory_plugin");
        // Sets the plugin flag that initRequestor later reads to decide whether to send the plugin
        // version.
        setUseCardStorePlugin(cardFactorySnap.hasPluginCardFacory());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLoadMoreEnabled(true);
        initAdapter();
        adapter.setCardFactory(cardFactorySnap);
        // The item touch listener is added at most once per created view, even if initViews runs
        // again.
        if (touchListener == null) {
            touchListener = new ItemClickTouchListener(getActivity(), mRecyclerView, adapter);
            mRecyclerView.addOnItemTouchListener(touchListener);
        }

        initLayoutManager();
        // The adapter is handed to the recycler view only after the layout manager and decorations
        // are in place.
        mRecyclerView.setXAdapter(adapter);
    }

    /**
     * A single listener drives the top divider, the over-border broadcast, the saved scroll
     * position for theme changes and the once-only statistic stop.
     */
    protected void initScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    int firstItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (topDividerView != null) {
                        // For example, with the first visible item at index 1 the divider stays
                        // hidden even when scrolled; from index 2 on it shows as long as
                        // scrollOffset is positive.
                        if ((firstItem >= 2) && (scrollOffset > 0)) {
                            topDividerView.setVisibility(View.VISIBLE);
                        } else {
                            topDividerView.setVisibility(View.INVISIBLE);
                        }
                    }

                    if (listInfo.mOverPageScroll) {
                        // The index compared against firstPageSize is two less than the first
                        // visible position; with firstPageSize 10, a first visible position of 12
                        // gives 10, which counts as over the page.
                        int lastItem = firstItem - 2;
                        // Only a change of side flips overBorder and sends the action, so it fires
                        // once per crossing rather than on every scroll step.
                        if (overBorder != isOverPage(lastItem)) {
                            overBorder = !overBorder;
                            Bundle params = new Bundle();
                            params.putBoolean("is_over_border", overBorder);
                            EventManager.getInstance(getContext())
                                    .sendActionWithExtras("com.baidu.appsearch.recommend.pageoverborder", params);
                        }
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The saved first position and offset are restored after a theme change.
                    RecyclerView.LayoutManager layoutManager = CommonListContainer.this.layoutManager;
                    // An empty list has no child, so the saved position is left as it was.
                    View firstView = layoutManager.getChildAt(0);
                    if (firstView != null) {
                        savedFirstOffset = firstView.getTop();
                        savedFirstPosition = layoutManager.getPosition(firstView);
                    }
                }
                // The statistic is stopped on the first drag only; later drags see
                // statisticStopped already true.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING ) {
                    if (!statisticStopped) {
                        statisticStopped = true;
                        CoreInterface.getFactory().getUEStatisticProcesser().stopCurrentPageStatistic(pageStatisticKey);
                    }
                }

            }
        });
    }

    /**
     * Both start at 0, so a theme change before any idle scroll returns to position 0 with no
     * offset.
     */
    private int savedFirstPosition, savedFirstOffset;

    /**
     * Runs again on every theme change, which replaces the manager and therefore needs the
     * decorations refreshed too.
     */
    protected void initLayoutManager() {
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setInitialPrefetchItemCount(4);
        mRecyclerView.setLayoutManager(layoutManager);
        refreshItemDecorations();
    }

    /**
     * Removing the previous decoration before adding its replacement keeps repeated calls from
     * stacking dividers.
     */
    private void refreshItemDecorations() {
        if (firstItemDecoration != null) {
            mRecyclerView.removeItemDecoration(firstItemDecoration);
        }
        firstItemDecoration = createFirstDivider();
        if (firstItemDecoration != null) {
            mRecyclerView.addItemDecoration(firstItemDecoration);
        }

        if (lastItemDecoration != null) {
            mRecyclerView.removeItemDecoration(lastItemDecoration);
        }
        lastItemDecoration = createLastDivider();
        if (lastItemDecoration != null) {
            mRecyclerView.addItemDecoration(lastItemDecoration);
        }
    }

    /**
     * Overridable; the layout must contain the recyclerview id inside a ViewGroup parent, since
     * the loading overlay is added to that parent, while the top divider may be absent.
     */
    protected int getLayoutResId() {
        return CardStoreResources.Layout2.common_list_container_layout;
    }

    @Override
    public void onInitData() {
        if (listInfo.mDefaultDatas != null && listInfo.mDefaultDatas.size() > 0 && adapter.getData().size() == 0) {
            adapter.appendAll(listInfo.mDefaultDatas);
            dataLoaded = true;
            // Posting the statistic to the recycler view records it after the pending layout pass
            // rather than immediately.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(CommonListContainer.this
                            .getPageStatisticKey(), "page_default", SystemClock.elapsedRealtime());
                }

            });
        }
        // A zero divider value keeps the inherited card padding.
        if (listInfo.mDivider != 0) {
            mCardPadding = listInfo.mDivider;
        }
        if (!dataLoaded) {
            loadData(1);
        }
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(pageStatisticKey,
                "page_get_focus", SystemClock.elapsedRealtime());
        if (mRecyclerView != null) {
            mRecyclerView.onGetFocus();
        }
        // A tag is marked focused here only if some earlier success or caller already put it in
        // the map.
        if (!TextUtils.isEmpty(pageTag) && pageFocusMap.containsKey(pageTag)) {
            pageFocusMap.put(pageTag, true);
        }
        lastFocusTime = System.currentTimeMillis();
        EventManager.getInstance(getContext()).register("com.baidu.appsearch.list.scroll", this);
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(pageStatisticKey,
                "page_destroy_view", SystemClock.elapsedRealtime());
        if (mRecyclerView != null) {
            mRecyclerView.onLostFocus();
        }
        if (!TextUtils.isEmpty(pageTag) && pageFocusMap.containsKey(pageTag)
                && pageFocusMap.get(pageTag) == true && lastFocusTime != 0) {
            // Marking the tag unfocused first means a second onLostFocus without a new focus
            // reports nothing.
            pageFocusMap.put(pageTag, false);
            long duration = System.currentTimeMillis() - lastFocusTime;
            if (duration != 0) {
                statisticParams.put("f", pageTag);
                statisticParams.put("duration", String.valueOf(duration));
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueJsonUEStatisticCache("0113136", statisticParams);
            }
        }
        EventManager.getInstance(getContext()).unregister("com.baidu.appsearch.list.scroll", this);
    }

    @Override
    public void onResume() {
        if (mRecyclerView == null) {
            return;
        }
        if (!resumed) {
            mRecyclerView.onResume();
            resumed = true;
        }
        // Re-sends this list's current over-border value so listeners match the page now shown.
        if (listInfo.mOverPageScroll) {
            Bundle params = new Bundle();
            params.putBoolean("is_over_border", overBorder);
            EventManager.getInstance(getContext())
                    .sendActionWithExtras("com.baidu.appsearch.recommend.pageoverborder", params);
        }
        // Reports vertical pulls at the top of the list to the drag listener
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dragListener == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        touchDownX = event.getX();
                        pullStartY = 0f;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move counts only when vertical travel from the down point exceeds 6
                        // pixels and is larger than horizontal travel.
                        if (Math.abs(event.getY() - touchDownY) > 6.0f && Math
                                .abs(event.getY() - touchDownY) > Math
                                .abs(event.getX() - touchDownX)) {
                            // The pull start is captured on the first counted move made while the
                            // list is at its top.
                            if (mRecyclerView.isRecyclerViewTop() && pullStartY == 0f) {
                                pullStartY = event.getY();
                            }
                            if (mRecyclerView.isRecyclerViewTop() && event.getY() >= touchDownY) {
                                float offset = event.getY() - pullStartY;
                                // For example, a pull starting at y 110 and now at y 160 reports
                                // offset 50; a negative difference is reported as 0.
                                dragListener.onPullDrag(true, offset > 0 ? event.getY() - pullStartY : 0);
                            } else {
                                // Moving away from the top, or above the down point, tells the
                                // listener the pull is not active.
                                dragListener.onPullDrag(false, 0);
                            }
                        }
                        break;

                    default:
                        break;
                }
                // Returning false leaves the event for the recycler view, so normal scrolling
                // still happens.
                return false;
            }
        });

    }

    @Override
    public void onPause() {
        if (mRecyclerView != null) {
            mRecyclerView.onPause();
        }
        resumed = false;
    }

    @Override
    public void onStop() {
        resumed = false;
        if (mRecyclerView != null) {
            mRecyclerView.onStop();
        }
    }

    @Override
    public void onViewPagerDragVisible(boolean visible) {
        super.onViewPagerDragVisible(visible);
        if (mRecyclerView == null) {
            return;
        }

        if (visible) {
            if (!resumed) {
                mRecyclerView.onResume();
                resumed = true;
            }
        } else {
            mRecyclerView.onPause();
            resumed = false;
        }
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        dataListeners.clear();
        if (mRecyclerView != null) {
            mRecyclerView.onDetached();
            mRecyclerView.removeOnItemTouchListener(touchListener);
            touchListener = null;
            if (mActiveManager != null) {
                mRecyclerView.removeOnScrollListener(mActiveManager.getScrollChangeListener());
                mActiveManager = null;
            }
            mRecyclerView.setOnLoadMoreListener(null);
            mRecyclerView.setOnPullToRefreshListener(null);
        }

        loadingView.setRetryable(null);
        loadMoreView.setOnRetryListener(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved when the views were never created.
        if (adapter == null || loadingView == null) {
            return;
        }
        ArrayList datas = new ArrayList<>();
        // The adapter's list is wrapped as the only element of the outer list, which restoreState
        // unwraps.
        datas.add(adapter.getData());
        outState.putParcelableArrayList("list_container_data", datas);
        outState.putInt("list_container_page", pageIndex);
        outState.putBoolean("has_next_page", hasNextPage);
        outState.putInt("load_more_state", loadMoreView.getState());
        outState.putInt("loading_state", loadingView.getState());
        outState.putBoolean("container_data_state", dataLoaded);
        outState.putBoolean("over_border", overBorder);
        outState.putInt("cur_page", currentPage);
        outState.putInt("first_page_size", firstPageSize);
    }

    /**
     * A call made while another request runs is dropped, so a refresh during a load more, or the
     * reverse, does not start.
     */
    protected void loadData(final int type) {
        if (requestor.isRequesting()) {
            return;
        }
        if (!TextUtils.isEmpty(pageTag)) {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                    "901001", pageTag, String.valueOf(type));
        }
        prepareRequest(type);
        requestor.request(new AbstractRequestor.OnRequestListener() {

            @Override
            public void onSuccess(AbstractRequestor requestorResult) {
                // Set before the destroyed check, so a response arriving after destruction still
                // marks data as loaded.
                dataLoaded = true;
                hasNextPage = requestor.isHasNextPage();
                if (!TextUtils.isEmpty(requestor.mPageTag)) {
                    // For example, requestor tag "T" and source "F" give "T$F", which is also
                    // registered as focused.
                    pageTag = requestor.mPageTag + "$" + listInfo.mFrom;
                    pageFocusMap.put(pageTag, true);
                    if (adapter != null) {
                        adapter.mPageUnionKey = pageTag;
                    }
                }
                if (adapter != null) {
                    adapter.mRequestUnionKey = requestor.mRequestTag;
                }
                // After onDestroyView the tags are still updated but the items are discarded.
                if (!destroyed) {
                    ArrayList<CommonItemInfo> dataList = (ArrayList) ((CardListRequestor) requestorResult)
                            .getDataList();

                    // An empty result skips filtering and grouping and goes straight to delivery.
                    if (dataList.isEmpty()) {
                        notifyDataLoaded(requestorResult, dataList, type);
                        return;
                    }
                    // The two filter types both remove installed items, differing only in the flag
                    // passed.
                    if (listInfo.mFilterType == ListInfo.FILTER_TYPE_FILTER_ALL) {
                        AppInfoUtils.removeInstalledItems(getContext(), dataList, false);
                    } else if (listInfo.mFilterType == ListInfo.FILTER_TYPE_NO_UPDATE) {
                        AppInfoUtils.removeInstalledItems(getContext(), dataList, true);
                    }
                    // Grouping runs on the same list instance that is then delivered.
                    CommonListDataProcessor.handleGroupData(dataList);
                    notifyDataLoaded(requestorResult, dataList, type);
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestorResult, int errorNo) {
                // A failure also counts as loaded, so onInitData will not retry by itself; retry
                // comes from the overlay or footer.
                dataLoaded = true;
                if (!destroyed) {
                    onRequestFailed(requestorResult, errorNo, type);
                }
            }
        });
    }

    /**
     * Posted to the main looper; the refresh indicator is cleared before the type-specific error
     * handling and listener callbacks.
     */
    protected void onRequestFailed(final AbstractRequestor requestorResult, final int errorNo,
                                   final int type) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                mRecyclerView.setRefreshing(false);
                handleError(type, requestorResult, errorNo);
                for (int i = 0; i < dataListeners.size(); i++) {
                    dataListeners.get(i).onRequestFailed();
                }
            }

        });
    }

    /**
     * currentPage is read before handleResult's posted increment; after a first load leaves
     * pageIndex at 0, the next delivered response sets currentPage 0 and its size becomes
     * firstPageSize.
     */
    protected void notifyDataLoaded(final AbstractRequestor requestorResult,
                                    final ArrayList<CommonItemInfo> list, final int type) {
        currentPage = getCurrentPage();
        if (currentPage == 0) {
            firstPageSize = list.size();
        }
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                handleResult(type, list, requestorResult);
                for (int i = 0; i < dataListeners.size(); i++) {
                    dataListeners.get(i).onDataLoaded(list, requestorResult);
                }
            }

        });
    }

    /**
     * Overridable so subclasses can supply another requestor; it receives the list info's data
     * URL.
     */
    protected CardListRequestor createRequestor(Context context) {
        return new CardListRequestor(context, listInfo.mDataUrl);
    }

    /**
     * Callbacks are asked to arrive off the main thread, which is why results and failures are
     * posted through mainHandler; the client cache is set to 0.
     */
    protected void initRequestor(Context context) {
        requestor = createRequestor(context);
        requestor.setRequestParamFromPage(listInfo.mFrom);
        requestor.setUseMainThreadCallback(false);
        requestor.setParseEnabled(true);
        requestor.setCardFactory(cardFactorySnap);
        requestor.setRequestClientCache(0);
        if (mIsUseCardStorePlugin) {
            requestor.setVersion(cardFactorySnap.getCardPluginVersion());
        }
    }

    /**
     * The overlay fills the recycler view's parent using RelativeLayout parameters, and its retry
     * starts a first-page load.
     */
    protected void initLoadingView(Context context) {
        loadingView = createLoadingView(context.getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) mRecyclerView.getParent()).addView((View) loadingView, lp);
        loadingView.setRetryable(new Retryable() {

            @Override
            public void retry() {
                reloadFirstPage();
            }
        });
    }

    /**
     * The footer is always created, since loadMore and restoreState use it, but it is attached and
     * wired only when the footer is meant to be visible.
     */
    protected void initLoadMoreView(Context context) {
        loadMoreView = createLoadMoreView(context);
        if (!listInfo.mIsFooterViewVisible) {
            return;
        }
        loadMoreView.setOnRetryListener(new OnRetryListener() {

            @Override
            public void onRetry() {
                loadMore();
            }
        });
        mRecyclerView.setLoadMoreFooterView((View) loadMoreView);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load-more triggers are ignored while a request is in flight; loadData repeats
                // the same check.
                if (requestor == null || !requestor.isRequesting()) {
                    loadMore();
                }
            }
        });
    }

    /**
     * With pull-to-refresh disabled, refreshHeaderView stays null and no header is installed.
     */
    protected void initPullToRefresh(Context context) {
        if (!listInfo.mPullToRefreshEnable) {
            return;
        }
        refreshHeaderView = createRefreshHeader(context.getApplicationContext());
        mRecyclerView.setPullToRefreshEnabled(true);
        mRecyclerView.setRefreshHeaderView((View) refreshHeaderView);
        mRecyclerView.setOnPullToRefreshListener(new OnPullToRefreshListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    /**
     * getLoadingWidget casts the result back to DefaultLoadingAndFailWidget, so an override
     * returning another type breaks that method.
     */
    @NonNull
    protected LoadingTrigger createLoadingView(Context context) {
        DefaultLoadingAndFailWidget loadingWidget = new DefaultLoadingAndFailWidget(context);
        ContainerLoadingWidget loadingViewWidget = new ContainerLoadingWidget(loadingWidget, CardStoreResources
                .Layout2.search_app_occupied_layout);
        loadingWidget.setLoadingViewWidget(loadingViewWidget);
        return loadingWidget;
    }

    public DefaultLoadingAndFailWidget getLoadingWidget() {
        return (DefaultLoadingAndFailWidget) loadingView;
    }

    @NonNull
    protected LoadMoreFooter createLoadMoreView(Context context) {
        return new LoadMoreFooterView(context.getApplicationContext());
    }

    /**
     * Returns null when the flag is off or listInfo is not set yet, and refreshItemDecorations
     * then adds nothing.
     */
    protected RecyclerView.ItemDecoration createFirstDivider() {
        if (listInfo != null && listInfo.mHasFirstPositionDivider) {
            return new BottomDividerDecoration(CardStoreModule.getAppContext(), DividerStyle.F6F7F9_15DP);
        }
        return null;
    }

    protected RecyclerView.ItemDecoration createLastDivider() {
        if (listInfo != null && listInfo.mHasLastPositionDivider) {
            return new TopDividerDecoration(CardStoreModule.getAppContext(), DividerStyle.F1F1F1_5DP);
        }
        return null;
    }

    @NonNull
    protected PullToRefreshTrigger createRefreshHeader(Context context) {
        ClassicRefreshHeaderView view = new ClassicRefreshHeaderView(context.getApplicationContext());
        view.setActivity(getActivity());
        return view;
    }

    protected void reloadFirstPage() {
        loadData(1);
    }

    private void refreshData() {
        loadData(2);
    }

    /**
     * Nothing happens when the footer reports it cannot retry; without a next page, a list of 3
     * items leaves the footer idle while 4 or more show the end.
     */
    protected void loadMore() {
        if (!loadMoreView.canRetry()) {
            return;
        }
        if (hasNextPage) {
            loadMoreView.setLoading();
            loadData(3);
        } else {
            if (adapter.getData().size() < 4) {
                loadMoreView.setIdle();
            } else {
                loadMoreView.setTheEnd();
            }
        }
    }

    // type: 1 first load, 2 pull to refresh, 3 load more
    protected void prepareRequest(int type) {
        // A first load resets pageIndex to -1 so page 0 is requested, and hides the list behind
        // the overlay; a refresh resets only when the list info asks for it, otherwise both
        // refresh and load more ask for pageIndex + 1.
        switch (type) {
            case 1:
                pageIndex = -1;
                mRecyclerView.setVisibility(View.INVISIBLE);
                loadingView.onRequest();
                requestor.setRequestParamPageIndex(pageIndex + 1);
                CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(pageStatisticKey,
                        "page_start_request", SystemClock.elapsedRealtime());
                break;
            case 2:
                if (listInfo.mPageResetWhenRefresh) {
                    pageIndex = -1;
                }
                requestor.setRequestParamPageIndex(pageIndex + 1);
                break;
            case 3:
                requestor.setRequestParamPageIndex(pageIndex + 1);
                break;

            default:
                break;
        }
    }

    /**
     * Runs on the main looper; pageIndex advances only for non-empty pages, except that a load
     * more with an empty list and a next page still advances it.
     */
    protected void handleResult(int type, final ArrayList<CommonItemInfo> list,
                                AbstractRequestor requestorResult) {
        mRecyclerView.setRefreshing(false);
        switch (type) {
            case 1:
                // An empty first page shows the empty state and leaves the list hidden.
                if (list.isEmpty()) {
                    loadingView.onEmpty();
                } else {
                    CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(pageStatisticKey,
                            "page_end_request", SystemClock.elapsedRealtime());
                    pageIndex++;
                    adapter.appendAll(list);
                    // For example, a first page of 2 items with more pages chains a load more at
                    // once, keeping the list hidden behind the overlay until it fills.
                    if ((adapter.getData().size() < 4) && hasNextPage) {
                        loadData(3);
                    } else {
                        // With fewer than 4 items and no next page the footer goes idle instead of
                        // showing the end.
                        if ((adapter.getData().size() < 4) && !hasNextPage) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            loadMoreView.setIdle();
                            loadingView.onSuccess();
                        } else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            if (hasNextPage) {
                                loadMoreView.setIdle();
                            } else {
                                loadMoreView.setTheEnd();
                            }
                            loadingView.onSuccess();
                        }
                    }
                }
                // Stamps the classic refresh header with the time of this successful first load.
                if (mRecyclerView.getPullToRefreshHeaderView() instanceof ClassicRefreshHeaderView) {
                    ((ClassicRefreshHeaderView) mRecyclerView.getPullToRefreshHeaderView())
                            .setRequrstorTime(
                                    System.currentTimeMillis());
                }

                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(CommonListContainer.this
                                .getPageStatisticKey(), "page_net", SystemClock.elapsedRealtime());
                    }
                });

                break;
            case 2:
                // An empty refresh result leaves the data and pageIndex unchanged.
                if (list.isEmpty()) {
                    break;
                }

                // Replacing all data happens when the one-shot flag or the list info asks for it;
                // otherwise the new items go through insertAll.
                if (resetOnRefresh || listInfo.mPageResetWhenRefresh) {
                    resetOnRefresh = false;
                    adapter.getData().clear();
                    adapter.appendAll(list);
                } else {
                    adapter.insertAll(list);
                }
                pageIndex++;
                refreshHeaderView.onComplete();
                break;
            case 3:
                // At the last page with nothing new, the list is revealed only if the overlay is
                // not already NONE, the adapter has items and the list is still hidden.
                if (list.isEmpty() && !hasNextPage) {
                    if (loadingView.getState() != LoadingTrigger.NONE) {
                        if (!Utility.ListUtil.isEmpty(adapter.getData())) {
                            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                loadingView.onSuccess();
                            }
                        }
                    }
                    loadMoreView.setTheEnd();
                    break;
                }
                pageIndex++;
                adapter.appendAll(list);

                // Loading chains while the page came back empty or the adapter holds under 4 items
                // and more pages exist; 2 items followed by an empty page with a next page
                // triggers another request.
                if ((list.isEmpty() || adapter.getData().size() < 4) && hasNextPage) {
                    loadData(3);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    if (hasNextPage) {
                        loadMoreView.setIdle();
                    } else {
                        // The end state is applied 300 ms later, posted through mainHandler.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreView.setTheEnd();
                            }
                        }, 300);
                    }
                    loadingView.onSuccess();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Each request type reports failure on its own widget: the overlay for a first load, the
     * header when present for a refresh, and the footer for a load more.
     */
    protected void handleError(int type, AbstractRequestor requestorResult, int errorNo) {
        switch (type) {
            case 1:
                CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(pageStatisticKey,
                        "page_end_request", SystemClock.elapsedRealtime());
                loadingView.onFailed(errorNo);
                break;
            case 2:
                if (refreshHeaderView != null) {
                    refreshHeaderView.onRefreshFailed();
                }
                break;
            case 3:
                loadMoreView.setError();
                break;

            default:
                break;
        }
    }

    /**
     * ArrayList allows the same listener to be added twice, in which case it is called twice per
     * event.
     */
    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    /**
     * Removes only the first matching entry, so a listener added twice needs two removals.
     */
    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    @Override
    public RecyclerView getCurrentRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onEvent(String eventName, Bundle extras) {
        if (eventName.equals("com.baidu.appsearch.list.scroll")) {
            ScrollEvent scrollEvent = new ScrollEvent(extras);
            handleScrollEvent(scrollEvent);
        }
    }

    /**
     * Returns -1 before any page is added; notifyDataLoaded reads it to set currentPage.
     */
    public int getCurrentPage() {
        return pageIndex;
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only the scroll-to-top event type is handled; others are ignored.
     */
    private void handleScrollEvent(ScrollEvent scrollEvent) {
        switch (scrollEvent.mType) {
            case ScrollEvent.SCROLL_TO_TOP:
                mRecyclerView.smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Returns the live static map shared by all instances, so callers can add tags that onGetFocus
     * and onLostFocus will then track.
     */
    public static HashMap<String, Boolean> getPageFocusMap() {
        return pageFocusMap;
    }

    /**
     * With firstPageSize 10, index 9 returns false and index 10 returns true.
     */
    private boolean isOverPage(int lastVisibleItem) {
        if (currentPage < 0) {
            return false;
        }
        return lastVisibleItem >= firstPageSize;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (getContext() == null) {
            return;
        }
        int themeAttr = Utility.ThemeAttrHelper.getAttrResId(getContext(), CardStoreResources.Attr.custom_attr_app_bg);
        rootView.setBackgroundColor(getContext().getResources().getColor(themeAttr));
        if (mRecyclerView != null) {
            mRecyclerView.setBackgroundColor(getContext().getResources().getColor(themeAttr));
            initLayoutManager();
            mRecyclerView.getRecycledViewPool().clear();
            adapter.refreshDivider();

            rebuildLoadingViews();
            adapter.notifyDataSetChanged();
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(savedFirstPosition, savedFirstOffset);
        }
    }

    /**
     * The old overlay is removed before a new one is added, so only one stays attached; the footer
     * is recreated and rewired as well.
     */
    protected void rebuildLoadingViews() {
        initLoadMoreView(getContext().getApplicationContext());
        ((ViewGroup) mRecyclerView.getParent()).removeView((View) loadingView);
        initLoadingView(getContext().getApplicationContext());
    }

    /**
     * Both callbacks run on the main looper after the container has updated its own views.
     */
    public interface DataListener {
        public void onRequestFailed();

        public void onDataLoaded(ArrayList<CommonItemInfo> list, AbstractRequestor requestorResult);
    }

    /**
     * startup is true with an offset of 0 or more while pulling down from the top, and false with
     * 0 otherwise.
     */
    public interface PullDragListener {
        public void onPullDrag(boolean startup, float offset);
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 3;
    }
}

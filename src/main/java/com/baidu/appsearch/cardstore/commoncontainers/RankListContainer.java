/*
 * Shows a ranking list inside a tab. It turns off its own paging, shows at most 22 items with a
 * fixed end footer, and reports pull refresh, reaching the end and touch movement to a
 * PageLoadCallback. That callback is set once through setLoadMoreListener or taken from the
 * TabListContainer found in setDependency. enableLastPage and enableNextPage decide whether pull
 * to refresh is installed and which footer text is shown, and both survive saved state. Focus
 * handling drops the page's focus record when the parent tab is hidden.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.views.loading.LoadMoreFooter;
import com.baidu.appsearch.cardstore.views.loading.RankLoadMoreFooterView;
import com.baidu.appsearch.cardstore.views.loading.RankRefreshHeaderView;
import com.baidu.appsearch.core.card.base.view.OnPullToRefreshListener;
import com.baidu.appsearch.core.card.base.view.PullToRefreshTrigger;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜页面container
 * <p>
 */

public class RankListContainer extends CommonListContainer {

    /**
     * The header tips are read when createRefreshHeader runs and the footer tip when
     * createFooterView runs, so set them before views are built or rebuilt.
     */
    private String headRefreshTip;
    private String headFreeTip;
    private String footerEndTip;
    private boolean enableLastPage = true;
    private boolean enableNextPage = true;
    private android.view.View footerView;
    private PageLoadCallback loadMoreListener;
    /**
     * -1 means not yet computed; refreshData sets it once to 1 or 0 and nothing shown here resets
     * it.
     */
    private int endState = -1;
    private boolean hasFocus;
    /**
     * The first TabListContainer among the root containers, or null if there is none.
     */
    private TabListContainer parentContainer;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        final View result = super.onCreateView(savedInstanceState);

        // Restores the paging flags written in onSaveInstanceState; both default to true.
        if (savedInstanceState != null) {
            enableNextPage = savedInstanceState.getBoolean("enable_next_page", true);
            enableLastPage = savedInstanceState.getBoolean("enable_last_page", true);
        }

        // The cast requires the base class to have built a DefaultLoadingAndFailWidget.
        DefaultLoadingAndFailWidget loadingWidget = (DefaultLoadingAndFailWidget) loadingView;
        loadingWidget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                int rawY = (int) ev.getRawY();
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Any move whose raw Y is not 0 reports onScrollSettled(true, true) when a
                        // callback is set; returning false leaves the touch unconsumed.
                        int dY = rawY - 0;
                        if (dY != 0 && loadMoreListener != null) {
                            loadMoreListener.onScrollSettled(true, true);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        return result;
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        if (mRecyclerView == null) {
            return;
        }
        // Turned-off paging directions have their listeners cleared, and the callback is told the
        // list is not at its end before data init.
        hasFocus = true;
        if (!enableLastPage) {
            mRecyclerView.setOnPullToRefreshListener(null);
        }
        if (!enableNextPage) {
            mRecyclerView.setOnLoadMoreListener(null);
        }

        if (loadMoreListener != null) {
            loadMoreListener.onReachEnd(false);
        }
        onInitData();
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // The end footer is added only after data has loaded and only if it is not already in the
        // footer container, which prevents duplicates.
        if (dataLoaded && mRecyclerView.getFooterContainer()
                .indexOfChild(footerView) < 0) {
            createFooterView();
            mRecyclerView.getFooterContainer().addView(footerView);
        }
    }

    @Override
    public void setDependency(List<Containerable> rootContainers) {
        super.setDependency(rootContainers);
        for (int i = 0; i < rootContainers.size(); i++) {
            Containerable containerable = rootContainers.get(i);
            if (containerable instanceof TabListContainer) {
                this.parentContainer = (TabListContainer) containerable;
                break;
            }
        }
    }

    @Override
    public void onLostFocus() {


        // The page focus record is removed when the parent tab is hidden or this page never gained
        // focus.
        if ((parentContainer != null && !parentContainer.visible) || !hasFocus) {
            // 父container不可见或当前未获得焦点时，移除焦点记录
            hasFocus = false;
            getPageFocusMap().remove(getPageTag());
        }
        super.onLostFocus();
    }

    private void refreshData() {
        // Computed only once, on the first scroll state change.
        if (endState != -1) {
            return;
        }

        int lastVisibleItem;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // A layout manager that is not linear gives -1, so endState is 0 unless the list is empty
        // (count - 1 is also -1, which gives 1).
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            lastVisibleItem = -1;
        }
        // 最后一项可见时为1，否则为0
        endState = (lastVisibleItem != mRecyclerView.getLayoutManager().getItemCount() - 1 ? 1 : 0) ^ 1;
    }


    /**
     * 设置到底提示
     *
     * @param footerEndTip 提示文案
     */
    public void setFooterEndTip(String footerEndTip) {
        this.footerEndTip = footerEndTip;
    }

    /**
     * 设置下拉刷新提示tip
     *
     * @param headRefreshTip 提示文案
     */
    public void setHeadRefreshTip(String headRefreshTip) {
        this.headRefreshTip = headRefreshTip;
    }

    /**
     * 设置free提示tip
     *
     * @param headFreeTip 提示文案
     */
    public void setHeadFreeTip(String headFreeTip) {
        this.headFreeTip = headFreeTip;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                refreshData();
                // After every scroll state change, a list whose end was visible at the first check
                // reports onReachEnd(true).
                if (loadMoreListener != null && endState == 1) {
                    loadMoreListener.onReachEnd(true);
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem;
                    RecyclerView.LayoutManager layoutManager =
                            recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).
                                findLastVisibleItemPosition();
                    } else {
                        lastVisibleItem = -1;
                    }

                    int endOffset;
                    // When the end was not visible at first, the footer offset is left out of the
                    // count; with 22 items and an offset of 1, the end is reported only when
                    // position 20 is the last visible.
                    if (endState == 0) {
                        endOffset = mRecyclerView.getRecyclerViewFooterPositionOffset();
                    } else {
                        endOffset = 0;
                    }

                    // The callback is taken lazily from the parent the first time it is needed.
                    if (loadMoreListener == null && parentContainer != null) {
                        loadMoreListener = parentContainer.getPageCallback();
                    }
                    if (loadMoreListener != null) {
                        loadMoreListener.onReachEnd(lastVisibleItem
                                == recyclerView.getLayoutManager().getItemCount()
                                - endOffset - 1);
                    }
                    // Once scrolling stops, the enclosing ViewPager is told to stop intercepting
                    // touches.
                    if (parentContainer != null && parentContainer.getParentContainer() != null
                            && parentContainer.getParentContainer().getParentViewPager() != null) {
                        parentContainer.getParentContainer().getParentViewPager().setInterceptTouchEvent(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

        });
    }

    private void createFooterView() {
        footerView = LayoutInflater.from(getContext().getApplicationContext()).inflate(
                CardStoreResources.Layout.rank_load_more_footer_the_end_view, null);
        TextView textView = (TextView) footerView.findViewById(CardStoreResources.Id.tip_msg);

        // Without a next page the footer shows a two-space blank text instead of the end tip.
        if (enableNextPage) {
            textView.setText(footerEndTip);
        } else {
            textView.setText("  ");
        }
    }

    @Override
    protected void initScrollListener() {
        //do nothing
    }

    /**
     * 获取当前的分页回调
     *
     * @return 分页回调
     */
    public PageLoadCallback getLoadMoreListener() {
        return loadMoreListener;
    }

    @Override
    protected void initPullToRefresh(Context context) {
        // With the previous page turned off, no refresh header or pull listener is installed.
        if (!enableLastPage) {
            return;
        }

        refreshHeaderView = createRefreshHeader(context);

        mRecyclerView.setPullToRefreshEnabled(true);
        mRecyclerView.setRefreshHeaderView((View) refreshHeaderView);
        mRecyclerView.setOnPullToRefreshListener(new OnPullToRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull does not reload data; it redraws, stops the spinner, jumps to the top and
                // hands the refresh to the callback.
                adapter.notifyDataSetChanged();
                mRecyclerView.setRefreshing(false);
                mRecyclerView.scrollToPosition(0);

                if (loadMoreListener == null && parentContainer != null) {
                    loadMoreListener = parentContainer.getPageCallback();
                }
                if (loadMoreListener != null) {
                    loadMoreListener.onPullRefresh();
                }
                if (parentContainer != null &&
                        parentContainer.getParentContainer() != null
                        && parentContainer.getParentContainer().getParentViewPager() != null) {
                    parentContainer.getParentContainer().getParentViewPager().setInterceptTouchEvent(false);
                }
            }
        });
    }

    @Override
    protected void initLoadMoreView(Context context) {
        loadMoreView = createLoadMoreView(context);
        if (listInfo.mIsFooterViewVisible && enableNextPage) {
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        outBundle.putBoolean("enable_next_page", enableNextPage);
        outBundle.putBoolean("enable_last_page", enableLastPage);
    }

    @NonNull
    @Override
    protected PullToRefreshTrigger createRefreshHeader(Context context) {
        RankRefreshHeaderView rankRefreshHeaderView =
                new RankRefreshHeaderView(context.getApplicationContext());
        rankRefreshHeaderView.setTipMsgHeadFree(headFreeTip);
        rankRefreshHeaderView.setTipMsgHeadRefresh(headRefreshTip);
        return rankRefreshHeaderView;
    }

    @NonNull
    @Override
    protected LoadMoreFooter createLoadMoreView(Context context) {
        return new RankLoadMoreFooterView(context.getApplicationContext());
    }

    @Override
    protected void handleError(int type, AbstractRequestor requestor, int error) {
        super.handleError(type, requestor, error);
    }

    @Override
    protected void handleResult(int type, ArrayList<CommonItemInfo> data, AbstractRequestor requestor) {
        // Results over 22 items are cut to the first 21, since subList's end is exclusive; 30
        // items give 21, while exactly 22 pass through whole.
        if (data.size() > 22) {
            ArrayList<CommonItemInfo> requestData = new ArrayList<>(22);
            requestData.addAll(data.subList(0, 21));
            super.handleResult(type, requestData, requestor);
        } else {
            super.handleResult(type, data, requestor);
        }
        // The footer is re-added if missing, and hasNextPage is forced false so the base class
        // never pages further.
        if (mRecyclerView.getFooterContainer().indexOfChild(footerView) < 0) {
            createFooterView();
            mRecyclerView.getFooterContainer().addView(footerView);
        }
        hasNextPage = false;

        EventManager.getInstance(getContext()).sendAction("com.baidu.appsearch.rank.show");
    }

    public void setEnableLastPage(boolean enableLastPage) {
        this.enableLastPage = enableLastPage;
    }

    public void setEnableNextPage(boolean enableNextPage) {
        this.enableNextPage = enableNextPage;
    }

    public void setLoadMoreListener(PageLoadCallback loadMoreListener) {
        // Only the first callback is kept; later calls are ignored while one is set.
        if (this.loadMoreListener == null) {
            this.loadMoreListener = loadMoreListener;
        }
    }

    @Override
    protected void rebuildLoadingViews() {
        super.rebuildLoadingViews();
        // The footer is rebuilt at its old index so its text matches the current flags; if it was
        // not attached, the index is -1 and addView appends it.
        int footerIndex = mRecyclerView.getFooterContainer().indexOfChild(footerView);
        mRecyclerView.getFooterContainer().removeView(footerView);
        createFooterView();
        mRecyclerView.getFooterContainer().addView(footerView, footerIndex);
        initPullToRefresh(getContext().getApplicationContext());
    }

    @Override
    protected RecyclerView.ItemDecoration createFirstDivider() {
        return null;
    }

    /**
     * Callbacks from this list: pull refresh from the refresh listener, reach-end from scroll
     * state changes and focus, and scroll-settled from moves on the loading widget.
     */
    public interface PageLoadCallback {
        void onPullRefresh();

        void onReachEnd(boolean reachEnd);

        void onScrollSettled(boolean isScrollToEnd, boolean isDragMode);
    }
}

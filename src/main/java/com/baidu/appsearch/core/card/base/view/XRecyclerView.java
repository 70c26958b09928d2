package com.baidu.appsearch.core.card.base.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 卡片列表使用的RecyclerView：用HeaderFooterAdapter包装数据Adapter，支持下拉刷新、上拉加载更多，
 * 并把页面的生命周期分发给可见的卡片
 */
@Keep
public class XRecyclerView extends RecyclerView {

    /**
     * DEFAULT is idle, SWIPING lasts while a pull is under way, and REFRESHING lasts until
     * setRefreshing(false).
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING = 1;
    private static final int STATUS_REFRESHING = 2;

    private RefreshHeaderLayout mHeaderLayout;
    private LinearLayout mTopSpacer;
    private LinearLayout mBottomSpacer;
    private LoadMoreFooterLayout mFooterLayout;

    private View mRefreshHeaderView;
    private HeaderFooterAdapter mWrapAdapter;

    private boolean mPullToRefreshEnabled;
    private boolean mLoadMoreEnabled;
    private OnPullToRefreshListener mOnPullToRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    private int mStatus = STATUS_DEFAULT;
    /**
     * -1 means no touch has been recorded; a MOVE that arrives without a DOWN takes its starting
     * point from the move itself.
     */
    private float mLastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderLayout = new RefreshHeaderLayout(context);
        // The header starts at height 0, so nothing shows until a refresh header is set.
        mHeaderLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mTopSpacer = new LinearLayout(context);
        mTopSpacer.setOrientation(LinearLayout.VERTICAL);
        mTopSpacer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mBottomSpacer = new LinearLayout(context);
        mBottomSpacer.setOrientation(LinearLayout.VERTICAL);
        mBottomSpacer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterLayout = new LoadMoreFooterLayout(context);
        mFooterLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(com.baidu.sumeru.sso.plus.ResourceIds.Dimen.recyclerview_load_more_footer_height)));
        addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // Load more is held back while refreshing, so the two never run at the same time.
                if (mLoadMoreEnabled && mOnLoadMoreListener != null && mStatus != STATUS_REFRESHING) {
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * In a horizontal list the header, spacers and footer fill the list's height, not its width, so
     * the first item is not pushed off screen.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // The null check covers calls made from the RecyclerView constructor, which run before
        // these fields are assigned.
        if (mHeaderLayout != null && layout instanceof android.support.v7.widget.LinearLayoutManager
                && ((android.support.v7.widget.LinearLayoutManager) layout).getOrientation() == HORIZONTAL) {
            mHeaderLayout.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
            mTopSpacer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mBottomSpacer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The footer's earlier height becomes its width, so the load-more size carries over to
            // the horizontal axis.
            mFooterLayout.setLayoutParams(new LayoutParams(mFooterLayout.getLayoutParams().height,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 设置数据Adapter，外面包一层HeaderFooterAdapter
     */
    public void setXAdapter(RecyclerView.Adapter adapter) {
        // Each call builds a new wrapper around the same header, spacer and footer views.
        mWrapAdapter = new HeaderFooterAdapter(adapter, mHeaderLayout, mTopSpacer, mBottomSpacer,
                mFooterLayout);
        setAdapter(mWrapAdapter);
    }

    public RecyclerView.Adapter getXAdapter() {
        // Returns the unwrapped data adapter, or null before setXAdapter has been called.
        return mWrapAdapter == null ? null : mWrapAdapter.getInnerAdapter();
    }

    /**
     * 数据项在整个列表中的偏移：刷新头部和顶部占位
     */
    public int getRecyclerViewPositionOffset() {
        // Fixed at 2 because the refresh header and top spacer always take positions 0 and 1, e.g.
        // data item 0 is at adapter position 2.
        return 2;
    }

    /**
     * 数据项之后的位置数：底部占位和加载更多
     */
    public int getRecyclerViewFooterPositionOffset() {
        // Fixed at 2 for the bottom spacer and the load-more footer; with 5 data items, the last
        // two positions are 7 and 8.
        return 2;
    }

    /**
     * 列表顶部（数据项之前）的容器
     */
    public LinearLayout getHeaderContainer() {
        return mTopSpacer;
    }

    /**
     * 列表底部（数据项之后、加载更多之前）的容器
     */
    public LinearLayout getFooterContainer() {
        return mBottomSpacer;
    }

    public void addHeaderView(View view) {
        mTopSpacer.addView(view);
    }

    public void addFooterView(View view) {
        mBottomSpacer.addView(view);
    }

    public void removeLoadMoreFooterView() {
        mFooterLayout.removeAllViews();
    }

    /**
     * 自动进入刷新状态，并通知刷新监听
     */
    public void setAutoRefreshing() {
        setRefreshing(true);
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        // Disabling hides the footer with GONE, and the scroll listener checks the same flag, so
        // no load is requested.
        mFooterLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        mOnPullToRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * 设置下拉刷新的头部，需实现PullToRefreshTrigger
     */
    public void setRefreshHeaderView(View headerView) {
        mHeaderLayout.removeAllViews();
        mRefreshHeaderView = headerView;
        if (headerView != null) {
            mHeaderLayout.addView(headerView);
            // A header that is not a PullToRefreshTrigger gets height 0, stays hidden, and
            // disables pulling.
            setHeaderHeight(getTrigger() == null ? 0 : getTrigger().getDefaultStatusHeight());
        }
    }

    public View getPullToRefreshHeaderView() {
        return mRefreshHeaderView;
    }

    public void setLoadMoreFooterView(View footerView) {
        mFooterLayout.removeAllViews();
        if (footerView != null) {
            mFooterLayout.addView(footerView);
        }
    }

    /**
     * 进入或结束刷新状态
     */
    public void setRefreshing(boolean refreshing) {
        PullToRefreshTrigger trigger = getTrigger();
        if (refreshing) {
            // Starting again while already refreshing, or with no trigger, does nothing, so
            // listeners are never called twice.
            if (mStatus == STATUS_REFRESHING || trigger == null) {
                return;
            }
            mStatus = STATUS_REFRESHING;
            // The header is resized before the callbacks, so they run with the refreshing layout
            // in place.
            setHeaderHeight(trigger.getRefreshingStatusHeight());
            trigger.onRefresh();
            if (mOnPullToRefreshListener != null) {
                mOnPullToRefreshListener.onRefresh();
            }
        } else if (mStatus != STATUS_DEFAULT) {
            mStatus = STATUS_DEFAULT;
            if (trigger != null) {
                trigger.onComplete();
                setHeaderHeight(trigger.getDefaultStatusHeight());
                trigger.onReset();
            }
        }
    }

    /**
     * 列表是否已在顶部
     */
    public boolean isRecyclerViewTop() {
        // True when the content cannot scroll further up; pulling starts only in this case.
        return !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        PullToRefreshTrigger trigger = getTrigger();
        // Touches pass straight through while refreshing, so the header keeps its refreshing
        // height.
        if (!mPullToRefreshEnabled || trigger == null || mStatus == STATUS_REFRESHING) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = e.getRawY();
                }
                // Half the finger movement, e.g. a 40px drag grows the header by 20px. Raw screen
                // Y is used because the content moves as the header grows.
                int delta = (int) ((e.getRawY() - mLastY) / 2);
                mLastY = e.getRawY();
                int defaultHeight = trigger.getDefaultStatusHeight();
                int current = mHeaderLayout.getLayoutParams().height;
                // Handles a pull down at the top, or a push back up while the header is still
                // taller than its default.
                if (isRecyclerViewTop() && (delta > 0 || current > defaultHeight)) {
                    if (mStatus == STATUS_DEFAULT) {
                        mStatus = STATUS_SWIPING;
                        trigger.onStart(false, trigger.getRefreshingStatusHeight(), current);
                    }
                    // Clamped so the header never shrinks below its default height.
                    int height = Math.max(defaultHeight, current + delta);
                    setHeaderHeight(height);
                    trigger.onMove(delta < 0, false, height, height - defaultHeight);
                    // Consuming the event stops the list from scrolling while the header is
                    // resized.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // Only a release that ends a swipe decides whether to refresh.
                if (mStatus == STATUS_SWIPING) {
                    trigger.onRelease();
                    // The trigger decides from the released header height whether the pull reached
                    // the refresh point.
                    if (trigger.switchReleaseToRefresh(mHeaderLayout.getLayoutParams().height)) {
                        // Set to DEFAULT first; setRefreshing then moves the status to REFRESHING
                        // and notifies the listeners.
                        mStatus = STATUS_DEFAULT;
                        setRefreshing(true);
                    } else {
                        mStatus = STATUS_DEFAULT;
                        setHeaderHeight(trigger.getDefaultStatusHeight());
                        trigger.onReset();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    public void onResume() {
        // Only attached children receive the call; recycled off-screen holders get nothing, and
        // nothing is sent before setXAdapter.
        for (ViewHolder holder : getChildHolders()) {
            mWrapAdapter.dispatchResume(holder);
        }
    }

    public void onPause() {
        for (ViewHolder holder : getChildHolders()) {
            mWrapAdapter.dispatchPause(holder);
        }
    }

    public void onStop() {
        for (ViewHolder holder : getChildHolders()) {
            mWrapAdapter.dispatchStop(holder);
        }
    }

    public void onDetached() {
        for (ViewHolder holder : getChildHolders()) {
            mWrapAdapter.dispatchDetach(holder);
        }
    }

    public void onGetFocus() {
        for (ViewHolder holder : getChildHolders()) {
            mWrapAdapter.dispatchGetFocus(holder);
        }
    }

    public void onLostFocus() {
        for (ViewHolder holder : getChildHolders()) {
            mWrapAdapter.dispatchLostFocus(holder);
        }
    }

    private java.util.List<ViewHolder> getChildHolders() {
        // The holders are collected first, so a dispatch that changes the children does not
        // disturb the loop.
        java.util.List<ViewHolder> holders = new java.util.ArrayList<>();
        if (mWrapAdapter == null) {
            return holders;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder != null) {
                holders.add(holder);
            }
        }
        return holders;
    }

    private PullToRefreshTrigger getTrigger() {
        return mRefreshHeaderView instanceof PullToRefreshTrigger
                ? (PullToRefreshTrigger) mRefreshHeaderView : null;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderLayout.getLayoutParams();
        // The same params object is assigned again so that the new height triggers a layout pass.
        lp.height = height;
        mHeaderLayout.setLayoutParams(lp);
    }
}

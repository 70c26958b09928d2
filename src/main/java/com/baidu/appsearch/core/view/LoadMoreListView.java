/*
 * A list that pages in more items as the user scrolls near its end, and shows loading, retry and
 * end-of-list footers. An internal scroll listener notes when the last visible row is within
 * preLoadItemSize rows of the end. Once scrolling goes idle it calls loadMore, which flags the
 * load, refreshes the footer and asks the LoadMoreController for data. The caller answers with
 * setIsHasMore then updateFooterState, or with showFailState, whose retry button calls loadMore
 * again. While the list has no items, a full-height loading or failure widget takes the place of
 * the small footer.
 */
package com.baidu.appsearch.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.loading.LoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingAnimType;
import com.baidu.appsearch.resource.AppResource;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashSet;
import java.util.Set;

public class LoadMoreListView extends ASListView {

    /**
     * Installed by showLoadingState and showFailState when no adapter is set, so isEmpty can be
     * read and the full-height widget shown.
     */
    private static class EmptyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

    }

    /**
     * Asked for the next page by loadMore; while no controller is set, the footer shows nothing
     * and scrolling never starts a load.
     */
    public interface LoadMoreController {
        void onLoadMore();
    }

    private View customEmptyView;

    private LoadMoreController controller;

    /**
     * The number of back-to-back automatic retries made by AutoRetryRunnable. It is capped at 3
     * there and reset to 0 in every other case.
     */
    int retryCount;

    /**
     * hasMore, loadError and loadingMore together choose what updateFooterState shows: loadMore
     * sets loadingMore, showFailState sets loadError, and setIsHasMore clears both.
     */
    private boolean hasMore = false;

    private boolean loadError = false;

    private boolean loadingMore = false;

    /**
     * Holds the listener passed to setOnScrollListener; the internal scroll listener calls it
     * instead of it being installed on the list.
     */
    private OnScrollListener userScrollListener = null;

    /**
     * Example: with the default of 10 and 40 rows in all, a load is armed once the first visible
     * row plus the visible count reaches 30.
     */
    private int preLoadItemSize = 10; // 当到达listview倒数第x个item的时候，触发加载更多

    /**
     * Views added through the one-argument addHeaderView and addFooterView, whose heights
     * updateEmptyHeight sums.
     */
    private Set<View> headerViews = new HashSet<View>();

    private Set<View> footerViews = new HashSet<View>();

    /**
     * 列表内容不够的时候，loading和retry所在区域的最小高度
     */
    private int minEmptyLoadingHeight = 0;

    private ViewGroup lastItemContainer;

    private TextView lastItemText;

    /**
     * Shared params for the full-height widget; created with a height of 0, since
     * minEmptyLoadingHeight is still 0 when this initializer runs, and resized by
     * updateEmptyHeight.
     */
    private RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, minEmptyLoadingHeight);

    private int failCode = -3;

    /**
     * Attached to retryView in initFooter and passed to every setFailState call.
     */
    private OnClickListener retryListener = new RetryClickListener();

    private LoadingAndFailWidget loadingWidget;

    private View footerLoadingAndFail;

    private View normalLoading;

    private View footerView;

    private View retryView;

    /**
     * False hides the footer spinner and retry row and keeps scrolling from starting a load.
     */
    private boolean userFooterLoadingMore = true;

    private boolean footerVisible = true;

    private boolean autoLoadMore = true;

    private HashSet<OnScrollListener> scrollListeners = new HashSet<OnScrollListener>();

    private OnScrollListener secondOnScrollListener = null;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only a list with no selector gets the transparent one.
        if (getSelector() == null) {
            setSelector(AppResource.color.transparent);
        }
        // In the layout editor the footer is never built, and updateEmptyHeight checks the same
        // flag before touching it.
        if (isInEditMode()) {
            return;
        }
        initFooter();
        // No controller is set yet, so this hides the footer parts and returns without reading the
        // adapter.
        updateFooterState();
    }

    public void setController(LoadMoreController controller) {
        this.controller = controller;
        // Refreshes the footer at once; with hasMore still false, this shows the end-of-list row.
        updateFooterState();
    }

    public LoadMoreController getController() {
        return controller;
    }

    public LoadingAndFailWidget getLoadingWidget() {
        return loadingWidget;
    }

    /**
     * 设置当到达listview倒数第几个item的时候，触发加载更多
     * 
     */
    public void setPreLoadItemSize(int preLoadItemSize) {
        this.preLoadItemSize = preLoadItemSize;
    }

    public void loadMore() {
        if (controller == null) {
            return;
        }

        // loadingMore is set before the refresh so the footer shows the spinner rather than retry;
        // it also blocks further automatic loads until setIsHasMore or showFailState clears it.
        loadingMore = true;
        updateFooterState();
        controller.onLoadMore();

    }

    private void initFooter() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added as a non-selectable footer through the
        // three-argument addFooterView, so it is not recorded in footerViews.
        footerView = inflater.inflate(AppResource.layout.loadmore_listfooter, null, false);
        loadingWidget = (LoadingAndFailWidget) footerView.findViewById(AppResource.id.loading_fail_widget);
        footerLoadingAndFail = footerView.findViewById(AppResource.id.container_footer_loading_and_fail);
        normalLoading = footerView.findViewById(AppResource.id.normal_loading);
        retryView = footerView.findViewById(AppResource.id.normal_retry);
        retryView.setOnClickListener(retryListener);
        lastItemContainer = (ViewGroup) footerView.findViewById(AppResource.id.last_item);
        lastItemText = (TextView) footerView.findViewById(AppResource.id.footer_last_item);
        addFooterView(footerView, null, false);

        if (autoLoadMore) {
            // Installed on the superclass directly, because this class's setOnScrollListener only
            // stores the caller's listener.
            super.setOnScrollListener(new AutoLoadScrollListener());
        }

        // Layout uses this as the lower bound on the full-height widget's height.
        minEmptyLoadingHeight = getResources().getDimensionPixelSize(AppResource.dimen.listview_min_empty_loading_height);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The internal listener forwards to this one, so it stops receiving events when automatic
        // loading is turned off.
        userScrollListener = l;
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
        headerViews.add(v);
    }

    @Override
    public boolean removeHeaderView(View v) {
        boolean ret = super.removeHeaderView(v);
        // The view is dropped from the set only when the list actually removed it.
        if (ret) {
            headerViews.remove(v);
        }
        return ret;
    }

    @Override
    public void addFooterView(View v) {
        super.addFooterView(v);
        footerViews.add(v);
    }

    @Override
    public boolean removeFooterView(View view) {
        boolean ret = super.removeFooterView(view);
        if (ret) {
            footerViews.remove(view);
        }
        return ret;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Sizing runs before the superclass lays out children, so the new widget height is used in
        // this same pass.
        updateEmptyHeight();
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 当listview的header、footer等的高度总和小于listview高度的情况下，需要动态确定loadingwidget的高度
     */
    private void updateEmptyHeight() {
        if (isInEditMode()) {
            return;
        }
        // When the full-height widget is visible, it fills whatever height the headers and the
        // other footers leave.
        if (loadingWidget.getVisibility() == View.VISIBLE) {
            int measure_spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int headerHeight = 0;
            for (View headerView : headerViews) {
                int height = headerView.getHeight();
                // A view not yet laid out reports 0, so it is measured with an unbounded spec to
                // get its natural height.
                if (height == 0) {
                    if (headerView.getLayoutParams() != null || (!(headerView instanceof RelativeLayout))) {
                        // 没有LayoutParams的RelativeLayout不进行测量
                        headerView.measure(measure_spec, measure_spec);
                        height = headerView.getMeasuredHeight();
                    } else {
                        height = 0;
                    }
                }
                headerHeight += height;
            }
            int footerHeight = 0;
            for (View footerView : footerViews) {
                // The list's own footer holds the widget, so it is left out of the sum.
                if (footerView == LoadMoreListView.this.footerView) {
                    continue;
                }
                int height = footerView.getHeight();
                if (height == 0) {
                    if (footerView.getLayoutParams() != null || (!(footerView instanceof RelativeLayout))) {
                        // 没有LayoutParams的RelativeLayout不进行测量
                        footerView.measure(measure_spec, measure_spec);
                        height = footerView.getMeasuredHeight();
                    } else {
                        height = 0;
                    }
                }
                footerHeight += height;
            }
            int h = getHeight() - headerHeight - footerHeight;
            // Example: a 1000 px list with 300 px of headers and 100 px of other footers gives
            // 600; if the headers alone take 1000, the result is raised to minEmptyLoadingHeight.
            h = Math.max(h, minEmptyLoadingHeight);
            // Params and padding are applied only when the height changes, so a layout pass does
            // not keep requesting another.
            if (h != loadingLayoutParams.height) {
                loadingLayoutParams.height = h;
                loadingWidget.setLayoutParams(loadingLayoutParams);
                loadingWidget.setPadding(0, 0, 0, emptyLoadingAndRetryOffset);
            }
        } else {
            // loading footer
            int shownPartsHeight = 0;
            if (lastItemContainer.getVisibility() != View.VISIBLE) {
                shownPartsHeight = lastItemContainer.getHeight();
            }
            if (footerLoadingAndFail.getVisibility() == View.VISIBLE) {
                shownPartsHeight = Math.max(shownPartsHeight, footerLoadingAndFail.getHeight());
            }

            // When the footer is taller than the part heights found above, it is asked to lay out
            // again.
            if (shownPartsHeight != 0 && footerView.getHeight() > shownPartsHeight) {
                footerView.requestLayout();
            }
        }
    }

    public void setRetryListener(OnClickListener listener) {
        // Later setFailState calls use the new listener; retryView keeps the one attached in
        // initFooter.
        retryListener = listener;
    }

    public void updateFooterState() {
        // Starts from the footer parts hidden and the widget in state 0, then turns on only what
        // the flags call for.
        loadingWidget.setState(0);

        footerLoadingAndFail.setVisibility(View.GONE);
        lastItemContainer.setVisibility(View.GONE);
        // The adapter is read only when hasMore is true and must then be set; with no controller
        // this returns first, which lets the constructor call it before any adapter exists.
        if (controller == null) {
            // 表示不需要展现loading加载更多等UI元素 即隐藏掉增加的footerview
            return;
        } else {
            // 如果允许加载更多数据
            if (hasMore) {
                // An error is shown only when no load is running: an empty list gets the
                // full-height fail widget, otherwise the footer shows the retry row.
                if (!loadingMore && loadError) {
                    if (getAdapter().isEmpty()) {
                        // 如果列表为空，直接显示错误界面
                        loadingWidget.setFailState(failCode, retryListener);
                    } else {
                        // 如果列表不为空，则显示重试按钮
                        footerLoadingAndFail.setVisibility(View.VISIBLE);
                        retryView.setVisibility(View.VISIBLE);
                        normalLoading.setVisibility(View.GONE);
                    }
                } else {
                    // 如果正常加载，则显示正常的loading
                    if (getAdapter().isEmpty()) {
                        loadingWidget.setState(1);
                    } else {
                        footerLoadingAndFail.setVisibility(View.VISIBLE);
                        normalLoading.setVisibility(View.VISIBLE);
                        retryView.setVisibility(View.GONE);
                    }
                }
            } else {
                // No more pages remain, so the end-of-list row is shown.
                lastItemContainer.setVisibility(View.VISIBLE);
            }
        }
        // These two switches override whatever the branches above turned on.
        if (!userFooterLoadingMore) {
            footerLoadingAndFail.setVisibility(View.GONE);
        }
        if (!footerVisible) {
            lastItemContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the views and leaves the flags as they are, so a later updateFooterState
     * redraws from the flags.
     */
    public void showLoadingState() {
        lastItemContainer.setVisibility(View.GONE);
        if (getAdapter() == null) {
            // The placeholder adapter gives the list something to ask isEmpty of, so an empty list
            // gets the full-height widget.
            setAdapter(new EmptyAdapter());
        }
        if (getAdapter() != null && !getAdapter().isEmpty()) {
            loadingWidget.setState(0);
            footerLoadingAndFail.setVisibility(View.VISIBLE);
        } else {
            loadingWidget.setState(1);
            footerLoadingAndFail.setVisibility(View.GONE);
        }
    }

    public void showFailState() {
        // The load has ended in an error, so updateFooterState shows retry until a page arrives.
        loadingMore = false;
        loadError = true;
        lastItemContainer.setVisibility(View.GONE);
        if (getAdapter() == null) {
            setAdapter(new EmptyAdapter());
        }
        if (getAdapter() != null && !getAdapter().isEmpty()) {
            loadingWidget.setState(0);
            footerLoadingAndFail.setVisibility(View.VISIBLE);
        } else {
            loadingWidget.setFailState(failCode, retryListener);
            footerLoadingAndFail.setVisibility(View.GONE);
        }
    }

    public void setUserFooterLoadingMore(boolean isUserFooterLoadingMore) {
        userFooterLoadingMore = isUserFooterLoadingMore;
        // Also clears footerVisible whatever the argument, so the next updateFooterState hides the
        // end-of-list row until setFooterVisible turns it back on.
        footerVisible = false;
    }

    public void setFooterVisible(boolean isFooterVisible) {
        footerVisible = isFooterVisible;
        if (footerVisible) {
            lastItemContainer.setVisibility(View.VISIBLE);
        } else {
            lastItemContainer.setVisibility(View.GONE);
        }
        // The footer is laid out again to match the row shown or hidden above.
        footerView.requestLayout();
    }

    /**
     * 设置是否允许自动加载更多
     * 
     */
    public void setAutoLoadMore(boolean allow) {
        // An unchanged setting returns early, so the internal listener and its near-bottom flag
        // are not replaced.
        if (this.autoLoadMore == allow) {
            return;
        }

        this.autoLoadMore = allow;
        if (allow) {
            super.setOnScrollListener(new AutoLoadScrollListener());
        } else {
            // Removing the internal listener also cuts off the caller's scroll listeners, which
            // are reached only through it.
            super.setOnScrollListener(null);
        }
    }

    @Instrumented
    private final class AutoLoadScrollListener implements OnScrollListener {
        /**
         * Set by onScroll when the end is near, and cleared after the next idle state whether or
         * not a load started.
         */
        private boolean nearBottom;

        private int lastScrollState;

        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            XrayTraceInstrument.enterAbsListViewOnScrollStateChanged(this, view, scrollState);
            // Mirrors the latest state into the public scrollState field.
            LoadMoreListView.this.scrollState = scrollState;
            if (secondOnScrollListener != null) {
                // Listeners are called in this order: the second listener, the caller's listener,
                // then each listener in the set, which is locked while it is walked.
                secondOnScrollListener.onScrollStateChanged(view, scrollState);
            }
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
            synchronized (scrollListeners) {
                for (OnScrollListener listener : scrollListeners) {
                    listener.onScrollStateChanged(view, scrollState);
                }
            }

            lastScrollState = scrollState;
            // A load starts only when scrolling settles near the end, footer loading is allowed,
            // more pages remain and no load is running.
            if (nearBottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (userFooterLoadingMore) {
                    if (hasMore) {
                        if (!loadingMore) {
                            loadMore();
                        }
                    }
                }
                nearBottom = false;
            }
            XrayTraceInstrument.exitAbsListViewOnScrollStateChanged();
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                final int totalItemCount) {
            XrayTraceInstrument.enterAbsListViewOnScroll(this, view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
            if (secondOnScrollListener != null) {
                secondOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            synchronized (scrollListeners) {
                for (OnScrollListener listener : scrollListeners) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
            // Forwarding happens before this check, so listeners get events even when there is no
            // controller.
            if (controller == null) {
                // 既然controller都没有，就表示不需要加载更多的item
                XrayTraceInstrument.exitAbsListViewOnScroll();
                return;
            }

            // When there are fewer rows than preLoadItemSize, the right side is negative and the
            // load is always armed; for example, 5 rows give 5 - 10 = -5.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - preLoadItemSize) {
                nearBottom = true;
            }
            // Before Honeycomb, a fling that reaches the end is passed to onScrollStateChanged as
            // an idle state at once. That call also sets lastScrollState to idle, so this fires
            // once per fling.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && lastScrollState == OnScrollListener.SCROLL_STATE_FLING && nearBottom) {
                onScrollStateChanged(LoadMoreListView.this, OnScrollListener.SCROLL_STATE_IDLE);
            }
            XrayTraceInstrument.exitAbsListViewOnScroll();
        }
    }

    public void setSencondOnScrollListener(OnScrollListener l) {
        secondOnScrollListener = l;
    }

    public View getNormalLoading() {
        return normalLoading;
    }

    /**
     * Bottom padding for the full-height widget; updateEmptyHeight applies it only when the
     * widget's height changes.
     */
    private int emptyLoadingAndRetryOffset = 0;

    public void setEmptyLoadingAndRetryOffset(int offset) {
        emptyLoadingAndRetryOffset = offset;

    }

    @Instrumented
    private final class RetryClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            // Retrying goes through loadMore, so it does nothing without a controller; it then
            // records a UE statistic under a fixed key.
            loadMore();
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("013802");
            XrayTraceInstrument.exitViewOnClick();
        }
    }

    public ViewGroup getLastFooter() {
        return lastItemContainer;
    }

    /**
     * Stays -1 until the first scroll state arrives.
     */
    public int scrollState = -1;

    @SuppressLint("NewApi")
    public void setOverScrollEnable(boolean isEnable) {
        // Below Honeycomb the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!isEnable) {
                setOverScrollMode(OVER_SCROLL_NEVER);
            } else {
                setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
            }
        }
    }

    public void setIsHasMore(boolean isHasMore) {
        // A page has arrived, so the load in progress and any earlier error are over. This does not
        // refresh the footer. Call updateFooterState afterwards to show the change.
        hasMore = isHasMore;
        loadingMore = false;
        loadError = false;
    }

    /**
     * 设置加载动画类型
     * 
     * @param type
     */
    public void setLoadingAnimType(LoadingAnimType type) {
        // Null only in the layout editor, where initFooter is skipped.
        if (loadingWidget != null) {
            loadingWidget.setLoadingAnimType(type);
        }
    }

    /**
     * 设置自定义ListView空页面
     * 
     * @param customEmptyView
     */
    public void setCustomEmptyView(View customEmptyView) {
        this.customEmptyView = customEmptyView;
    }

    /**
     * Starts a load up to 3 times in a row while the last visible position is the first row or the
     * very last row; listView must be set before run is called.
     */
    static class AutoRetryRunnable implements Runnable
    {
      LoadMoreListView listView;

      public void run()
      {
        int i = this.listView.getLastVisiblePosition();
        // Example: with getCount 25, which counts header and footer rows, and a last visible
        // position of 24, a load starts and retryCount goes up by one. On the fourth such run, or
        // once the last visible position leaves both row 0 and the end, retryCount returns to 0.
        if (((i == 0) || ((i > 0) && (i == this.listView.getCount() - 1))) && (this.listView.retryCount < 3))
        {
          this.listView.loadMore();
          this.listView.retryCount += 1;
        }
        else {
          this.listView.retryCount = 0;
        }
      }
    }
}

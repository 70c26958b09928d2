/*
 * Extends the video list so its first page can come from a local cache keyed by the request URL,
 * and refreshes that page when it is older than refreshInterval. On first load, default data is
 * shown if there is any. Otherwise loadData(4) reads the cache synchronously, removes items the
 * user blocked and shows the rest, and falls back to a type 1 network load when nothing is left.
 * Successful loads of type 1 or 2 store a timestamp, and autoRefreshIfStale compares against it. A
 * stop while the app is in the background sets mPendingRefresh, and the next onGetFocus uses it up
 * to run the staleness check.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.views.loading.ClassicRefreshHeaderView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.fragments.CommonListDataProcessor;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.security.md5.MD5;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.feedback.FeedbackHistory;
import com.baidu.sowhat.item.Labeled;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地缓存类型的容器
 */
public class CachedListContainer extends VideoListContainer {
    //自动刷新间隔，25分钟
    protected long refreshInterval = 1500000L;

    /**
     * Key used both to write and to read the requestor cache; initRequestor fills it only if it is
     * still empty then, so a subclass can set its own key first.
     */
    protected String cacheKey;

    /**
     * Set by refreshData and cleared by refreshIfPending, so one background stop triggers at most
     * one staleness check.
     */
    private boolean mPendingRefresh = false;

    @Override
    protected void initRequestor(android.content.Context context) {
        super.initRequestor(context);
        //获取cacheKey,按照Url
        if (!TextUtils.isEmpty(requestor.mUrl) && TextUtils.isEmpty(cacheKey)) {
            cacheKey = MD5.toMd5(requestor.mUrl.getBytes());
        }
        // Writing is switched on right away so the first network result is stored under cacheKey.
        requestor.turnOnWriteCache(cacheKey);
    }

    @Override
    public void onInitData() {
        // Default data counts as loaded, so neither a cache load nor a network load runs for it.
        if (listInfo.mDefaultDatas != null && listInfo.mDefaultDatas.size() > 0) {
            adapter.appendAll(listInfo.mDefaultDatas);
            dataLoaded = true;
            // Posted to the view so the statistic is recorded after the current UI work rather
            // than during init.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addPageStatistic(getPageStatisticKey(),
                                    "page_default",
                                    SystemClock.elapsedRealtime());
                }
            });
        }

        if (!dataLoaded) {
            // Type 4 is handled in loadData: the cache is tried first, then a type 1 load runs on
            // a miss.
            loadData(4);
        }
    }

    @Override
    public void onGetFocus() {
        // super runs first, so VideoListContainer clears focusLost and resumes video before any
        // automatic refresh starts.
        super.onGetFocus();
        refreshIfPending();
    }

    protected void refreshIfPending() {
        if (mPendingRefresh) {
            // Cleared before the check so a later focus does not repeat it.
            mPendingRefresh = false;
            autoRefreshIfStale();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        refreshData();
    }

    /**
     * Only marks a refresh when the app has gone to the background. The flag is used up on the
     * next focus in refreshIfPending, which then runs the staleness check.
     */
    protected void refreshData() {
        if (!Utility.AppUtility.isAppForeground(getContext())) {
            mPendingRefresh = true;
        }
    }

    @Override
    protected void prepareRequest(int requestType) {
        super.prepareRequest(requestType);
        // Types 1 and 2 store their results under cacheKey, type 3 loads without the cache, and
        // other types keep the requestor as super left it.
        switch (requestType) {
        case 1:

            //打开存储功能
            requestor.turnOnWriteCache(cacheKey);
            break;
        case 2:

            //打开存储功能
            requestor.turnOnWriteCache(cacheKey);
            break;
        case 3:
            requestor.turnOffCache();
            break;
        default:
            break;
        }
    }

    @Override
    protected void loadData(int requestType) {
        if (requestType == 4) {
            // Synchronous read; on success loadCachedData takes the entries from
            // requestor.getDataList().
            if (requestor.requestFromCacheSync(cacheKey)) {
                dataLoaded = true;
                pageIndex = 0;
                loadCachedData();
                return;
            }
            // On a miss pageIndex is set to -1 before the type 1 load, which goes on to
            // super.loadData.
            pageIndex = -1;
            //缓存没有本地数据，直接按照刷新加载
            loadData(1);
            return;
        }
        super.loadData(requestType);
    }

    @Override
    protected void handleResult(int requestType, ArrayList<CommonItemInfo> resultList,
            AbstractRequestor requestor) {
        // Only types 1 and 2 update the refresh time. It is stored under the MD5 of
        // getRefreshTimeKey, the same key autoRefreshIfStale reads, so a cache read never resets
        // the staleness clock.
        if (requestType == 1 || requestType == 2) {
            CoreInterface.getFactory().getDefaultAppSettings().putLong(
                    MD5.toMd5(getRefreshTimeKey().getBytes()), System.currentTimeMillis());
        }

        if (requestType == 2 && refreshHeaderView != null
                && (refreshHeaderView instanceof ClassicRefreshHeaderView)) {
            // The header's result dialog is set up only while the list has focus. With a next page
            // the active manager is reset first; the last argument is true only when the requestor
            // reports no next page.
            if (!focusLost) {
                if (this.requestor.isHasNextPage()) {
                    getActiveManager().reset();
                    ((ClassicRefreshHeaderView) refreshHeaderView).setDialogConfig(true,
                            getContext().getString(CardStoreResources.string.recomment_pull_fresh_success),
                            getContext().getString(CardStoreResources.string.recomment_pull_fresh_fail), false);
                } else {
                    ((ClassicRefreshHeaderView) refreshHeaderView).setDialogConfig(true,
                            getContext().getString(CardStoreResources.string.recomment_pull_fresh_success),
                            getContext().getString(CardStoreResources.string.recomment_pull_fresh_fail), true);
                }
            }
        }
        super.handleResult(requestType, resultList, requestor);
    }

    protected void loadCachedData() {
        //从本地装载到数据，判断是否需要刷新
        ArrayList<CommonItemInfo> list = (ArrayList<CommonItemInfo>) requestor.getDataList();

        if (list != null && list.size() > 0) {
            // handleGroupData runs before filterBlockedItems, so filtering sees the grouped list.
            CommonListDataProcessor.handleGroupData(list);
            //本地屏蔽过滤
            filterBlockedItems(list);
            // If filtering removes every item, the cache counts as empty and a type 1 load runs
            // instead.
            if (list.size() <= 0) {
                loadData(1);
                return;
            }

            mRecyclerView.setVisibility(View.VISIBLE);
            adapter.appendAll(list);
            // Cached items stay on screen while the staleness check may start an automatic refresh
            // on top of them.
            autoRefreshIfStale();
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(
                            getPageStatisticKey(), "page_cache",
                            SystemClock.elapsedRealtime());
                }
            });
        } else {
            //缓存里面没有数据,自动刷新一次
            loadData(1);
        }
    }

    protected void filterBlockedItems(ArrayList<CommonItemInfo> commonItemInfos) {
        // Any exception, including one from getHistory, is printed and leaves the list filtered
        // only as far as it got.
        try {
            List<String> history = FeedbackHistory.getHistory();
            if (history.size() <= 0) {
                return;
            }

            if (commonItemInfos != null) {
                // Removing through the iterator avoids a ConcurrentModificationException on the
                // ArrayList; items whose data is not Labeled are always kept.
                for (Iterator<CommonItemInfo> iterator = commonItemInfos.iterator(); iterator.hasNext(); ) {
                    CommonItemInfo commonItemInfo = iterator.next();
                    Object itemData = commonItemInfo.getItemData();
                    if (itemData instanceof Labeled) {
                        String label = ((Labeled) itemData).getLabel();
                        if (history.contains(label)) {
                            iterator.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void autoRefreshIfStale() {
        // A missing time reads as 0, so a list that was never refreshed is always stale. Example:
        // a last refresh 1,600,000 ms ago exceeds the 1,500,000 ms interval and starts a refresh,
        // while one 1,400,000 ms ago does not.
        long lastRefreshTime = CoreInterface.getFactory().getDefaultAppSettings().getLong(
                MD5.toMd5(getRefreshTimeKey().getBytes()), 0);

        if (System.currentTimeMillis() - lastRefreshTime > refreshInterval) {
            resetOnRefresh = true;
            if (adapter != null && !Utility.ListUtil.isEmpty(adapter.getData())) {
                // Scrolls to the top only when the adapter holds items, then starts the automatic
                // refresh.
                mRecyclerView.scrollToPosition(0);
            }
            mRecyclerView.setAutoRefreshing();
        }
    }

    protected String getRefreshTimeKey() {
        // Based on mDataUrl, not the requestor URL behind cacheKey, so the two keys can differ.
        return listInfo.mDataUrl + "_refresh_time";
    }
}

/*
 * Shows a list whose first load (refreshmode 1) appends only the items up to the requestor's
 * itemIndex right away and keeps the rest in pendingItems until a webview "draw finished" event
 * arrives. The event listener is registered in onResume and unregistered in onPause, so deferred
 * items and the loading view's success state are applied only while the fragment is resumed.
 * Registered VisibilityListeners get onShow on each resume and onVisibilityChanged(true) on stop.
 * Empty first loads and every error call refreshData, an empty hook for subclasses, as is
 * onPageLoaded.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.cardstore.views.loading.LoadMoreFooter;
import com.baidu.appsearch.cardstore.views.loading.NonsenseFooterView;
import com.baidu.appsearch.core.view.VisibilityListener;
import com.baidu.appsearch.core.view.VisibilityListenerHolder;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.DistributeItemRequestor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DistributeListFragment extends CommonListContainer implements
        VisibilityListenerHolder {

    /**
     * Tail of the first page waiting for the draw event; it is a subList view of the result list,
     * so clearing it also removes those entries from that list.
     */
    private List<CommonItemInfo> pendingItems;

    private EventListener drawFinishedListener = new EventListener() {
        @Override
        public void onEvent(String eventName, Bundle bundle) {
            if (eventName.equals("com.baidu.appsearch.webview.draw.finished")) {
                // Loading is marked successful on every draw event, whether or not any items are
                // pending.
                loadingView.onSuccess();
                if (pendingItems != null && pendingItems.size() > 0) {
                    adapter.appendAll(pendingItems);
                    pendingItems.clear();
                }
            }
        }
    };
    /**
     * A set, so a listener added twice is still notified once.
     */
    private HashSet<VisibilityListener> visibilityListeners = new HashSet<>();

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return super.onCreateView(savedInstanceState);
    }

    @Override
    @NonNull
    protected LoadMoreFooter createLoadMoreView(Context context) {
        return new NonsenseFooterView(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (VisibilityListener listener : visibilityListeners) {
            listener.onShow();
        }
        // Registered after the listeners are notified; paired with the unregister in onPause.
        EventManager.getInstance(getContext())
                .register("com.baidu.appsearch.webview.draw.finished", drawFinishedListener);
    }

    /**
     * Left empty here; called after an empty first page and after every error so subclasses can
     * react.
     */
    protected void refreshData() {
    }

    @Override
    protected void initRequestor(Context context) {
        requestor = new DistributeItemRequestor(context, listInfo.mDataUrl);
        requestor.setRequestParamFromPage(listInfo.mFrom);
        requestor.enableClientcache(true);
    }

    @Override
    protected void handleResult(int refreshmode, ArrayList<CommonItemInfo> newList,
                                AbstractRequestor requestor) {
        DistributeItemRequestor pageRequestor = (DistributeItemRequestor) requestor;
        // Only the first load is split; later pages go through the parent's handling unchanged.
        if (refreshmode != 1) {
            super.handleResult(refreshmode, newList, requestor);
        } else {
            // Needs both a non-empty list and parsed itemData on the requestor; otherwise the
            // empty view is shown.
            if (!newList.isEmpty() && pageRequestor.itemData != null) {
                pageIndex++;
                // Example: 10 items with itemIndex 3 show items 0 to 3 now and defer items 4 to 9;
                // with itemIndex 9 all 10 show and nothing is deferred.
                List<CommonItemInfo> firstPage = newList.subList(0, pageRequestor.itemIndex + 1);
                adapter.appendAll(firstPage);
                // 其余条目等待 WebView 绘制完成后再追加
                if (pageRequestor.itemIndex + 1 < newList.size()) {
                    this.pendingItems = newList.subList(pageRequestor.itemIndex + 1, newList.size());
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                if (hasNextPage) {
                    loadMoreView.setIdle();
                } else {
                    loadMoreView.setTheEnd();
                }
                onPageLoaded();
            } else {
                loadingView.onEmpty();
                refreshData();
            }
        }
    }

    protected void onPageLoaded() {
    }

    @Override
    protected void handleError(int refreshmode, AbstractRequestor requestor, int errorCode) {
        super.handleError(refreshmode, requestor, errorCode);
        refreshData();
    }

    public DistributeItemRequestor getRequestor() {
        // The cast holds because initRequestor always creates a DistributeItemRequestor.
        return (DistributeItemRequestor) requestor;
    }

    @Override
    public void onPause() {
        // Unregistered before the parent call, mirroring onResume where registration comes after
        // it.
        EventManager.getInstance(getContext())
                .unregister("com.baidu.appsearch.webview.draw.finished", drawFinishedListener);
        super.onPause();
    }

    @Override
    public void addListener(VisibilityListener visibilityListener) {
        visibilityListeners.add(visibilityListener);
    }

    @Override
    public void removeListener(VisibilityListener visibilityListener) {
        visibilityListeners.remove(visibilityListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        for (VisibilityListener listener : visibilityListeners) {
            listener.onVisibilityChanged(true);
        }
    }
}

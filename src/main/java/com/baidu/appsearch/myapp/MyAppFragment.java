/*
 * Hosts a list of the user's apps in a recycler view layered over a loading and failure widget. It
 * reloads the list whenever it gains focus, the widget's retry fires, or the download manager
 * reports a state change. onCreateView builds the root frame, then the recycler view with its
 * adapter and card factory, then the widget. refreshData asks the adapter to reload and sets the
 * widget to success or empty from the boolean it returns. The download listener is registered in
 * onCreateView and removed in onDestroyView, so those two calls must stay paired.
 */
package com.baidu.appsearch.myapp;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.core.container.base.ListContainer;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableCardFactorySnap;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.Retryable;

/**
 * Container that shows the app list and refreshes it when a download state
 * changes.
 */
public class MyAppFragment extends ListContainer implements OnDownloadStateChangeListener {

    /**
     * Snapshot built from a plugin name and handed to the adapter through setCardFactory.
     */
    private PluginableCardFactorySnap cardFactory;
    private DefaultLoadingAndFailWidget loadingWidget;
    private FrameLayout rootLayout;
    protected LinearLayoutManager layoutManager;
    protected DownloadListAdapter adapter;

    @Override
    public RecyclerView getCurrentRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // rootLayout must exist before initRecyclerView runs, because initLoadingWidget, called
        // from it, adds the widget to this layout.
        rootLayout = new FrameLayout(getContext());
        initRecyclerView();
        // Added after the loading widget, so in this FrameLayout the list is drawn above the
        // widget.
        rootLayout.addView(mRecyclerView);
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(this);
        return rootLayout;
    }

    protected void initRecyclerView() {
        mRecyclerView = new XRecyclerView(getContext());
        cardFactory = PluginableCardFactorySnap.generateSnap("cardstore_card_factory_plugin");
        layoutManager = new LinearLayoutManager(getContext());
        // Only takes effect when this list is nested inside another scrolling RecyclerView; it
        // sets how many items are prefetched then.
        layoutManager.setInitialPrefetchItemCount(4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLoadMoreEnabled(false);
        adapter = new DownloadListAdapter(getContext().getApplicationContext(), getActivity(), this);
        adapter.setCardFactory(cardFactory);
        mRecyclerView.setXAdapter(adapter);
        initLoadingWidget();
    }

    private void initLoadingWidget() {
        loadingWidget = new DefaultLoadingAndFailWidget(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(loadingWidget, layoutParams);
        loadingWidget.setRetryable(new Retryable() {
            public void retry() {
                refreshData();
            }
        });
        // Starts in the loading state and stays there until the first refreshData call switches it
        // to success or empty.
        loadingWidget.onRequest();
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        // 增加页面到有焦点时的刷新
        refreshData();
        rootLayout.requestFocus();
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        if (null != mRecyclerView) {
            mRecyclerView.onLostFocus();
        }
    }

    public void refreshData() {
        // The adapter's result picks the widget state: true shows the list, false the empty view.
        // The adapter and loadingWidget must already have been created in onCreateView.
        if (adapter.reloadApps()) {
            loadingWidget.onSuccess();
        } else {
            loadingWidget.onEmpty();
        }
    }

    @Override
    public void onDownloadStateChanged(String pkgName, long studioId,
                                       DownloadInfo.DownloadState currentState) {
        // Any state change of any package reloads the whole list; the package, id and state are
        // not inspected.
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView so the destroyed view stops receiving
        // download callbacks.
        CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(this);
    }

    @Override
    public void onProgressChanged(long finishedSize, int finishedNumber,
                                  long totalSize) {

    }
}

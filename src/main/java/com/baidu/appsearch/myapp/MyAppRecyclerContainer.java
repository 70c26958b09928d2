/*
 * Hosts the ignored-updates screen: a recycler view fed by MyAppAdapter, a loading and empty
 * overlay, and a count in the title of the parent SubTabTitlebarFragment. setDependency must
 * supply that fragment before onCreateView, because building the recycler view writes the title
 * through it. Each time the container gains focus, it reloads the list and listens for a refresh
 * broadcast and for package add and remove; losing focus stops the listening. Every reload,
 * whether from focus, a broadcast or a retry, goes through refreshState.
 */
package com.baidu.appsearch.myapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.core.container.base.AbsRecyclerViewContainer;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableCardFactorySnap;
import com.baidu.appsearch.distribute.appupdate.SubTabTitlebarFragment;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.Utility;

import java.util.List;

/**
 * 卡片化忽略更新
 */
public class MyAppRecyclerContainer extends AbsRecyclerViewContainer {
    protected XRecyclerView recyclerView;
    protected MyAppAdapter adapter;
    private SubTabTitlebarFragment updatableContainer;
    private RelativeLayout rootLayout;
    private DefaultLoadingAndFailWidget loadingWidget;
    protected LinearLayoutManager layoutManager;
    private PluginableCardFactorySnap cardFactory;
    private IntentFilter refreshFilter;
    private IntentFilter packageFilter;
    /**
     * Any matching broadcast, whether the refresh action or a package change, triggers a full
     * reload.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshState();
        }
    };

    @Override
    public void setDependency(List<Containerable> dependencies) {
        super.setDependency(dependencies);
        if (Utility.ListUtil.isEmpty(dependencies)) {
            return;
        }
        // If several dependencies are of that fragment type, the last one in the list is kept.
        for (Containerable containable : dependencies) {
            if (containable instanceof SubTabTitlebarFragment) {
                this.updatableContainer = (SubTabTitlebarFragment) containable;
            }
        }
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        rootLayout = new RelativeLayout(getContext());
        rootLayout.setBackgroundColor(getContext().getResources().getColor(
                Utility.ThemeAttrHelper.getAttr(getContext(), AppResources.Attr.custom_attr_app_bg)));

        initRecyclerView();
        rootLayout.addView(recyclerView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // The filters are only built here and onGetFocus registers them, so the view must exist
        // before the container first gains focus.
        refreshFilter = new IntentFilter();
        refreshFilter.addAction("com.baidu.appsearch.action.NORMALREFRESH");
        packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // not match them.
        packageFilter.addDataScheme("package");
        return rootLayout;
    }

    protected void initRecyclerView() {
        recyclerView = new XRecyclerView(getContext());
        cardFactory = PluginableCardFactorySnap.generateSnap("cardstore_card_factory_plugin");
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setInitialPrefetchItemCount(4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLoadMoreEnabled(false);
        // The adapter loads its data in its constructor, so rows exist before the first
        // refreshState.
        adapter = new MyAppAdapter(getContext().getApplicationContext(), getActivity());
        adapter.setCardFactory(cardFactory);
        recyclerView.setXAdapter(adapter);
        // The count is the size of the whole ignore list, which can be larger than the number of
        // rows the adapter keeps.
        updatableContainer.getTitlebar().setTitleText(getContext().getString(
                AppResources.String.myapp_updatable_ignore_title,
                CoreInterface.getFactory().getAppManager().getIgnoreAppList().size()));

        recyclerView.setBackgroundColor(getContext().getResources().getColor(
                Utility.ThemeAttrHelper.getAttr(getContext(), AppResources.Attr.custom_attr_app_bg)));
        initLoadingWidget();
    }

    private void initLoadingWidget() {
        loadingWidget = new DefaultLoadingAndFailWidget(getContext());
        ContainerLoadingWidget loadingView =
                new ContainerLoadingWidget(loadingWidget, AppResources.Layout2.search_app_occupied_layout);
        loadingWidget.setLoadingViewWidget(loadingView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Because it is added after the recycler view and fills the parent, the widget covers the
        // list until a success state is shown.
        rootLayout.addView(loadingWidget, params);
        loadingWidget.setRetryable(new Retryable() {
            @Override
            public void retry() {
                refreshState();
            }
        });
        // Starts in the loading state; refreshState later switches it to success or empty.
        loadingWidget.onRequest();
    }

    @Override
    public RecyclerView getCurrentRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        if (recyclerView != null) {
            recyclerView.onGetFocus();
        }
        refreshState();
        // The same receiver is registered for both filters, and the single unregisterReceiver in
        // onLostFocus drops both, since Android removes every filter registered for a receiver.
        getContext().registerReceiver(refreshReceiver, refreshFilter);
        getContext().registerReceiver(refreshReceiver, packageFilter);
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        if (recyclerView != null) {
            recyclerView.onLostFocus();
        }
        getContext().unregisterReceiver(refreshReceiver);
    }

    private void refreshState() {
        // Reloads the adapter, shows the list when rows exist and the empty state otherwise, then
        // refreshes the title count.
        if (adapter.loadData()) {
            loadingWidget.onSuccess();
        } else {
            loadingWidget.onEmpty();
        }
        updatableContainer.getTitlebar().setTitleText(getContext().getString(
                AppResources.String.myapp_updatable_ignore_title,
                CoreInterface.getFactory().getAppManager().getIgnoreAppList().size()));
    }
}

/*
 * Shows the tab that lists apps with pending updates in a pull-to-refresh list, with an action for
 * ignored upgrades placed in the parent fragment's title bar. setDependency picks up that parent,
 * and onCreateView builds the views, the broadcast filter and a main-looper handler. When the tab
 * gains focus it shows the ignore action, registers a receiver for full refreshes and runs a
 * non-manual refresh; losing focus hides the action and unregisters the receiver. startRefresh
 * uses a refreshing flag so only one update check runs at a time. It shows cached data first, then
 * updates the header, list and loading page from the update-check callback through the handler.
 */
package com.baidu.appsearch.myapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.cardstore.views.loading.ClassicRefreshHeaderView;
import com.baidu.appsearch.core.card.base.view.OnPullToRefreshListener;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.core.container.base.AbsRecyclerViewContainer;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.ValueConsumer;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableCardFactorySnap;
import com.baidu.appsearch.distribute.appupdate.SubTabTitlebarFragment;
import com.baidu.appsearch.distribute.appupdate.UpdateNotifyContainer;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

/**
 * 代表需升级应用tab的container
 */
public class UpdatableAppContainer extends AbsRecyclerViewContainer {

    /**
     * Built in initViews with an initial prefetch of four items.
     */
    protected LinearLayoutManager layoutManager;
    /**
     * 应用列表的adapter
     */
    protected UpdateListAdapter adapter;

    /**
     * Gives the container base class the list view, which is null until onCreateView has run.
     */
    @Override
    public RecyclerView getCurrentRecyclerView() {
        return recyclerView;
    }
    protected XRecyclerView recyclerView;
    private ConstraintLayout rootLayout;
    /**
     * Card factory snapshot built from the card store plugin and passed to the adapter before the
     * adapter is attached.
     */
    private PluginableCardFactorySnap cardFactory;

    /**
     * 用于向父级bar添加 加入黑名单的action
     */
    private TextView ignoreView;
    /**
     * 刷新头
     */
    private ClassicRefreshHeaderView refreshHeader;
    /**
     * 加载页
     */
    private DefaultLoadingAndFailWidget loadingWidget;
    /**
     * 全量刷新
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the adapter first so the item count below reflects the new data; zero items
            // shows the empty page, any other count shows the list.
            adapter.loadUpdateData();
            if (adapter.getData().size() == 0) {
                loadingWidget.onEmpty();
            } else {
                loadingWidget.onSuccess();
            }
        }
    };
    /**
     * True from the start of startRefresh until the checkUpdate callback finishes or checkUpdate
     * returns false; a second pull or retry during that time does nothing.
     */
    private boolean refreshing;
    /**
     * Built in onCreateView and used each time onGetFocus registers refreshReceiver.
     */
    private IntentFilter refreshFilter;
    /**
     * 父级Container
     */
    private SubTabTitlebarFragment parentContainer;
    /**
     * Bound to the main looper, so view changes posted from the checkUpdate callback run on the
     * main thread whatever thread calls back.
     */
    private Handler handler;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // initViews runs next and calls initIgnoreView, which reads parentContainer, so
        // setDependency must already have supplied a SubTabTitlebarFragment.
        rootLayout = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(AppResources.Layout2.appupdate_contianer_layout, null);
        initViews();
        refreshFilter = new IntentFilter();
        refreshFilter.addAction("com.baidu.appsearch.action.NORMALREFRESH");
        handler = new Handler(Looper.getMainLooper());
        return rootLayout;
    }

    @Override
    public void setDependency(final List<Containerable> dependencies) {
        super.setDependency(dependencies);
        // A null or empty list leaves parentContainer as it was.
        if (Utility.ListUtil.isEmpty(dependencies)) {
            return;
        }
        // If several dependencies are SubTabTitlebarFragment instances, the last one in the list
        // is kept.
        for (Containerable containerable : dependencies) {
            if (containerable instanceof SubTabTitlebarFragment) {
                parentContainer = (SubTabTitlebarFragment) containerable;
            }
        }
    }

    protected void initViews() {
        recyclerView = (XRecyclerView) rootLayout.findViewById(AppResources.Id.recyclerview);
        cardFactory = PluginableCardFactorySnap.generateSnap("cardstore_card_factory_plugin");
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setInitialPrefetchItemCount(4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Load-more is off because the adapter loads the whole updatable list at once.
        recyclerView.setLoadMoreEnabled(false);
        adapter = new UpdateListAdapter(getContext().getApplicationContext(), getActivity());
        adapter.setCardFactory(cardFactory);
        recyclerView.setXAdapter(adapter);
        // The update-all area comes from this container's layout and is handed to the adapter.
        adapter.setUpdateAllView(rootLayout.findViewById(AppResources.Id.updateall_action_area));
        // The header needs recyclerView, which is set above. The loading widget is added to
        // rootLayout last, so it is drawn on top of the list.
        initRefreshHeader();
        initIgnoreView();
        initLoadingWidget();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adapter is null if onCreateView never ran.
        if (adapter != null) {
            adapter.unregisterListeners();
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
    }

    private void initIgnoreView() {
        ignoreView = new TextView(getContext());
        ignoreView.setText(AppResources.String.myapp_updatable_ignore);
        ignoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The color comes from a theme attribute, so the text follows the current theme's card
        // title color.
        ignoreView.setTextColor(getContext().getResources().getColor(Utility.ThemeAttrHelper.getAttrResId(getContext(),
                AppResources.Attr.custom_attr_card_title_text_color)));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Right margin of 7 dp, converted to pixels for the current screen density.
        params.setMargins(0, 0, DensityUtils2.dip2px(getContext(), 7.0f), 0);
        // The view is added to the parent's title bar, not to rootLayout, so it stays there after
        // this container's view is gone.
        parentContainer.getTitlebar().addView(ignoreView, params);
        ignoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                UpdateNotifyContainer.openIgnoredUpgradePage(getActivity());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Hidden until onGetFocus, so the action only appears while this tab has focus.
        ignoreView.setVisibility(View.GONE);
    }

    protected void initRefreshHeader() {
        refreshHeader = new ClassicRefreshHeaderView(getContext());
        refreshHeader.setActivity(getActivity());
        recyclerView.setPullToRefreshEnabled(true);
        // The header shows the time of the last check from the settings preference; 0 is used when
        // no check has been recorded.
        refreshHeader.setRequrstorTime(CoreInterface.getFactory().getAppSettings("settings_preference").getLong("timecheckeddate", 0L));
        recyclerView.setRefreshHeaderView(refreshHeader);
        recyclerView.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull by the user counts as a manual refresh, so failures are reported in the
                // header instead of on the loading page.
                startRefresh(true);
            }
        });
    }

    private void initLoadingWidget() {
        loadingWidget = new DefaultLoadingAndFailWidget(getContext());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Binding all four edges to the root view makes the widget cover the whole container.
        params.startToStart = AppResources.Id.update_root_view;
        params.topToTop = AppResources.Id.update_root_view;
        params.endToEnd = AppResources.Id.update_root_view;
        params.bottomToBottom = AppResources.Id.update_root_view;
        rootLayout.addView(loadingWidget, params);
        loadingWidget.setRetryable(new Retryable() {
            @Override
            public void retry() {
                // A retry from the failure page is non-manual, so an empty list shows the loading
                // page again.
                startRefresh(false);
            }
        });
    }

    /**
     * manual is true only for a pull; focus and retry pass false. A cached list is shown at once;
     * with none cached, a manual refresh animates the header, while a non-manual one shows the
     * loading page and hides the header until the callback runs.
     */
    private void startRefresh(final boolean manual) {
        // refreshing is cleared inside the checkUpdate callback, or at once when checkUpdate
        // returns false and never calls back.
        if (refreshing) {
            return;
        }
        refreshing = true;
        // For example, with three updatable apps already known, the list is loaded now and the
        // network check only replaces it later if the count changed.
        if (CoreInterface.getFactory().getAppManager().getUpDatebleAppList().size() > 0) {
            adapter.loadUpdateData();
        } else if (manual) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshHeader.onRefresh();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingWidget.onRequest();
                    refreshHeader.setVisibility(View.GONE);
                }
            });
        }
        // The callback gets an Intent whose action tells a failed check from a finished one; a
        // false return means no callback will come.
        if (!CoreInterface.getFactory().getAppManager().checkUpdate(false, true, new ValueConsumer() {
            @Override
            public void accept(Object value) {
                Intent intent = (Intent) value;
                // The check time is reread after every callback, failed or not, so the header
                // shows the newest value.
                refreshHeader.setRequrstorTime(CoreInterface.getFactory().getAppSettings("settings_preference").getLong("timecheckeddate", 0L));
                if (TextUtils.equals(intent.getAction(), "com.baidu.appsearch.action.refresh.FAILED")) {
                    if (manual) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshHeader.onRefreshFailed();
                            }
                        });
                        // The refreshing state is cleared 800 ms after the failure text is posted,
                        // which leaves the failed state visible for that long. A failure on a
                        // non-manual check replaces the loading page with the empty or list state.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setRefreshing(false);
                            }
                        }, 800);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter.getData().size() == 0) {
                                    loadingWidget.onEmpty();
                                } else {
                                    loadingWidget.onSuccess();
                                }
                            }
                        });
                    }
                } else if (TextUtils.equals(intent.getAction(), "com.baidu.appsearch.action.REFRESH")) {
                    // The header stays in its refreshing state for 800 ms before it is closed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setRefreshing(false);
                        }
                    }, 800);
                    // A missing extra reads as -1, so the list is reloaded only when the check
                    // reports at least one change; zero keeps the current list.
                    if (intent.getIntExtra("is_app_updater_changed_num", -1) > 0) {
                        adapter.loadUpdateData();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.getData().size() == 0) {
                                loadingWidget.onEmpty();
                            } else {
                                loadingWidget.onSuccess();
                            }
                        }
                    });
                }
                // Cleared for any action, including ones matching neither branch, so the next pull
                // or focus can start a new check.
                refreshing = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the hiding done on the non-manual path with no cached data.
                        refreshHeader.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, null, true, true)) {
            // No callback will arrive, so the flag and the UI are reset here, and the local list
            // is loaded in place of a network result.
            refreshing = false;
            adapter.loadUpdateData();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setRefreshing(false);
                    refreshHeader.setVisibility(View.VISIBLE);
                    if (adapter.getData().size() == 0) {
                        loadingWidget.onEmpty();
                    } else {
                        loadingWidget.onSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        // Clears any loading or failure page left from before; startRefresh may post onRequest
        // again if the list is empty.
        loadingWidget.onSuccess();
        // Registered only while focused; onLostFocus unregisters it, so the two calls must stay
        // paired.
        getContext().registerReceiver(refreshReceiver, refreshFilter);
        startRefresh(false);
        if (recyclerView != null) {
            recyclerView.onGetFocus();
        }
        ignoreView.setVisibility(View.VISIBLE);
        // Focus can come while the pager measures, after the title bar was measured without the
        // ignore action; the title bar measures it once this pass is over.
        ignoreView.post(new Runnable() {
            @Override
            public void run() {
                ignoreView.requestLayout();
            }
        });
        // Moves focus to the tab's root view when the tab is shown.
        rootLayout.requestFocus();
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        ignoreView.setVisibility(View.GONE);
        // Must match the registration in onGetFocus; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(refreshReceiver);
        if (recyclerView != null) {
            recyclerView.onLostFocus();
        }
    }
}

/*
 * Shows a rank list as horizontal pages with a tab strip above them, and can load its pages from a
 * server. When tabListInfo has a URL, onCreateView builds a loading widget and a
 * ContainerListRequestor, and onInitData then calls requestData. The request callbacks run off the
 * UI thread, so results are posted to a main-looper handler before showContainers or showFailure
 * updates the pager adapter, tab adapter and loading widget. The destroyed and dataLoaded flags
 * decide whether callbacks may touch the UI and whether a request is repeated. An outer pager, if
 * one is set, is told when to intercept touches, and a "com.baidu.appsearch.rank.show" event ends
 * the loading state.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.R;
import com.baidu.appsearch.cardstore.requests.ContainerListRequestor;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.info.NestContainerInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.RankHorizontalViewPager;
import com.baidu.appsearch.lib.ui.SmoothScrollViewPager;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.lib.ui.magicindicator.MagicIndicator;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

public class RankTabFragment extends MultiTabListContainer implements EventListener {
    /**
     * Bound to the main looper, so work posted from the requestor's background callbacks runs on
     * the UI thread.
     */
    protected Handler handler;
    /**
     * Set true in onDestroyView; the request callbacks check it and then post nothing to a view
     * that has been torn down.
     */
    protected boolean destroyed; // 是否已销毁
    /**
     * Set on both success and failure, so onInitData fetches only once; a retry calls requestData
     * directly and skips this check.
     */
    private boolean dataLoaded; // 是否加载过
    /**
     * Stays null when tabListInfo has no URL, because initLoadingWidget is then never called; the
     * null checks below cover that case.
     */
    protected LoadingTrigger loadingTrigger; // 触发Loading显示的类
    /**
     * Outer pager that is handed to the inner RankHorizontalViewPager and told when to intercept
     * touches; it may be null.
     */
    private SmoothScrollViewPager parentViewPager;
    protected ContainerListRequestor cardRequestor; // 获取Layouts的类
    /**
     * Created in initNavigator and shared with showContainers, which replaces its tab list after a
     * successful load.
     */
    private TabAdapter tabAdapter;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // initLoadingWidget looks the loading view up in contentView, so this runs after the super
        // call.
        View view = super.onCreateView(savedInstanceState);
        destroyed = false;
        handler = new Handler(Looper.getMainLooper());
        restoreLoadingState(savedInstanceState);
        // Only a tab list with a URL gets a loading widget and a requestor; without one, the tabs
        // come from tabListInfo.mContainerInfos alone.
        if (!TextUtils.isEmpty(tabListInfo.getUrl())) {
            initLoadingWidget(getContext());
            initRequestor(getContext());
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves nothing unless both the pager adapter and the loading widget exist;
        // restoreLoadingState reads back the "loading_state" key.
        if (pagerAdapter == null || loadingTrigger == null) {
            return;
        }
        outState.putInt("loading_state", loadingTrigger.getState());
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Skipped once a response, good or bad, has arrived, so re-running init does not fetch the
        // data again.
        if (!TextUtils.isEmpty(tabListInfo.getUrl()) && !dataLoaded) {
            requestData();
        }
    }

    @Override
    public void initViews() {
        // The inner pager gets whatever parentViewPager holds at this moment, so
        // setParentViewPager must be called before initViews for the link to exist.
        contentView = (ViewGroup) LayoutInflater.from(getContext().getApplicationContext())
                .inflate(R.layout.rank_tab_list_horizontal_layout, null);
        indicator = (MagicIndicator) contentView.findViewById(R.id.indicator);
        viewPager = (RankHorizontalViewPager) contentView.findViewById(R.id.viewpager);
        ((RankHorizontalViewPager)viewPager).setParentViewpager(parentViewPager);
    }

    // 初始化ContainerListRequestor实例
    protected void initRequestor(Context context) {
        // The requestor's URL and "from" parameter both come from tabListInfo.
        cardRequestor = new ContainerListRequestor(context, tabListInfo.getUrl());
        cardRequestor.setRequestParamFromPage(tabListInfo.mFrom);
        // 禁止在UI thread化解HTTP返回的数据
        cardRequestor.setUseMainThreadCallback(false);

        // Unregistered either by the first matching onEvent or by onDestroyView.
        EventManager.getInstance(getContext()).register("com.baidu.appsearch.rank.show", this);
    }

    /**
     *
     * 在加载时的界面, 处于加载中进度条<br/>
     */
    protected void initLoadingWidget(Context context) {
        loadingTrigger = (DefaultLoadingAndFailWidget) contentView.findViewById(R.id.rank_loading);

        // Wraps the loading widget so that it shows rank_occupied_layout while loading.
        ContainerLoadingWidget loadingViewWidget = new ContainerLoadingWidget(
                (DefaultLoadingAndFailWidget) loadingTrigger, R.layout.rank_occupied_layout);
        ((DefaultLoadingAndFailWidget) loadingTrigger).setLoadingViewWidget(loadingViewWidget);
        // A retry goes through retryRequest and then requestData, so it passes the same in-flight
        // guard as the first request.
        loadingTrigger.setRetryable(new Retryable() {
            @Override
            public void retry() {
                retryRequest();
            }
        });
        ((DefaultLoadingAndFailWidget) loadingTrigger).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw Y minus zero is just the raw Y, so any move event not exactly at raw Y 0
                // makes the outer pager intercept touches; returning false leaves the event to the
                // widget's own handling.
                int y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int dValue = y - 0;
                        if (dValue == 0) {
                            break;
                        }
                        if (parentViewPager != null) {
                            parentViewPager.setInterceptTouchEvent(true);
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void restoreLoadingState(Bundle fragmentCreateBundle) {
        if (fragmentCreateBundle != null) {
            // Defaults to NONE when nothing was saved. A saved LOADING state is not applied,
            // because no request is running after recreation. This has an effect only if
            // loadingTrigger already exists.
            int loadingState = fragmentCreateBundle.getInt("loading_state", LoadingTrigger.NONE);
            if (loadingTrigger != null && loadingState != LoadingTrigger.LOADING) {
                loadingTrigger.setState(loadingState);
            }
        }
    }

    // 请求服务器数据
    protected void requestData() {
        // Prevents a second request while one is in flight, for example when retry is tapped
        // twice.
        if (cardRequestor.isRequesting()) {
            return;
        }

        showLoading();
        cardRequestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                // With setUseMainThreadCallback(false), this runs off the UI thread, so no views
                // are touched here; only fields and the shared map are updated.
                dataLoaded = true;
                // A non-empty page tag re-keys the visibility entry from mFrom to "tag$from"; for
                // example, tag "rank" and from "list" give "rank$list".
                if (!TextUtils.isEmpty(cardRequestor.mPageTag)) {
                    MultiTabListContainer.tabVisibleMap.remove(tabListInfo.mFrom);
                    tabFrom = cardRequestor.mPageTag + "$" + tabListInfo.mFrom;
                    MultiTabListContainer.tabVisibleMap.put(tabFrom, true);
                }
                if (!destroyed) {
                    // Both branches post the same success runnable; an empty list is handled
                    // inside showContainers.
                    final ArrayList<ContainerInfo> containers =
                            (ArrayList<ContainerInfo>) ((ContainerListRequestor) requestor).getContainers();
                    if (containers.isEmpty()) {
                        postSuccess(requestor, containers);
                    } else {
                        postSuccess(requestor, containers);
                    }
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int error) {
                // Marks a failed response as loaded too, so onInitData will not retry it
                // automatically; only the retry button does.
                dataLoaded = true;
                if (!destroyed) {
                    postFailure(requestor, error);
                }
            }

        });
    }

    // 当重试的时候， 执行的操作<br/>
    protected void retryRequest() {
        requestData();
    }

    private void postSuccess(final AbstractRequestor requestor, final ArrayList<ContainerInfo> containers) {
        // Hands the result to the main-looper handler so showContainers runs on the UI thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                showContainers(containers, requestor);
            }
        });
    }

    private void postFailure(final AbstractRequestor requestor, final int error) {
        // Same hop to the UI thread for the failure path.
        handler.post(new Runnable() {

            @Override
            public void run() {
                showFailure(requestor, error);
            }
        });
    }

    protected void showContainers(final ArrayList<ContainerInfo> containers, AbstractRequestor requestor) {
        // An empty list shows the widget's empty state. Otherwise containers are built and the
        // pager adapter gets the new list together with the current this.containers.
        if (containers.isEmpty()) {
            if (loadingTrigger != null) {
                loadingTrigger.onEmpty();
            }
        } else {
            initContainers(containers);
            if (pagerAdapter != null) {
                pagerAdapter.updateData(containers, this.containers);
            }
            if(tabAdapter != null) {
                tabAdapter.setContainers(containers);
            }
            // Visibility follows the count in tabListInfo.mContainerInfos, not the new list: one
            // tab or none hides the indicator.
            if (tabListInfo != null && tabListInfo.mContainerInfos != null
                    && tabListInfo.mContainerInfos.size() <= 1) {
                if (indicator != null) {
                    indicator.setVisibility(View.GONE);
                }
            } else {
                if (indicator != null) {
                    indicator.setVisibility(View.VISIBLE);
                }
            }
        }
        // The success callback is queued on the handler rather than run inline, so it also follows
        // onEmpty in the empty case.
        Utility.handlerSafePost(handler, new Runnable() {
            @Override
            public void run() {
                if(loadingTrigger != null) {
                    loadingTrigger.onSuccess();
                }
            }
        });
        contentView.setVisibility(View.VISIBLE);
    }

    protected void showFailure(AbstractRequestor requestor, int error) {
        // No null check; this is reached only through requestData, whose requestor is created
        // together with the loading widget.
        loadingTrigger.onFailed(error);
    }

    protected void showLoading() {
        loadingTrigger.onRequest();
    }

    @Override
    public void initNavigator() {
        // The adapter keeps a reference to tabListInfo.mContainerInfos itself rather than to a
        // separate list.
        initContainers(tabListInfo.mContainerInfos);
        navigator = new com.baidu.appsearch.lib.ui.magicindicator.navigator.TabNavigator(getContext());
        navigator.setRightMargin((int) getContext().getResources().getDimension(R.dimen.rank_tab_margin));
        tabAdapter = new TabAdapter(tabListInfo.mContainerInfos);
        navigator.setAdapter(tabAdapter);
        // With one tab or none, the strip is hidden from the start.
        if (tabListInfo.mContainerInfos.size() <= 1) {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RankHorizontalViewPager)viewPager).setSwipeEnabled(false);
        if (tabListInfo.mContainerInfos.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        // With no containers yet, the loading widget is made visible again so the page does not
        // appear blank.
        if (containers.size() == 0 && loadingTrigger != null) {
            ((DefaultLoadingAndFailWidget) loadingTrigger).setVisibility(View.VISIBLE);
        }
        // Resets interception that the loading widget's touch listener may have turned on.
        if (parentViewPager != null) {
            parentViewPager.setInterceptTouchEvent(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        if (loadingTrigger != null) {
            // Drops the retry callback so that a tap after destruction cannot start a request.
            loadingTrigger.setRetryable(null);
        }

        EventManager.getInstance(getContext()).unregister("com.baidu.appsearch.rank.show", this);
    }

    @Override
    public void onEvent(String key, Bundle bundle) {
        // The first rank.show event ends the loading state and then unregisters, so the listener
        // fires only once.
        if (TextUtils.equals(key, "com.baidu.appsearch.rank.show")) {
            if (loadingTrigger != null) {
                loadingTrigger.onSuccess();
            }

            EventManager.getInstance(getContext()).unregister(key, this);
        }
    }

    /**
     * 设置父viewpager
     * @param smoothScrollViewPager
     */
    public void setParentViewPager(SmoothScrollViewPager smoothScrollViewPager){
        // A null argument is ignored and any earlier parent is kept.
        if (smoothScrollViewPager != null) {
            this.parentViewPager = smoothScrollViewPager;
        }
    }

    @Override
    protected com.baidu.appsearch.lib.ui.magicindicator.navigator.base.TitleView createTabView(final int index) {
        // The index must be valid in mContainerInfos, and that entry's data must be a
        // NestContainerInfo.
        final NestContainerInfo nestInfo = (NestContainerInfo) tabListInfo.mContainerInfos
                .get(index)
                .getData();
        com.baidu.appsearch.lib.ui.magicindicator.navigator.titles.SimplePagerTitleView tabView =
                new com.baidu.appsearch.lib.ui.magicindicator.navigator.titles.ColorPagerTitleView(getContext()) {
            @Override
            public void onLeave(int index, int totalCount, float leavingPercent, boolean xxx) {
                // Interpolates the text colour: leavingPercent 0 gives the selected colour and 1
                // gives the normal colour, with 0.5 halfway between them; onEnter runs the same
                // blend in reverse.
                setTextColor(com.baidu.appsearch.lib.ui.magicindicator.buildins.ArgbEvaluatorHolder.eval(leavingPercent, mSelectedColor, mNormalColor));
            }

            @Override
            public void onEnter(int index, int totalCount, float enteringPercent, boolean xxx) {
                setTextColor(com.baidu.appsearch.lib.ui.magicindicator.buildins.ArgbEvaluatorHolder.eval(enteringPercent, mNormalColor, mSelectedColor));
            }

        };

        // Normal and pressed backgrounds come from theme attributes, so they follow theme changes
        // when tab views are rebuilt.
        tabView.setBackgroundColorDrawable(new ColorDrawable(
                        Utility.UiUtility.getAttrValue(getContext(), R.attr.custom_attr_app_bg)),
                new ColorDrawable(
                        Utility.UiUtility.getAttrValue(getContext(), R.attr.custom_attr_card_pressed_bg)),
                true);

        tabView.setNormalColor(
                Utility.UiUtility.getAttrValue(getContext(), R.attr.custom_attr_card_action_text_color));

        tabView.setSelectedColor(
                Utility.UiUtility.getAttrValue(getContext(), R.attr.custom_attr_card_title_text_color));

        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                R.dimen.rank_tab_text_size));

        tabView.setMinWidth((int) getContext().getResources().getDimension(R.dimen.rank_tab_w));
        tabView.setMaxHeight((int) getContext().getResources().getDimension(R.dimen.rank_tab_h));

        tabView.setText(nestInfo.mTitle);

        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Clicking the tab that is already shown does nothing; any other tab scrolls
                // smoothly to its page and logs statistic "9000001" with the tab's title and from.
                if (viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index, true);
                    //打点
                    CoreInterface.getFactory().getUEStatisticProcesser().
                            addValueListUEStatisticCache("9000001", nestInfo.mTitle, nestInfo.mFrom);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        return tabView;
    }

    public SmoothScrollViewPager getParentViewPager() {
        return parentViewPager;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Rebuilds the loading widget's setup after a theme change.
        initLoadingWidget(getContext().getApplicationContext());
    }

    private class TabAdapter extends com.baidu.appsearch.lib.ui.magicindicator.navigator.base.NavigatorAdapter {
        /**
         * Tab views are cached per index and rebuilt while a theme change is in progress or after
         * the tab list is replaced.
         */
        private SparseArray<com.baidu.appsearch.lib.ui.magicindicator.navigator.base.TitleView> viewCache = new SparseArray<>();
        /**
         * Holds the list passed to the constructor, not a copy, so at first it is
         * tabListInfo.mContainerInfos itself.
         */
        public List<ContainerInfo> containers = new ArrayList<>();

        TabAdapter(List<ContainerInfo> containerInfos) {
            containers = containerInfos;
        }

        @Override
        public int getCount() {
            return containers.size();
        }

        @Override
        public com.baidu.appsearch.lib.ui.magicindicator.navigator.base.TitleView getTitleView(Context context, int index) {
            // themeChanging is inherited; while it is true, every request rebuilds its view so new
            // theme colours are applied.
            if (viewCache.get(index) == null || themeChanging) {
                viewCache.put(index, createTabView(index));
            }
            return viewCache.get(index);
        }

        @Override
        public com.baidu.appsearch.lib.ui.magicindicator.navigator.base.Indicator getIndicator(Context context) {
            com.baidu.appsearch.lib.ui.magicindicator.navigator.indicators.LinePagerIndicator indicator =
                    new com.baidu.appsearch.lib.ui.magicindicator.navigator.indicators.LinePagerIndicator(context);
            // The line fills the tab height minus 1dp at the top and bottom; for example, a 40px
            // item with 1dp = 2px gives a 36px line, radius 18 and offset 2.
            float height = context.getResources().getDimension(R.dimen.rank_tab_item_h);
            float y = Utility.UiUtility.dip2px(context, 1.0F);
            float lineHeight = height - y * 2.0F;
            indicator.setLineHeight(lineHeight);
            indicator.setLineWidth(Utility.UiUtility.dip2px(context, 75.0F));
            indicator.setRoundRadius(lineHeight / 2.0F);
            indicator.setYOffset(y);
            // Both colours have zero alpha, so the line takes up space but draws invisibly.
            indicator.setColors(Color.parseColor("#00ffffff"),
                    Color.parseColor("#00ffffff"));
            return indicator;
        }

        public void setContainers(List<ContainerInfo> containers) {
            // A null or empty list is ignored, and the current tabs stay in place.
            if (containers == null || containers.size() <=0) {
                return;
            }
            try {
                this.containers.clear();
                this.containers.addAll(containers);
                // Cached views belong to the old indices, so they are dropped and rebuilt on the
                // next getTitleView.
                viewCache.clear();
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

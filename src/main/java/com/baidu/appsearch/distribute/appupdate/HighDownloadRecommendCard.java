/*
 * Runs a cached card list on the home page and, when the high-speed-download switch (isTnEnabled)
 * is on, adds recommended download rows, an operate hint with an icon, and a floating guide panel
 * on top of it. The view registers for a data-loaded event, and the recommend items are inserted
 * at the adapter head either at once or after the first page arrives, using the hasPendingInsert
 * flag. The first page load, or a visible cached list, starts a one-time background init.
 * prepareRequest builds each request URL from baseUrl or operatorUrl, adding hd_package while
 * hiDownloadData names a package. handleResult turns that parameter off after an empty result and
 * splices type-5 reloads in after the recommend rows. Gaining and losing focus shows or dismisses
 * the guide panel and records time spent on the page.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.RecvHandleService;
import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.cardstore.commoncontainers.CachedListContainer;
import com.baidu.appsearch.cardstore.model.ResourceErrorInfo;
import com.baidu.appsearch.cardstore.views.loading.ClassicRefreshHeaderView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.appsettings.IAppSettings;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.distribute.model.HighDownloadContainerInfo;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.floatview.baywindow.FloatViewItem;
import com.baidu.appsearch.floatview.baywindow.FloatViewManager;
import com.baidu.appsearch.floatview.baywindow.FloatViewManager.BayWindowType;
import com.baidu.appsearch.floatview.baywindow.UninstallFloatConfig;
import com.baidu.appsearch.hidownload.HighDownloadConfig;
import com.baidu.appsearch.hidownload.HighDownloadRecommendManager;
import com.baidu.appsearch.hidownload.HighSpeedDownloadManager;
import com.baidu.appsearch.hidownload.HomeCornerInfo;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.security.md5.MD5;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.tabguide.HighSpeedDownloadGuide;
import com.baidu.sowhat.comment.CommentPluginHelper;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Several flags here are written by event callbacks, request results and focus changes. The insert
 * and reload steps depend on them, so the order in which those calls arrive matters.
 */
public class HighDownloadRecommendCard extends CachedListContainer {

    /**
     * Becomes true when startAsyncInit runs and is saved under "init". A recreated view restored
     * from that state neither adds the first-page listener again nor restarts the background
     * services.
     */
    private boolean initialized = false;
    /**
     * Set only from a recommend item whose type is 5148. hasHdPackage decides from it whether
     * requests carry hd_package.
     */
    private ResourceErrorInfo hiDownloadData;
    /**
     * Container data cast in onCreateView. It supplies the data URL, the high-download URL and the
     * mFrom value used in statistics.
     */
    private HighDownloadContainerInfo pageParams;
    /**
     * initRequestor sets baseUrl, operatorUrl and needOperator from pageParams.mDataUrl.
     * prepareRequest picks between the two URLs by request type.
     */
    private String baseUrl;
    private String operatorUrl;
    private boolean needOperator;
    /**
     * handleResult clears this after an empty list comes back while a package is known, so later
     * requests leave out hd_package. Nothing in this class sets it back to true.
     */
    private boolean hdPackageEnabled = true;
    /**
     * Set when a type-1 request went out without hd_package. applyHighDownloadData then issues a
     * type-5 reload once a package becomes known.
     */
    private boolean operatorLoadPending = false;
    private TextView operateHint;
    private ImageView operateIcon;
    private ImageView operateClose;
    /**
     * Built once, on the first initOperateHint call. Its callbacks capture that call's cornerInfo
     * and colour matrix, so later calls reuse those same values.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private long focusStartTime; // 记录获取焦点时的时间
    /**
     * True after showHighDownloadPanel has shown or updated the guide window. onLostFocus
     * dismisses that window only in this case and then clears the flag.
     */
    private boolean panelShown = false;
    /**
     * Records a recommend-data event that arrived while the adapter was still empty.
     * DataLoadListener applies the insert when the first page loads.
     */
    private boolean hasPendingInsert = false;
    /**
     * Set when the operate icon is clicked. onGetFocus reads it to decide whether to show the tab
     * guide.
     */
    private boolean operateClicked;

    private DataLoadListener dataListener;
    /**
     * One-shot listener for the first page. It reacts only when getCurrentPage() is 0: it first
     * flushes any deferred insert so the recommend rows land above the page data, then starts the
     * async init.
     */
    private class DataLoadListener implements CommonListContainer.DataListener {
        @Override
        public void onDataLoaded(ArrayList<CommonItemInfo> list, AbstractRequestor requestor) {
            if (getCurrentPage() == 0) {
                if (hasPendingInsert) {
                    applyHighDownloadData();
                }
                // Removing and nulling the listener here means it fires at most once per view.
                // onDestroyView then has nothing left to remove.
                removeDataListener(dataListener);
                dataListener = null;
                startAsyncInit();
            }
        }

        @Override
        public void onRequestFailed() {
            // nothing
        }
    }

    /**
     * Handles two events: recommend data being ready, and a request to show the guide panel. The
     * panel event is registered only while the page has focus.
     */
    private EventListener dataChangeListener = new EventListener() {
        @Override
        public void onEvent(String event, Bundle data) {
            if (TextUtils.equals("com.baidu.appsearch.highdownload.data.loaded", event)) {
                // With no recommend items there is nothing to insert, so hiDownloadData and the
                // pending flag are left unchanged.
                if (Utility.ListUtil.isEmpty(HighDownloadRecommendManager.getInstance(getContext())
                        .getRecommendItems())) {
                    return;
                }
                CommonItemInfo item = null;
                // Any exception while reading the first item drops the event, with the same effect
                // as an empty list.
                try {
                    item = HighDownloadRecommendManager.getInstance(getContext()).getRecommendItems()
                            .get(0);
                } catch (Exception e) {
                    return;
                }
                // Items of other types keep any earlier hiDownloadData. The whole recommend list
                // is still inserted below.
                if (item.getType() == 5148) {
                    hiDownloadData = (ResourceErrorInfo)item.getItemData();
                }

                //adapter还没开始加载当前页时先缓存数据插入标志
                if (adapter.getItemCount() > 0) {
                    // If rows already exist, the recommend items go in at position 0 right away.
                    // Otherwise the insert waits for DataLoadListener, so it is not undone when
                    // the first page fills the adapter.
                    applyHighDownloadData();
                } else {
                    hasPendingInsert = true;
                }

            } else if (event.equals("com.baidu.sowhat.high.download.panel.show")) {
                showHighDownloadPanel();
            }

        }
    };

    @Override
    public View onCreateView(Bundle cache) {
        resumed = true;
        // Restores the init flag before the listener decision below. A restored initialized view
        // skips first-page handling.
        if (cache != null) {
            initialized = cache.getBoolean("init", false);
        }

        // Assigned before the superclass builds the view. The overridden request setup
        // (initRequestor, prepareRequest) dereferences pageParams.
        pageParams = (HighDownloadContainerInfo)mInfo.getData();
        View view = super.onCreateView(cache);

        // Only an uninitialized view needs the first-page hook. Otherwise async init has already
        // run.
        if (!initialized) {
            dataListener = new DataLoadListener();
            addDataListener(dataListener);
        }

        // Swaps the loading widget's placeholder for the home-page occupied layout, shown while
        // the first page loads.
        DefaultLoadingAndFailWidget defaultLoadingAndFailWidget = getLoadingWidget();
        defaultLoadingAndFailWidget.setLoadingViewWidget(new ContainerLoadingWidget(defaultLoadingAndFailWidget,
                R.layout.homepage_occupied_layout));

        // The operate views exist only in the layout that getLayoutResId picks under this same
        // check. Binding them outside this branch would find none.
        if (HighSpeedDownloadManager.isTnEnabled(getContext())) {
            bindViews(view);
            EventManager.getInstance(getContext()).register(
                    "com.baidu.appsearch.highdownload.data.loaded", dataChangeListener);

            // onStatus ignores progress. initOperateHint runs from onError, so the operate hint is
            // set up only after this request completes.
            HighDownloadConfig.getInstance(getContext())
                    .requestHighDownload(pageParams.highDownloadUrl, false,
                            new TransferCallback() {
                                @Override
                                public void onStatus(int status, String path) {

                                }

                                @Override
                                public void onError(int error, String errorInfo) {
                                    // The request hands its HTTP 200 response to onError, after the
                                    // corner info is parsed, so the operate hint is set up here.
                                    initOperateHint();
                                }
                            });
        }
        // Runs whether or not the high-download switch is on.
        showUninstallGuide();
        return view;
    }

    /**
     * Asks for the uninstall guide only when apps are waiting to be uninstalled and the current
     * float window is not already that guide. This avoids a second request for the same window.
     */
    private void showUninstallGuide() {
        //检测待卸载应用，如果有，展示卸载引导
        List<?> uninstallList = CoreInterface.getFactory().getAppManager().getUninstallApp();
        if (!Utility.ListUtil.isEmpty(uninstallList)) {

            if(FloatViewManager.getInstance().getType() != BayWindowType.BAYWINDOW_TYPE_UNINSTALL_GUIDE){
                UninstallFloatConfig.getInstance(getContext()).maybeShow(getActivity(), 0);
            }
        }
    }

    /**
     * Records statistic 20010101 with the config's day count, then shows the corner tip on a blue
     * background when daysOfNew is 2 and orange otherwise. The icon appears grey and unclickable
     * once its image loads. The first downward scroll starts a countdown of cornerInfo.time
     * seconds, and when it ends the icon regains colour, becomes clickable and shakes.
     */
    private void initOperateHint() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("day", String.valueOf(HighDownloadConfig.getInstance(getContext()).daysOfNew));
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20010101", map);
        final HomeCornerInfo cornerInfo = HighDownloadConfig.getInstance(getContext()).cornerInfo;

        operateHint.setText(cornerInfo.slideTip);
        if (HighDownloadConfig.getInstance(getContext()).daysOfNew == 2) {
            operateHint.setBackgroundResource(R.drawable.high_download_operate_hint_bg_blue);
        } else {
            operateHint.setBackgroundResource(R.drawable.high_download_operate_hint_bg_oringe);
        }

        // Padding is set after setBackgroundResource because applying a background drawable can
        // replace the view's padding with the drawable's own.
        operateHint.setPadding(
                getContext().getResources().getDimensionPixelOffset(R.dimen.high_down_operate_hint_left_padding), getContext().getResources().getDimensionPixelOffset(R.dimen.high_down_operate_hint_top_padding),
                getContext().getResources().getDimensionPixelOffset(R.dimen.high_down_operate_hint_left_padding), getContext().getResources().getDimensionPixelOffset(R.dimen.high_down_operate_hint_bottom_padding));
        // Saturation 0 renders the icon in greyscale. The same matrix object is shared by the
        // image callback and the countdown's onFinish, which sets saturation to 1 (full colour)
        // and builds a fresh filter from it.
        final ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(0);
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls (dy > 0) start the countdown. Upward or
                    // horizontal-only scrolls leave the hint unchanged.
                    if (dy > 0) {
                        // With cornerInfo.time = 5 the timer runs 5000 ms, ticking every 1000 ms.
                        // A tick with 4999 ms left shows "4", because integer division truncates.
                        new CountDownTimer(cornerInfo.time * 1000L, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                String time = String.valueOf((int) (millisUntilFinished / 1000));
                                operateHint.setText(getContext().getString(R.string.high_download_operate_time_count, time));
                            }

                            @Override
                            public void onFinish() {
                                saturationMatrix.setSaturation(1);

                                operateHint.setText(cornerInfo.beforeClickTip);
                                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                                        saturationMatrix);
                                operateIcon.setColorFilter(filter);
                                operateIcon.setClickable(true);
                                operateIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        XrayTraceInstrument.enterViewOnClick(this, v);
                                        // Lets onGetFocus show the tab guide the next time the
                                        // page gains focus.
                                        operateClicked = true;
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("day", String.valueOf(HighDownloadConfig.getInstance(getContext()).daysOfNew));
                                        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20010102", map);
                                        // Records statistic 20010102, opens the corner link, and
                                        // switches the hint to its after-click text.
                                        CoreInterface.getFactory().getPageRouter().routTo(getContext(), cornerInfo.linkInfo);

                                        operateHint.setText(cornerInfo.afterClickTip);
                                        // 记录点击时间
                                        HighDownloadConfig.getInstance(getContext()).recordOperateTime();
                                        XrayTraceInstrument.exitViewOnClick();
                                    }
                                });

                                // The shake starts 500 ms after the countdown ends, when the icon
                                // has just become clickable.
                                operateIcon.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 运营按钮抖动
                                        Animation operateAnimation = new RotateAnimation(-5, 5,
                                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                        operateAnimation.setDuration(60);
                                        // Rotates between -5 and 5 degrees about the icon's
                                        // centre. With 60 ms per pass, 7 repeats and REVERSE mode,
                                        // that is 8 passes, about 480 ms.
                                        operateAnimation.setRepeatCount(7);
                                        operateAnimation.setRepeatMode(Animation.REVERSE);
                                        operateIcon.startAnimation(operateAnimation);
                                    }
                                }, 500);

                            }

                        }.start();

                        // The listener removes itself once a countdown has started, so later
                        // scrolls do not start more timers until initOperateHint adds it again.
                        mRecyclerView.removeOnScrollListener(scrollListener);

                    }
                }
            };
        }
        // Registered again on each initOperateHint call. The single shared instance is reused each
        // time.
        mRecyclerView.addOnScrollListener(scrollListener);
        // The hint, icon and close button stay GONE, as bindViews left them, until this image load
        // completes. Then the icon shows greyscale and unclickable until the countdown finishes.
        ImageLoader2.getInstance().load(cornerInfo.iconUrl, operateIcon,
                new NoopLoadCallback() {

                    @Override
                    public void onLoadCompleted(String imageUri, Drawable drawable) {
                        super.onLoadCompleted(imageUri, drawable);
                        operateHint.setVisibility(View.VISIBLE);
                        operateIcon.setVisibility(View.VISIBLE);
                        operateClose.setVisibility(View.VISIBLE);

                        operateIcon.setImageDrawable(drawable);
                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                                saturationMatrix);
                        operateIcon.setColorFilter(filter);
                        operateIcon.setClickable(false);
                    }

                });

        // Closing hides all three operate views.
        operateClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                operateHint.setVisibility(View.GONE);
                operateIcon.setVisibility(View.GONE);
                operateClose.setVisibility(View.GONE);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

    }

    /**
     * Looks up the three operate views and hides them. initOperateHint reveals them only after the
     * icon image loads.
     */
    private void bindViews(View view) {
        operateHint = (TextView) view.findViewById(R.id.highdown_operate_hint);
        operateIcon = (ImageView) view.findViewById(R.id.highdown_operate_icon);
        operateClose = (ImageView) view.findViewById(R.id.highdown_operate_close);
        operateIcon.setVisibility(View.GONE);
        operateHint.setVisibility(View.GONE);
        operateClose.setVisibility(View.GONE);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });
    }

    /**
     * Uses the layout that holds the operate views and the loading widget only when the
     * high-download switch is on, keeping it in step with the check in onCreateView.
     */
    @Override
    protected int getLayoutResId() {
        return HighSpeedDownloadManager.isTnEnabled(getContext())
                ? R.layout.highdown_recommend_container_layout
                : super.getLayoutResId();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the init flag that onCreateView reads back, so a recreated view does not repeat
        // first-page setup.
        bundle.putBoolean("init", initialized);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the data-loaded registration made in onCreateView. The first-page listener is
        // also removed here in case the first page never arrived.
        EventManager.getInstance(getContext())
                .unregister("com.baidu.appsearch.highdownload.data.loaded", dataChangeListener);
        removeDataListener(dataListener);
        dataListener = null;
        CommentPluginHelper.getInstance(getContext()).reset();
    }

    /**
     * Puts every recommend item at position 0 and resets the active manager. It then marks loading
     * done and shows the list, which a type-1 request had made invisible. If that request went out
     * without hd_package and a package is now known, loadData(5) reloads the page with the package
     * added.
     */
    private void applyHighDownloadData() {
        getAdapter().insertAll(0, HighDownloadRecommendManager.getInstance(getContext())
                .getRecommendItems());
        getActiveManager().reset();
        loadingView.onSuccess();
        mRecyclerView.setVisibility(View.VISIBLE);

        if (operatorLoadPending && hasHdPackage()) {
            loadData(5);
        }
        hasPendingInsert = false;

    }

    /**
     * Runs once per initialized state. It starts RecvHandleService and, by class name,
     * BackgroundService with the async-init action, then broadcasts HOMEREADY. It is reached from
     * the first loaded page or from a visible cached list.
     */
    private void startAsyncInit() {
        if (initialized) {
            return;
        }

        initialized = true;
        Intent intent = new Intent(getContext(), RecvHandleService.class);
        intent.setAction("com.baidu.appsearch.asyncinit");
        StorageUtils.startServiceSafely(getActivity(), intent);

        // 起后台服务进程
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(getContext(), "com.baidu.appsearch.core.BackgroundService");
        serviceIntent.setAction("com.baidu.appsearch.asyncinit");
        StorageUtils.startServiceSafely(getActivity(), serviceIntent);

        Intent homeReadyIntent = new Intent("com.baidu.appsearch.action.HOMEREADY");
        getActivity().sendBroadcast(homeReadyIntent);
    }


    @Override
    protected void initLoadingView(Context context) {
        // The high-download layout has its own loading widget. For the other layout, a widget is
        // created and added over the list's parent to fill it.
        DefaultLoadingAndFailWidget  defaultLoadingAndFailWidget = (DefaultLoadingAndFailWidget)
                rootView.findViewById(R.id.high_recommend_loading);


        if (defaultLoadingAndFailWidget != null) {
            defaultLoadingAndFailWidget.setLoadingViewWidget(new ContainerLoadingWidget
                    (defaultLoadingAndFailWidget,
                            com.baidu.appsearch.cardstore.R.layout.search_app_occupied_layout));
            loadingView = defaultLoadingAndFailWidget;
        } else {
            loadingView = createLoadingView(context);
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) mRecyclerView.getParent()).addView((View) loadingView, lp);
        }
        // Retrying reloads the first page. With the high-download switch on, it also retries the
        // failed recommend request so both parts load again.
        loadingView.setRetryable(new Retryable() {
            @Override
            public void retry() {
                reloadFirstPage();
                //重新请求数据，更新统计项

                 if (HighSpeedDownloadManager.isTnEnabled(getContext())) {
                         HighDownloadRecommendManager.getInstance(getContext()).retryFailedRequest();  
                }

            }
        });
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        // The start time for the duration statistic that onLostFocus reports.
        focusStartTime = System.currentTimeMillis();
        IAppSettings settings = CoreInterface.getFactory().getAppSettings("settings_preference");
        // After the operate icon has been clicked, the tab guide is shown once. Storing true under
        // the same key makes later focus gains skip this block.
        if(operateClicked && !settings.getBoolean("high_download_operate_hint", false)){
            int num = settings.getInt("high_download_operate_hint",3);
            String showTitle = settings.getString("high_download_operate_hint",getContext().getString(R.string.high_download_operate_hint));

            FloatViewManager.getInstance().showTabGuide(getContext(),num,showTitle);
            settings.putBoolean("high_download_operate_hint", true);
        }
        // With a known package, the guide panel is offered on each focus gain, and panel-show
        // events are received only until onLostFocus unregisters them.
        if (hasHdPackage()) {
            showHighDownloadPanel();
            EventManager.getInstance(getContext()).register(
                    "com.baidu.sowhat.high.download.panel.show", dataChangeListener);
        }
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        // Skipped when focus was never gained (time still 0). Focus gained at 1000 ms and lost at
        // 6500 ms reports a duration of "5500".
        if (focusStartTime > 0) {
            long time = System.currentTimeMillis() - focusStartTime;
            HashMap<String, String> values = new HashMap<String, String>();
            if (pageParams != null) {
                values.put("f", pageParams.mFrom);
            }
            values.put("duration", String.valueOf(time));
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueJsonUEStatisticCache("20000105", values);
        }
        if (panelShown) {
            FloatViewManager.getInstance().dismiss(BayWindowType.BAYWINDOW_TYPE_HIGHSPEEDDOWNLOADGUIDE);
            panelShown = false;
        }
        EventManager.getInstance(getContext()).unregister(
                "com.baidu.sowhat.high.download.panel.show", dataChangeListener);
    }

    @Override
    protected void initRequestor(Context context) {
        // For a data URL containing "isneedoperator=1", operatorUrl gets that parameter through
        // addParam and baseUrl has the exact substring removed. "…?a=1&isneedoperator=1" becomes
        // "…?a=1&". Without it, both URLs are the data URL and needOperator is false.
        if (pageParams.mDataUrl.contains("isneedoperator=1")) {
            operatorUrl = Utility.UrlUtility.addParam(pageParams.mDataUrl, "isneedoperator=1");
            baseUrl = pageParams.mDataUrl.replace("isneedoperator=1", "");
            needOperator = true;
        } else {
            needOperator = false;
            baseUrl = pageParams.mDataUrl;
            operatorUrl = pageParams.mDataUrl;
        }

        // Each request sends the installed non-system apps as install_package, comma-joined with
        // the trailing comma dropped: com.a and com.b give "com.a,com.b". The parameter is left
        // out when there are no such apps. The order follows the map's iteration order.
        requestor = new CardListRequestor(context, baseUrl) {
            @Override
            protected HashMap<String, String> getRequestParams() {
                HashMap<String, String> mrequestParams = super.getRequestParams();
                ConcurrentHashMap<String, InstalledAppInfo> installed =
                        CoreInterface.getFactory().getAppManager()
                                .getInstalledPnamesList();
                ArrayList<InstalledAppInfo> apps =
                        new ArrayList<InstalledAppInfo>();
                for (Map.Entry<String, InstalledAppInfo> info : installed
                        .entrySet()) {

                    InstalledAppInfo finfo = info.getValue();
                    if (!finfo.isSys()) {
                        apps.add(finfo);
                    }
                }
                if (!Utility.ListUtil.isEmpty(apps)) {
                    StringBuilder appsStr = new StringBuilder();
                    for (InstalledAppInfo finfo : apps) {
                        appsStr.append(finfo.getPackageName()).append(",");
                    }
                    String ret = appsStr.toString();
                    mrequestParams.put("install_package",
                            ret.substring(0, ret.length() - 1));
                }
                return mrequestParams;
            }

            @Override
            protected boolean useRawCache(){
                return false;

            }
        };

        requestor.setRequestParamFromPage(pageParams.mFrom);
        requestor.setUseMainThreadCallback(false);
        requestor.setParseEnabled(true);
        requestor.setCardFactory(cardFactorySnap);
        requestor.setRequestClientCache(1);
        // The key comes from the untouched data URL. Every request variant, with or without
        // operator or hd_package, writes to the same cache entry.
        cacheKey = MD5.toMd5(pageParams.mDataUrl.getBytes());
        requestor.turnOnWriteCache(cacheKey);
        if (mIsUseCardStorePlugin) {
            requestor.setVersion(cardFactorySnap.getCardPluginVersion());
        }
    }

    /**
     * Chooses the URL and cache behaviour per request type. Types 1, 2 and 5 use operatorUrl with
     * the cache on. Type 3 uses baseUrl with the cache off. Each type adds hd_package while it is
     * enabled and a package is known.
     */
    @Override
    protected void prepareRequest(int type) {
        switch (type) {
            case 1:
                // Resetting to -1 makes the requested page index 0.
                pageIndex = -1;
                String finalUrl = operatorUrl;
                if (hdPackageEnabled && hasHdPackage()) {
                    finalUrl = Utility.UrlUtility.addParam(operatorUrl,
                            "hd_package=" + hiDownloadData.appInfo.getPackageName());
                } else {
                    // No package yet, or the package was disabled, so this request goes without
                    // it. applyHighDownloadData later reloads with type 5 once a package arrives.
                    operatorLoadPending = true;
                }

                requestor.setRequestUrl(finalUrl);
                requestor.turnOnWriteCache(cacheKey);
                // Hidden until a result or the recommend insert makes it visible again.
                mRecyclerView.setVisibility(View.INVISIBLE);
                loadingView.onRequest();
                requestor.setRequestParamPageIndex(pageIndex + 1);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addPageStatistic(pageStatisticKey, "page_start_request", SystemClock.elapsedRealtime());
                break;
            case 5:
                // Type 5 also restarts at page 0 but, unlike type 1, leaves the list and loading
                // view alone. applyHighDownloadData has already shown them.
                pageIndex = -1;
                String requestUrl = operatorUrl;
                if (hdPackageEnabled && hasHdPackage()) {
                    requestUrl = Utility.UrlUtility.addParam(operatorUrl,
                            "hd_package=" + hiDownloadData.appInfo.getPackageName());
                }
                requestor.setRequestUrl(requestUrl);
                requestor.turnOnWriteCache(cacheKey);
                requestor.setRequestParamPageIndex(pageIndex + 1);
                break;
            case 2:
                // Type 2 keeps the current pageIndex and asks for the next page.
                String url = operatorUrl;
                if (hdPackageEnabled && hasHdPackage()) {
                    url = Utility.UrlUtility.addParam(operatorUrl,
                            "hd_package=" + hiDownloadData.appInfo.getPackageName());
                }
                requestor.setRequestUrl(url);
                requestor.turnOnWriteCache(cacheKey);
                requestor.setRequestParamPageIndex(pageIndex + 1);
                break;
            case 3:
                String noOpUrl = baseUrl;
                if (hdPackageEnabled && hasHdPackage()) {
                    noOpUrl = Utility.UrlUtility.addParam(baseUrl,
                            "hd_package=" + hiDownloadData.appInfo.getPackageName());
                }

                requestor.setRequestUrl(noOpUrl);
                // Only this type turns the cache off, so its non-operator list never overwrites
                // the shared cache entry.
                requestor.turnOffCache();
                requestor.setRequestParamPageIndex(pageIndex + 1);
                break;
            default:
                break;
        }
    }

    @Override
    public int getCardPadding() {
        // Computed once while the value is still 0. At a density of 3, 48 dp becomes about 144 px.
        if (mCardPadding == 0) {
            float defaultPadding = 48.0f;
            mCardPadding = Utility.ThemeAttrHelper.dip2px(getContext(), defaultPadding);
        }
        return mCardPadding;
    }

    @Override
    protected void handleResult(int type, ArrayList<CommonItemInfo> list, AbstractRequestor requestor) {
        // An empty list while a package is known turns hd_package off for all later requests.
        if (Utility.ListUtil.isEmpty(list) && hasHdPackage()) {
            hdPackageEnabled = false;
        }

        // For type-2 results with the classic refresh header, a leading 5148 row is removed. The
        // panel flag is then set so showHighDownloadPanel may proceed.
        if (type == 2 && refreshHeaderView != null &&
                refreshHeaderView instanceof ClassicRefreshHeaderView) {
            if (adapter.getData().size() > 0) {
                if (adapter.getData().get(0).getType() == 5148) {
                    adapter.remove(0);
                    CoreInterface.getFactory().getDefaultAppSettings()
                        .putBoolean("is_show_highdown_panel", true);
                }
            }
            // When more pages follow and the operator variant is in use, a leading type-16000 row
            // is removed from the adapter's data list.
            if (this.requestor.isHasNextPage()) {
                List<CommonItemInfo> infos = getAdapter().getData();
                if (needOperator
                        && infos != null
                        && infos.size() > 0
                        && infos.get(0).getType() == 16000) {
                    infos.remove(0);
                }
            }
        }

        if (type == 5 && !list.isEmpty()) {
            // Goes from -1, set in prepareRequest, to 0. An empty type-5 result leaves the index
            // and rows unchanged.
            ++pageIndex;

            // Type-5 reload keeps the leading rows that came from getRecommendItems() and replaces
            // everything after them with the new list. This assumes those channel rows were
            // inserted at the head of the adapter by applyHighDownloadData. If the adapter holds
            // exactly that many rows, the range end is one less than the start.
            adapter.remove(HighDownloadRecommendManager.getInstance(getContext()).getRecommendItems().size(), adapter.getItemCount() - 1);
            adapter.insertAll(HighDownloadRecommendManager.getInstance(getContext()).getRecommendItems().size(), list);
            getActiveManager().reset();
            mRecyclerView.setVisibility(View.VISIBLE);
            loadingView.onSuccess();

            // Records the time of this reload on the classic refresh header.
            if(mRecyclerView.getPullToRefreshHeaderView() instanceof ClassicRefreshHeaderView){
                ((ClassicRefreshHeaderView)(mRecyclerView.getPullToRefreshHeaderView())).setRequrstorTime(System.currentTimeMillis());
            }
        }

        // The superclass still handles every result type after the adjustments above.
        super.handleResult(type, list, requestor);
    }

    private boolean hasHdPackage() {
        // A package is usable only when the 5148 item reports errorType -1, carries app info, and
        // that app has a non-empty package name.
        return hiDownloadData != null && hiDownloadData.errorType == -1
                && hiDownloadData.appInfo != null
                && !TextUtils.isEmpty(hiDownloadData.appInfo.getPackageName());
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * Does nothing until handleResult has set is_show_highdown_panel, and shows only when the
     * recommended app's download has finished. If the guide is already the current float window,
     * it is updated with the app. Otherwise a new guide is requested. Either way panelShown lets
     * onLostFocus dismiss it.
     */
    private void showHighDownloadPanel() {
        if (!CoreInterface.getFactory().getDefaultAppSettings()
                .getBoolean("is_show_highdown_panel", false)) {
            return;
        }

        com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo info = HighDownloadRecommendManager
                .getInstance(getContext()).getHighDownloadApp();
        if (info != null) {
            if (CoreInterface.getFactory().getDownloadManager()
                    .getSrvAppInfoDownloadState(info) != DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
                return;
            }
            FloatViewManager floatViewManager = FloatViewManager.getInstance();

            FloatViewItem currentItem = floatViewManager.getWindow();

            if (floatViewManager.getType() == BayWindowType.BAYWINDOW_TYPE_HIGHSPEEDDOWNLOADGUIDE 
                    && currentItem != null 
                    && currentItem instanceof HighSpeedDownloadGuide) {
                ((HighSpeedDownloadGuide) currentItem).updateAppInfo(info);
            } else {
                currentItem = new HighSpeedDownloadGuide(getActivity(), info);

                floatViewManager.requestShow(FloatViewManager.BayWindowType.BAYWINDOW_TYPE_HIGHSPEEDDOWNLOADGUIDE, currentItem);
            }
            panelShown = true;
        }
    }

    @Override
    protected void loadCachedData() {
        super.loadCachedData();
        // A visible list after the cache loads means cached rows are on screen, so async init
        // starts without waiting for the network page.
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            startAsyncInit();
        }
    }

}

/*
 * Builds the download list page as a FrameLayout that holds an XRecyclerView with a loading and
 * fail widget layered over it. refreshLoadingState is the single path that decides what the widget
 * shows: success when the adapter's loadData reports data, and the empty page otherwise. It runs
 * when the page gains focus, when the user retries, and on every download state change from the
 * download manager. The container registers with that manager in onCreateView and unregisters in
 * onDestroyView. Every field is set in onCreateView, so nothing else may run before it.
 */
package com.baidu.appsearch.download2;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.core.container.base.ListContainer;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableCardFactorySnap;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.util.Utility;

/**
 * 下载文件列表页Container
 */
public class DownloadListContainer extends ListContainer implements OnDownloadStateChangeListener {

    private FrameLayout rootLayout; // 列表的根布局
    private DownloadListAdapter adapter; // 列表适配器
    private LinearLayoutManager layoutManager; // 布局管理器
    private DefaultLoadingAndFailWidget loadingWidget; // 加载等待控件

    @Override
    public RecyclerView getCurrentRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {

        // rootLayout must exist first, because initRecyclerView adds the loading widget to it.
        rootLayout = new FrameLayout(getContext());

        initRecyclerView();
        // Index 0 places the list beneath the loading widget, which initRecyclerView has already
        // added.
        rootLayout.addView(mRecyclerView, 0);

        // Each state change now calls refreshLoadingState; onDestroyView removes this
        // registration.
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(this);
        return rootLayout;
    }

    // 初始化列表控件
    private void initRecyclerView() {
        mRecyclerView = new XRecyclerView(getContext());

        PluginableCardFactorySnap cardFactorySnap =
                PluginableCardFactorySnap.generateSnap("cardstore_card_factory_plugin");

        layoutManager = new LinearLayoutManager(getContext());
        // Prefetches 4 items ahead while the list is scrolled.
        layoutManager.setInitialPrefetchItemCount(4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list has no load-more paging; its whole content comes from the adapter.
        mRecyclerView.setLoadMoreEnabled(false);

        adapter = new DownloadListAdapter(getContext(), getActivity(), this);
        adapter.setCardFactory(cardFactorySnap);
        mRecyclerView.setXAdapter(adapter);

        initLoadingWidget();
    }

    // 初始化加载等待控件
    private void initLoadingWidget() {
        loadingWidget = new DefaultLoadingAndFailWidget(getContext());
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // The list is inserted below this widget, so the widget is drawn on top of it.
        rootLayout.addView(loadingWidget, params);

        loadingWidget.setRetryable(new Retryable() {
            @Override
            public void retry() {
                refreshLoadingState();
            }
        });

        // The widget stays in the loading state until the first refreshLoadingState call, from
        // onGetFocus, a retry or a download state change.
        loadingWidget.onRequest();
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        refreshLoadingState();
        rootLayout.requestFocus();
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        if (mRecyclerView != null) {
            mRecyclerView.onLostFocus();
        }
    }

    /**
     * A true result from adapter.loadData shows the list, and false shows the empty page. It reads
     * adapter and loadingWidget, so it needs onCreateView to have run.
     */
    public void refreshLoadingState() {
        if (adapter.loadData()) {
            loadingWidget.onSuccess();
        } else {
            loadingWidget.onEmpty();
        }
    }

    // 获取MIME类型Icon资源ID
    public static int getMimeIcon(String mimetype) {
        switch (Utility.FileUtils.getMimeType(mimetype)) {
            case "image/*":
                return AppResources.Drawable2.file_img_icon;
            case "audio/*":
                return AppResources.Drawable2.file_music_icon;
            case "video/*":
                return AppResources.Drawable2.file_video_icon;
            default:
                return AppResources.Drawable2.file_other_icon;
        }
    }

    @Override
    public void onDownloadStateChanged(String requestKey, long downloadId, DownloadInfo.DownloadState state) {
        refreshLoadingState();
    }

    /**
     * Progress updates are ignored; only state changes refresh the page.
     */
    @Override
    public void onProgressChanged(long id, int progress, long total) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(this);
    }
}

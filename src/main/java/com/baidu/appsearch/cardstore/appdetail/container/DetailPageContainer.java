/*
 * A detail page container that builds a vertical LinearLayout of its child containers and places a
 * loading widget in it. The widget sits below the first two views when there are more than two
 * children, and fills the page otherwise. A request to the URL in its DetailContainerInfo starts
 * in onCreateView. On success every view and child is replaced by one container built from the
 * response. The lifecycleState bits (1 created, 2 resumed) let the new child reach the parent's
 * stage. A refresh event, heard only between onResume and onPause, resets the widget and requests
 * again.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.request.ContainerPageRequestor;
import com.baidu.appsearch.cardstore.commoncontainers.GroupContainer;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerHelper;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.ui.ContainerLoadingWidget;

import java.util.List;

/**
 * 详情页Container，数据通过url去请求
 */
public class DetailPageContainer extends GroupContainer {
    /**
     * 生命周期状态，1 表示已创建，2 表示已resume
     */
    private int lifecycleState = 0;

    /**
     * Created in initChildView; every load outcome reports to it.
     */
    private LoadingTrigger loadingTrigger;
    /**
     * Non-null only while a request is pending; requestData checks it to avoid starting
     * overlapping requests.
     */
    private ContainerPageRequestor detailRequest;

    @Override
    public Pair<List<Containerable>, List<ContainerInfo>>
    onCreate(ContainerInfo info) {
        // Bit 1 marks creation; showContainer builds the new child's view only while it is set.
        lifecycleState |= 1;
        return super.onCreate(info);
    }

    @Override
    protected void initChildView(Bundle bundle) {
        // Super runs first so the child containers exist before their count is checked below.
        super.initChildView(bundle);
        loadingTrigger = new DefaultLoadingAndFailWidget(getContext());
        ContainerLoadingWidget loadingContainer =
                new ContainerLoadingWidget((DefaultLoadingAndFailWidget)loadingTrigger, CardStoreResources.Layout2.app_game_detail_loading_layout);
        ((DefaultLoadingAndFailWidget)loadingTrigger).setLoadingViewWidget(loadingContainer);
        // Example: with three children the loader goes in at view index 2, with height 0 and
        // weight 1, so it fills the space left below the first two views. With two or fewer
        // children every view is removed and the loader alone fills the root.
        if (getContainerables().size() > 2) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lp.weight = 1;
            mRoot.addView((View) loadingTrigger, 2, lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mRoot.removeAllViews();
            mRoot.addView((View) loadingTrigger, lp);
        }
        //正在加载
        loadingTrigger.onRequest();
        // On retry the widget is reset to loading before a new request starts.
        loadingTrigger.setRetryable(new Retryable() {
            @Override
            public void retry() {
                loadingTrigger.onRequest();
                requestData();
            }
        });
    }

    @Override
    public View onCreateView(Bundle bundle) {
        // The request is started only after the views and the loading widget exist.
        ViewGroup rootview = (ViewGroup) super.onCreateView(bundle);
        rootview.setBackgroundColor(Color.TRANSPARENT);
        requestData();
        return rootview;
    }

    @Override
    public void onResume() {
        lifecycleState |= 2;
        super.onResume();

        // Registered only while resumed, so refresh events that arrive while paused are ignored.
        EventManager.getInstance(mActivity).addListener("refresh_manage_home_page", mRefreshListener);
    }

    @Override
    public void onPause() {
        // A response that arrives while paused adds the child without resuming it.
        lifecycleState &= ~2;
        super.onPause();

        EventManager.getInstance(mActivity).removeListener("refresh_manage_home_page", mRefreshListener);
    }

    @Override
    public void onDestroyView() {
        // With bit 1 cleared, a later showContainer swaps the child list but builds no view.
        lifecycleState &= ~1;
        super.onDestroyView();
        if (detailRequest != null) {
            detailRequest.cancel();
            detailRequest = null;
        }
    }

    /**
     * Resets the widget to loading and requests again; if a request is still pending, requestData
     * does nothing and that pending request's result is shown.
     */
    private EventListener mRefreshListener = new EventListener() {
        @Override
        public void onEvent(String eventType, Bundle bundle) {
            if (eventType.equals("refresh_manage_home_page")) {
                loadingTrigger.onRequest();
                requestData();
            }
        }
    };

    /**
     * 请求数据，交由detailRequest管理加载过程
     */
    private void requestData() {
        //如果正在请求，那么等请求完成再处理data参数
        if (detailRequest == null && mInfo != null && mInfo.getData() != null) {
            // There is no else branch, so a repeated call while a request is pending is a no-op.
            // The data must be a DetailContainerInfo for these casts to hold.
            detailRequest = new ContainerPageRequestor(getContext(),
                    ((DetailContainerInfo) mInfo.getData()).dataUrl);
            detailRequest.setRequestParamFromPage(((DetailContainerInfo) mInfo.getData()).mFrom);
            detailRequest.request(new AbstractRequestor.OnRequestListener() {
                @Override
                public void onSuccess(AbstractRequestor requestor) {
                    onDataLoaded();
                }

                @Override
                public void onFailed(AbstractRequestor request, int error) {
                    // The error code is stored on the requestor so that onDataLoaded can report
                    // it.
                    request.setErrorCode(error);
                    onDataLoaded();
                }
            });
        }
    }

    /**
     * 数据加载完成后处理，检查加载结果，显示内容或者提示加载失败
     */
    private void onDataLoaded() {
        // Null means the request was cancelled and cleared; nothing is shown.
        if (detailRequest == null) {
            return;
        }
        // A request counts as failed when it produced no containerInfo. Clearing it lets a retry
        // start a new request.
        if (detailRequest.containerInfo == null) {
            loadingTrigger.onFailed(detailRequest.getErrorCode());
            detailRequest = null;
            return;
        }
        loadingTrigger.onSuccess();
        showContainer(detailRequest.containerInfo);
        detailRequest = null;
    }

    /**
     * 显示Container
     */
    private void showContainer(ContainerInfo containerInfo) {
        // When the factory returns null, the current views and the loader stay. Otherwise the old
        // children are torn down and removeAllViews also drops the loader, so the new child's view
        // becomes the only one in the root. Example: with lifecycleState 3 the child is created,
        // given its view, bundle and data, added, and resumed.
        Containerable container = ContainerFactoryRegistry.getInstance().createContainer(containerInfo);
        if (container == null) {
            return;
        }
        for (Containerable containerable : mContainerables) {
            containerable.onPause();
            containerable.onStop();
            containerable.onDestroyView();
        }
        mRoot.removeAllViews();
        mContainerables.clear();

        mContainerables.add(container);

        if ((lifecycleState & 1) != 0) {
            ContainerHelper.onCreate(container, containerInfo);
            // create view
            View containerView = container.onCreateView(mActivity, mFragment, mRoot, null);
            // set bundle
            container.setBundle(mBundle);
            // init data
            container.onInitData();
            // add view to root
            mRoot.addView(containerView);
        }

        if ((lifecycleState & 2) != 0) {
            container.onResume();
        }
    }

    @Override
    protected ViewGroup getRootView() {
        // A LinearLayout root is what makes the weight given to the loader in initChildView take
        // effect.
        LinearLayout root = new LinearLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(lp);
        return root;
    }

    @Override
    public boolean isTarget() {
        return true;
    }
}

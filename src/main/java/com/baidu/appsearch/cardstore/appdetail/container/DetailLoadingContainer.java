/*
 * A group container that inflates a shell layout and covers it with a loading widget. It then
 * fetches a page description from the URL in its DetailContainerInfo, and on success replaces all
 * children with one container built from the response. The lifecycleState bits record whether the
 * container is created (1) and resumed (2), so that showContainer can bring the new child to the
 * same stage as its parent. detailRequest is non-null only while a request is pending, and
 * onDestroyView cancels it. Subclasses can supply their own loading widget or override the request
 * and result steps.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.request.ContainerPageRequestor;
import com.baidu.appsearch.cardstore.commoncontainers.GroupContainer;
import com.baidu.appsearch.cardstore.views.loading.CardStoreLoadingAndFailWidget;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerHelper;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.requestor.AbstractRequestor;

import java.util.List;

/**
 * 这个Container是个业务逻辑关联的，用于显示app详情时请求网络数据并判断数据是否有效的组Container，
 * 它的Data中包含url
 */
public class DetailLoadingContainer extends GroupContainer {

    /**
     * 生命周期状态，1 表示已创建，2 表示已resume
     */
    private int lifecycleState = 0;

    /**
     * Created in initLoadingView, which getRootView calls; every load outcome reports to it, so it
     * is null until the root view is built.
     */
    protected LoadingTrigger loadingTrigger;

    /**
     * Non-null only between requestData and onDataLoaded, so it doubles as the guard against
     * starting a second request.
     */
    protected ContainerPageRequestor detailRequest;

    @Override
    public Pair<List<Containerable>, List<ContainerInfo>> onCreate(
            ContainerInfo info) {
        // Bit 1 marks creation; showContainer builds the new child's view only while it is set.
        lifecycleState |= 1;
        return super.onCreate(info);
    }

    @Override
    protected ViewGroup getRootView() {

        // The request starts as soon as the root view is built, with the loading widget already
        // showing.
        ViewGroup root = (ViewGroup) LayoutInflater.from(getContext().getApplicationContext()).inflate(
                CardStoreResources.Layout2.shell_container_layout, mParent, false);
        //正在加载
        initLoadingView(root);
        loadingTrigger.onRequest();
        requestData();
        // On retry the widget is reset to loading before a new request starts.
        loadingTrigger.setRetryable(new Retryable() {
            @Override
            public void retry() {
                loadingTrigger.onRequest();
                requestData();
            }
        });
        return root;
    }

    protected void initLoadingView(ViewGroup rootView) {
        loadingTrigger = createLoadingWidget(getContext().getApplicationContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The widget fills the inflated root using FrameLayout params that match the parent in
        // both directions.
        rootView.addView((View) loadingTrigger, lp);
        loadingTrigger.setRetryable(new Retryable() {
            @Override
            public void retry() {
                requestData();
            }
        });
    }

    @Override
    public void onResume() {
        // Bit 2 marks resumed; a response that arrives now resumes the new child right away.
        lifecycleState |= 2;
        super.onResume();
    }

    @Override
    public void onPause() {
        // A response that arrives while paused still adds the child but does not resume it.
        lifecycleState &= ~2;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // With bit 1 cleared, a later showContainer still swaps the child list but builds no view
        // for the new child.
        lifecycleState &= ~1;
        super.onDestroyView();
        if (detailRequest != null) {
            detailRequest.cancel();
            detailRequest = null;
        }
    }

    /**
     * 请求数据，交由detailRequest管理加载过程
     */
    protected void requestData() {
        // A call while a request is pending, or without info data, takes the else branch and shows
        // the empty state. The data must be a DetailContainerInfo for these casts to hold.
        if (detailRequest == null && mInfo != null && mInfo.getData() != null) {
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
                    // it; both outcomes take the same path.
                    request.setErrorCode(error);
                    onDataLoaded();
                }
            });
        } else {
            loadingTrigger.onEmpty();
        }
    }

    /**
     * 数据加载完成后处理，检查加载结果，显示内容或者提示加载失败
     */
    protected void onDataLoaded() {
        // Null here means the request was cancelled and cleared, so only the empty state is shown.
        if (detailRequest == null) {
            loadingTrigger.onEmpty();
            return;
        }
        // Even a successful request counts as failed when it produced no containerInfo. Clearing
        // the request lets a retry start a fresh one.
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
     * When the factory returns null, the current children stay as they are. Otherwise each old
     * child is paused, stopped and has its view destroyed, and the new child takes their place.
     * Example: with lifecycleState 3 the child is created, gets its view, bundle and data, is
     * added, then resumed and focused; with 1 it is not resumed; with 0 it is only put in the
     * list.
     */
    private void showContainer (ContainerInfo containerInfo) {
        Containerable container = ContainerFactoryRegistry.getInstance().createContainer(containerInfo);
        if (container == null) {
            return;
        }
        for (Containerable containerable : mContainerables) {
            containerable.onPause();
            containerable.onStop();
            containerable.onDestroyView();
        }
        // This also removes the loading widget, because it is a child of mRoot.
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
            container.onGetFocus();
        }
    }

    /**
     * 这个创建加载过程的widget，用于显示加载状态，失败信息
     */
    @NonNull
    protected LoadingTrigger createLoadingWidget(Context context) {
        // The default widget shows the loading and failure states; subclasses may return their
        // own.
        return new CardStoreLoadingAndFailWidget(context);
    }

    @Override
    public boolean isTarget() {
        return true;
    }
}

/*
 * Loads a container description from a URL, then builds that child container and hosts it inside a
 * full-size FrameLayout. The loading and failure widget sits in the same frame. Control runs
 * onCreateView → initRequestor → requestData → showResult on success, or the failure state plus
 * onRequestFailed. stateFlags records whether this container is resumed, so a child that arrives
 * after resume is resumed at once. Resume and pause are forwarded to the current child.
 */
package com.baidu.appsearch.searchresult;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.appsearch.searchrequest.ContainerRequestor;
import com.baidu.appsearch.ui.ContainerLoadingWidget;

public class SearchRequestContainer extends BaseContainer {
    protected FrameLayout container;
    protected DefaultLoadingAndFailWidget loadingWidget;
    protected BaseRequestor requestor;
    protected BaseContainer contentContainer;
    protected Bundle savedState;
    // bit 0x2 is set while the container is resumed
    protected int stateFlags = 0;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        container = new FrameLayout(getContext());
        // Kept only when non-null, and handed to the child's onCreateView later.
        if (savedInstanceState != null) {
            savedState = savedInstanceState;
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
        loadingWidget = new DefaultLoadingAndFailWidget(getContext());
        loadingWidget.setLoadingViewWidget(new ContainerLoadingWidget(loadingWidget, AppResources.Layout2.search_occupied_layout));
        // A retry puts the widget back into its loading state and issues the request again.
        loadingWidget.setRetryable(new Retryable() {
            @Override
            public void retry() {
                loadingWidget.onRequest();
                requestData();
            }
        });
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        container.addView(loadingWidget, flp);
        initRequestor(getContext());
        return container;
    }

    private void initRequestor(Context context) {
        // Both the URL and the page source come from the ListInfo carried in mInfo; building the
        // requestor starts the first request immediately.
        requestor = new ContainerRequestor(context, ((ListInfo) mInfo.getData()).mDataUrl);
        requestor.setRequestParamFromPage(((ListInfo) mInfo.getData()).mFrom);
        requestData();
    }

    private View contentView;

    protected void requestData() {
        // A call made while a request is in flight is ignored, so repeated retries do not stack
        // requests.
        if (requestor.isRequesting()) {
            return;
        }
        loadingWidget.onRequest();
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                showResult(requestor);
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int error) {
                loadingWidget.onFailed(error);
                onRequestFailed();
            }
        });
    }

    /**
     * Hook called after the failure state is shown; empty here.
     */
    protected void onRequestFailed() {

    }

    protected void showResult(AbstractRequestor requestor) {
        // Any earlier content view is removed first, so a second result replaces the child instead
        // of stacking a new one on top.
        if (contentView != null) {
            container.removeView(contentView);
        }
        contentContainer = (BaseContainer) ((ContainerRequestor) requestor).getContainer();
        // The child receives the bundle and its data before its view is created.
        contentContainer.setBundle(mBundle);
        contentContainer.onInitData();
        contentContainer.setContext(getContext());
        contentView = contentContainer.onCreateView((FragmentActivity) getActivity(), mFragment, container, savedState);
        // Index 0 places the content beneath the loading widget, which was added to the frame
        // first.
        container.addView(contentView, 0);
        loadingWidget.onSuccess();

        // A result that arrives after onResume would otherwise leave the child unresumed, because
        // onResume forwarded nothing while there was no child.
        if ((stateFlags & 0x00000002) != 0) {
            contentContainer.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        stateFlags &= (~0x00000001);
        super.onDestroyView();
        if (requestor != null) {
            // The pending request is cancelled and the requestor dropped when the view goes away.
            requestor.cancel();
            requestor = null;
        }
    }

    @Override
    public void onResume() {
        stateFlags = stateFlags | 0x00000002;
        // Signals focus to the parent rather than calling its onResume, then resumes the child if
        // one exists.
        super.onGetFocus();
        if (contentContainer != null) {
            contentContainer.onResume();
        }
    }

    @Override
    public void onPause() {
        stateFlags &= (~0x00000002);
        super.onLostFocus();
        if (contentContainer != null) {
            contentContainer.onPause();
        }
    }

}

/*
 * Shows the loading and failure widget inside a NestedScrollView placed over the list, and ties
 * that view's visibility to the widget's state. initViews adds the hidden scroll view to rootView,
 * and initLoadingView puts the widget into it, so contentView must exist before the widget is
 * added. While loading, a pre-draw listener keeps re-centering the widget. Data comes from items
 * already held in the container's data info, and load more asks for type 3 only while hasNextPage
 * holds.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.infos.ItemListInfo;
import com.baidu.appsearch.cardstore.appdetail.request.LocalItemListRequestor;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import android.support.v4.widget.NestedScrollView;

/**
 * loading视图放在NestedScrollView中的列表container
 */
public class NestedLoadingContainer extends CommonListContainer {

    protected NestedScrollView contentView;


    @Override
    protected void initViews() {
        super.initViews();
        // The scroll view starts GONE and only becomes visible through the loading widget's state
        // changes.
        contentView = new NestedScrollView(getContext());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setId(CardStoreResources.Id.loading_content);
        contentView.setVisibility(View.GONE);
        rootView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initLoadingView(Context context) {
        final LoadingTrigger loadingTri = createLoadingView(context);

        loadingTri.setLoadingTriggerListener(new LoadingTrigger.StateListener() {
            @Override
            public void onStateChanged(int state) {
                // State changes that arrive before contentView exists are ignored.
                if (contentView == null) {
                    return;
                }
                // NONE hides the scroll view and drops the pre-draw listener. LOADING adds it. Any
                // other state shows the view and removes the listener 100 ms later, so the layout
                // keeps being reset for a short time after loading ends.
                if (state == LoadingTrigger.NONE) {
                    ((View) loadingTri).getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                    contentView.setVisibility(View.GONE);
                } else {
                    if (state == LoadingTrigger.LOADING) {
                        ((View) loadingTri).getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                    } else {
                        contentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((View) loadingTri).getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                            }
                        }, 100);
                    }
                    contentView.setVisibility(View.VISIBLE);
                }
            }
        });

        FrameLayout.LayoutParams loadingLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingLp.gravity = Gravity.CENTER;
        // The widget fills the scroll view and is centered within it.
        contentView.addView((View) loadingTri, loadingLp);

        loadingTri.setShowRetryBtn(true);
        // Retry does not reload this container; it broadcasts "refresh_manage_home_page" through
        // EventManager.
        loadingTri.setRetryable(new Retryable() {
            @Override
            public void retry() {
                EventManager.getInstance(mActivity).sendAction("refresh_manage_home_page");
            }
        });

        // loadingView is assigned only after the listener and retry are in place.
        loadingView = loadingTri;
    }

    @Override
    protected void initRequestor(Context context) {
        ItemListInfo datainfo = (ItemListInfo) mInfo.getData();
        // The requestor serves the items list already parsed into the ItemListInfo; mInfo must
        // hold that type.
        requestor = new LocalItemListRequestor(context, datainfo.items);
    }

    /**
     * Before each draw, the widget is given fresh match-parent, centered layout params. Anything
     * thrown is printed and swallowed, and returning true lets the draw go ahead.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        Rect parentVisibleRect = new Rect();
                        rootView.getLocalVisibleRect(parentVisibleRect);
                        layoutParams.gravity = Gravity.CENTER;

                        ((View) loadingView).setLayoutParams(layoutParams);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            };

    @Override
    protected void loadMore() {
        // Nothing happens unless the footer reports it can retry; then it loads type 3 or marks
        // the end.
        if (!loadMoreView.canRetry()) {
            return;
        }

        if (hasNextPage) {
            loadMoreView.setLoading();
            loadData(3);
        } else {
            loadMoreView.setTheEnd();
        }
    }
}

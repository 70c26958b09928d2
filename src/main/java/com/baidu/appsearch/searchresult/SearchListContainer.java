/*
 * Video list container used for search results, with a search-specific loading placeholder and an
 * empty view that shows the searched word. A retry from the loading view reloads the first page. A
 * divider below the first item is added only when the list info asks for one.
 */
package com.baidu.appsearch.searchresult;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.commoncontainers.VideoListContainer;
import com.baidu.appsearch.cardstore.divider.BottomDividerDecoration;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.searchword.SearchWordInfo;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.sowhat.view.EmptyViewWidget;

public class SearchListContainer extends VideoListContainer {

    @Override
    protected LoadingTrigger createLoadingView(Context context) {
        DefaultLoadingAndFailWidget widget = new DefaultLoadingAndFailWidget(context);
        // The cast requires the list info to be a SearchWordInfo.
        widget.setEmptyViewWidget(new EmptyViewWidget(rootView, ((SearchWordInfo) listInfo).getWord()));
        int layout = AppResources.Layout2.search_occupied_layout;
        widget.setLoadingViewWidget(new ContainerLoadingWidget(widget, layout));
        return widget;
    }


    @Override
    protected void initLoadingView(Context context) {
        super.initLoadingView(context);
        loadingView.setRetryable(new Retryable() {
            @Override
            public void retry() {
                reloadFirstPage();
            }
        });

    }


    @Override
    protected RecyclerView.ItemDecoration createFirstDivider() {
        // With no list info, or with the flag unset, null is returned.
        if (listInfo != null && listInfo.mHasFirstPositionDivider) {
            return new BottomDividerDecoration(CardStoreModule.getAppContext(), DividerStyle.F1F1F1_6DP);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

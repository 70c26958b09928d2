/*
 * Search list that shows only the results handed in with the list info. Paging, pull-to-refresh
 * and the load-more footer are all turned off. With no preset data, it goes straight to the empty
 * state.
 */
package com.baidu.appsearch.searchresult;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

public class SearchTotalContainer extends SearchListContainer {


    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View root = super.onCreateView(savedInstanceState);
        mRecyclerView.setPullToRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.removeLoadMoreFooterView();
        return root;
    }

    @Override
    public void onInitData() {
        // An empty source falls back to the page tag "search+total"; the page is then marked
        // focused under that tag.
        String from = TextUtils.isEmpty(listInfo.mFrom) ? "search+total" : listInfo.mFrom;
        setPageTag(from);
        getPageFocusMap().put(getPageTag(), true);
        // With a null or empty preset list, the parent's onInitData is skipped, so no loading
        // begins.
        if (listInfo.mDefaultDatas == null
                || listInfo.mDefaultDatas.size() == 0) {
            loadingView.onEmpty();
        } else {
            super.onInitData();
        }
    }
}

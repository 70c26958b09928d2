package com.baidu.appsearch.search.container;

import android.support.v7.widget.LinearLayoutManager;

import com.baidu.appsearch.searchresult.SearchTotalContainer;

/**
 * 横向排列的搜索结果总览
 */
public class SearchTotalHorizontalContainer extends SearchTotalContainer {

    /**
     * Replaces the parent's layout manager so results scroll sideways. False keeps the first item
     * at the start edge.
     */
    @Override
    protected void initLayoutManager() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }
}

/*
 * Shows a list in a two-column vertical staggered grid and loads it through a VideoListRequestor.
 * initRequestor derives two URLs from the list's data URL, one keeping isneedtag=1 and one without
 * it, and prepareRequest picks between them by request type before each request. When the tag
 * parameter is present, a type 2 result first drops the adapter's leading item before the parent
 * merges the new list. Spacing comes from recycler padding plus a per-item decoration that gives
 * the first three positions no offsets.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.baidu.appsearch.cardstore.R;
import com.baidu.appsearch.cardstore.requests.VideoListRequestor;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;

/**
 * StaggeredGridLayoutManager的容器，一行展示多个item
 */
public class StaggeredGridContainer extends CommonListContainer {

    /**
     * 带TAG的url
     */
    private String requestUrl;
    /**
     * 普通的url
     */
    private String plainUrl;
    /**
     * 是否有tag参数标识
     */
    private boolean hasTagParam;


    /**
     * Replaces the parent's layout with two vertical spans. The adapter's divider is removed
     * because GridItemDecoration handles spacing, but any decoration from createFirstDivider is
     * still added.
     */
    @Override
    protected void initLayoutManager() {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter.removeDivider();
        RecyclerView.ItemDecoration decoration = createFirstDivider();
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
        // Side padding is the left margin minus the full item margin, because each item also gets
        // half the item margin on both sides. For example, a 16px left margin and an 8px item
        // margin give 8px padding and 4px per item side. The outer edge gap is then 12px and the
        // gap between the two columns is 8px.
        int offsetX = getContext().getResources().
                getDimensionPixelOffset(R.dimen.staggered_gird_left_margin)
                - getContext().getResources().
                getDimensionPixelOffset(R.dimen.staggered_grid_item_margin_x);
        mRecyclerView.setPadding(offsetX,0,offsetX,0);
        GridItemDecoration gridItemDecoration = new GridItemDecoration(getContext().
                getResources().
                getDimensionPixelOffset(R.dimen.staggered_grid_item_margin_x)/2, getContext().
                getResources().
                getDimensionPixelOffset(R.dimen.staggered_grid_item_margin_y)/2);
        mRecyclerView.addItemDecoration(gridItemDecoration);
    }

    @Override
    protected void prepareRequest(int type) {
        // super runs first, so the parent's request setup is done before the URL is swapped. Types
        // other than 1, 2 and 3 keep whatever URL the requestor already holds.
        super.prepareRequest(type);
        switch (type) {
            case 1:
                requestor.setRequestUrl(requestUrl);
                break;

            case 2:
                requestor.setRequestUrl(requestUrl);
                break;

            // Type 3 requests without the tag parameter, while types 1 and 2 keep it.
            case 3:
                requestor.setRequestUrl(plainUrl);
                break;
        }
    }

    @Override
    protected void initRequestor(Context context) {
        super.initRequestor(context);
        // Example: a data URL ending in list?isneedtag=1&p=2 gives a plain URL ending in
        // list?&p=2, while the request URL keeps isneedtag=1. Both then get the f parameter built
        // from mFrom.
        if (listInfo.mDataUrl.contains("isneedtag=1")) {
            requestUrl = Utility.UrlHelper.addParam(listInfo.mDataUrl, "f=" + listInfo.mFrom);
            plainUrl = listInfo.mDataUrl.replace("isneedtag=1", "");
            plainUrl = Utility.UrlHelper.addParam(plainUrl, "f=" + listInfo.mFrom);
            hasTagParam = true;
        } else {
            plainUrl = Utility.UrlHelper.addParam(listInfo.mDataUrl, "f=" + listInfo.mFrom);
            requestUrl = plainUrl;
            hasTagParam = false;
        }

        // The requestor starts on the plain URL, and prepareRequest overwrites it per type. Pages
        // hold 20 items, and callbacks are not forced onto the main thread.
        requestor = new VideoListRequestor(context, plainUrl);
        requestor.setPageSize(20);
        requestor.setUseMainThreadCallback(false);
        requestor.setParseEnabled(true);
    }

    @Override
    protected void handleResult(int type, ArrayList<CommonItemInfo> list,
            AbstractRequestor request) {
        // On type 2 the first item of the old data is removed before the new results are merged.
        // This only happens when the tag parameter is in use.
        if (type == 2 && hasTagParam) {
            // 移除tag Item
            getAdapter().getData().remove(0);
        }
        super.handleResult(type, list, request);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Puts half of the configured spacing on each side of an item, so two neighbours together are
     * separated by the full spacing.
     */
    private class GridItemDecoration extends RecyclerView.ItemDecoration {

        private int horizontalSpacing;

        private int verticalSpacing;

        GridItemDecoration(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The items at layout positions 0, 1 and 2 keep a zero offset. From position 3 on,
            // every item gets the spacing on all four sides.
            if (parent.getChildLayoutPosition(view) == 0
                    || parent.getChildLayoutPosition(view) == 1
                    || parent.getChildLayoutPosition(view) == 2) {
                return;
            }

            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
            outRect.right = horizontalSpacing;
            outRect.left = horizontalSpacing;
        }

    }


}

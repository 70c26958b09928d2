/*
 * Adds equal gaps between grid cells in a RecyclerView with a fixed span count. Each item's column
 * comes from its adapter position, and the gap is split between the left and right offsets so
 * every column keeps the same content width. With includeEdge the outer edges and the top of the
 * first row also get spacing; without it only inner gaps and the tops of later rows do.
 */
package com.baidu.sowhat.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Public and read on every offset query, so a change takes effect at the next layout.
     */
    public int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {
            // For spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets of 30/10,
            // 20/20 and 10/30. Each inner gap is 10+20 = 30, the same as each outer edge.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only the first row gets top spacing; every row gets bottom spacing, so each vertical
            // gap equals spacing.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // For spanCount 3 and spacing 30, the columns get left/right offsets of 0/20, 10/10
            // and 20/0, so inner gaps are 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row except the first gets top spacing, so the grid has no spacing above its
            // first row or below its last.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

/*
 * Draws a copy of the current section header over the top of a RecyclerView. On each draw it finds
 * the nearest header at or above the first visible row, creates and binds a fresh view holder for
 * it, measures it, and pushes it up when the next header rises into its place. The drawn area is
 * kept in headerRect and the chosen position in pinnedPosition.
 */
package com.baidu.appsearch.ui.pinned;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private Rect headerRect = null;
    private int pinnedPosition = -1;

    public PinnedHeaderItemDecoration() {
    }

    /**
     * Empty, so no space is reserved and the header is painted over the rows.
     */
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }

    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if(parent.getAdapter() instanceof PinnedHeaderAdapter && parent.getChildCount() > 0) {
            PinnedHeaderAdapter pinnedAdapter = (PinnedHeaderAdapter)parent.getAdapter();
            View topChild = parent.getChildAt(0);
            // If the first child has no adapter position (-1), findPinnedPosition finds nothing
            // and no header is drawn.
            int topChildPosition = parent.getChildAdapterPosition(topChild);
            int pinPosition = this.findPinnedPosition(topChildPosition, pinnedAdapter);
            this.pinnedPosition = pinPosition;
            if(pinPosition != -1) {
                // A new holder is created and bound on every draw pass; it is never added to the
                // RecyclerView, so its view is only measured and drawn here.
                RecyclerView.ViewHolder viewHolder = pinnedAdapter.onCreateViewHolder(parent, pinnedAdapter.getItemViewType(pinPosition));
                pinnedAdapter.prepareHeader(pinPosition);
                pinnedAdapter.onBindViewHolder(viewHolder, pinPosition);
                View header = viewHolder.itemView;
                this.measureHeader(header, parent);
                int dy = 0;
                int saveCount = 0;

                // saveCount first serves as the child index: each visible header whose top lies
                // strictly between 0 and the header height sets dy = top - height, so a 60 px
                // header with the next header at top 40 is drawn 20 px higher. Past the last child
                // the same variable holds the canvas save count.
                while(true) {
                    if(saveCount >= parent.getChildCount()) {
                        saveCount = c.save();
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)header.getLayoutParams();
                        if(lp == null) {
                            throw new NullPointerException("PinnedHeaderItemDecoration");
                        }

                        c.translate((float)lp.leftMargin, (float)dy);
                        // The shift by lp.leftMargin matches the margins taken off the width in
                        // measureHeader, and the clip keeps drawing inside the header's measured
                        // height.
                        c.clipRect(0, 0, parent.getWidth(), header.getMeasuredHeight());
                        header.draw(c);
                        c.restoreToCount(saveCount);
                        if(this.headerRect == null) {
                            this.headerRect = new Rect();
                        }

                        // headerRect spans from the top of the list to the header's bottom after
                        // the push, e.g. 60 + (-20) = 40.
                        this.headerRect.set(0, 0, parent.getWidth(), header.getMeasuredHeight() + dy);
                        break;
                    }

                    if(pinnedAdapter.isPinnedPosition(parent.getChildAdapterPosition(parent.getChildAt(saveCount)))) {
                        View topContact = parent.getChildAt(saveCount);
                        int top = topContact.getTop();
                        int childInCount = header.getHeight();
                        if(top < childInCount && top > 0) {
                            dy = top - childInCount;
                        }
                    }

                    ++saveCount;
                }
            } else {
                this.headerRect = null;
            }
        }

    }

    /**
     * Scans back from position to 0 for the first header; with headers at 0 and 5, position 7
     * gives 5, and a negative position gives -1.
     */
    private int findPinnedPosition(int position, PinnedHeaderAdapter pinnedAdapter) {
        for(int index = position; index >= 0; --index) {
            if(pinnedAdapter.isPinnedPosition(index)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Measures and lays out only when a layout is requested: width is the parent's measured width
     * less both side margins, and height is fixed to lp.height when that is positive. Both this
     * and onDrawOver throw if the header view has no layout params.
     */
    private void measureHeader(View header, RecyclerView parent) {
        if(header.isLayoutRequested()) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)header.getLayoutParams();
            if(lp == null) {
                throw new NullPointerException("PinnedHeaderItemDecoration");
            }

            int width = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth() - lp.leftMargin - lp.rightMargin, 1073741824);
            int height;
            if(lp.height > 0) {
                height = View.MeasureSpec.makeMeasureSpec(lp.height, 1073741824);
            } else {
                height = View.MeasureSpec.makeMeasureSpec(0, 0);
            }

            header.measure(width, height);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }

    }

    /**
     * Last header position chosen in onDrawOver, -1 before any draw or when none applies; it is
     * not updated while the adapter is not a PinnedHeaderAdapter or the list has no children.
     */
    public int getPinnedPosition() {
        return this.pinnedPosition;
    }
}

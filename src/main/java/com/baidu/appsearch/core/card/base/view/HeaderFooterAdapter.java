/*
 * Wraps a card adapter and adds four fixed rows around its items. Position 0 is the refresh
 * header, position 1 the top spacer, inner items follow with their positions shifted by 2, and the
 * bottom spacer and load-more footer come last. Change notifications from the inner adapter are
 * re-sent with the same shift. Moves and full changes become notifyDataSetChanged. Grid span
 * lookup and staggered full-span settings make the four fixed rows take the full width. The
 * dispatch methods forward lifecycle and focus events to the inner adapter only for holders of
 * inner card rows.
 */
package com.baidu.appsearch.core.card.base.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.appsearch.core.card.base.BaseListAdapter;
import com.baidu.appsearch.core.card.base.BaseViewHolder;

/**
 * HeaderFooterAdapter，包装实际的数据Adapter，在其前后加入刷新头部、顶部占位、底部占位和加载更多的底部布局
 */

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inner position = outer position minus 2 throughout this class.
     */
    private final RecyclerView.Adapter innerAdapter;

    /**
     * The four fixed views are single instances; onCreateViewHolder wraps the same instance in a
     * new holder each time its type is requested.
     */
    private final RefreshHeaderLayout headerLayout;
    private final LinearLayout topSpacer;
    private final LinearLayout bottomSpacer;
    private final LoadMoreFooterLayout footerLayout;

    /**
     * Registered on the inner adapter in the constructor; it shifts every range by the header and
     * top spacer rows. For example, an inner insert at 0 becomes an outer insert at 2.
     */
    private final RecyclerView.AdapterDataObserver dataObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 2, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are not translated one by one; the whole list is refreshed instead.
                    notifyDataSetChanged();
                }
            };

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter,
                               RefreshHeaderLayout headerLayout, LinearLayout topSpacer,
                               LinearLayout bottomSpacer, LoadMoreFooterLayout footerLayout) {
        this.innerAdapter = innerAdapter;
        this.headerLayout = headerLayout;
        this.topSpacer = topSpacer;
        this.bottomSpacer = bottomSpacer;
        this.footerLayout = footerLayout;
        this.innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            // The lookup in place before this one is captured first so that inner rows can still
            // delegate to it.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {

                    // Looks up the RecyclerView's current adapter on each call, so that adapter
                    // must still be a HeaderFooterAdapter.
                    HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
                    if (isSpecialViewType(adapter.getItemViewType(position))) {
                        // The header, spacer and footer rows take all spans.
                        return gridManager.getSpanCount();
                    }
                    // The captured lookup receives inner positions. For example, outer position 5
                    // is passed as 3.
                    if (spanSizeLookup != null) {
                        // to fix header and footer adjustment
                        return spanSizeLookup.getSpanSize(position - 2);
                    }

                    return 1;

                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // getAdapterPosition can be -1 for a holder without a position; getItemViewType maps it to
        // -1, which isValidViewType rejects. Such a holder still reaches the inner adapter here if
        // it is a BaseViewHolder.
        int viewType = getItemViewType(holder.getAdapterPosition());
        if (isValidViewType(viewType) && isSpecialViewType(viewType)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p =
                        (StaggeredGridLayoutManager.LayoutParams) lp;
                // Fixed rows span every column in a staggered grid.
                p.setFullSpan(true);
            }
        } else if (holder instanceof BaseViewHolder) {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int viewType = getItemViewType(holder.getAdapterPosition());
        // Only valid, non-fixed BaseViewHolder rows are forwarded, the same test the dispatch
        // methods below use.
        if (isValidViewType(viewType) && !isSpecialViewType(viewType)
                && holder instanceof BaseViewHolder) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * The inner adapter must be a BaseListAdapter, or the cast fails when a card holder arrives.
     * Resume is forwarded only for inner card rows.
     */
    public void dispatchResume(RecyclerView.ViewHolder holder) {
        int viewType = getItemViewType(holder.getAdapterPosition());
        if (isValidViewType(viewType) && !isSpecialViewType(viewType)
                && holder instanceof BaseViewHolder) {
            ((BaseListAdapter) innerAdapter).onRecyclerViewOnResume(holder);
        }
    }

    /**
     * Pause follows the same filter as dispatchResume.
     */
    public void dispatchPause(RecyclerView.ViewHolder holder) {
        int viewType = getItemViewType(holder.getAdapterPosition());
        if (isValidViewType(viewType) && !isSpecialViewType(viewType)
                && holder instanceof BaseViewHolder) {
            ((BaseListAdapter) innerAdapter).onRecyclerViewOnPause(holder);
        }
    }

    /**
     * Stop follows the same filter as dispatchResume.
     */
    public void dispatchStop(RecyclerView.ViewHolder holder) {
        int viewType = getItemViewType(holder.getAdapterPosition());
        if (isValidViewType(viewType) && !isSpecialViewType(viewType)
                && holder instanceof BaseViewHolder) {
            ((BaseListAdapter) innerAdapter).onRecyclerViewOnStop(holder);
        }
    }

    /**
     * Forwards to the inner adapter's onDetachedFromWindow, separate from the RecyclerView
     * callback onViewDetachedFromWindow.
     */
    public void dispatchDetach(RecyclerView.ViewHolder holder) {
        int viewType = getItemViewType(holder.getAdapterPosition());
        if (isValidViewType(viewType) && !isSpecialViewType(viewType)
                && holder instanceof BaseViewHolder) {
            ((BaseListAdapter) innerAdapter).onDetachedFromWindow(holder);
        }
    }

    @Override
    public int getItemCount() {
        // The four fixed rows always exist, so an empty inner adapter still yields 4 rows: header,
        // top spacer, bottom spacer and footer.
        return innerAdapter.getItemCount() + 4;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 inner items, positions 2 to 4 map to inner positions 0 to 2,
        // position 5 is the bottom spacer and position 6 is the footer.
        if (position == 0) {
            return HeaderViewHolder.TYPE;
        } else if (position == 1) {
            return TopSpacerViewHolder.TYPE;
        } else if (1 < position && position < innerAdapter.getItemCount() + 2) {
            return innerAdapter.getItemViewType(position - 2);
        } else if (position == innerAdapter.getItemCount() + 2) {
            return BottomSpacerViewHolder.TYPE;
        } else if (position == innerAdapter.getItemCount() + 3) {
            return FooterViewHolder.TYPE;
        } else {
            // -1 marks a position outside 0 to itemCount-1, including -1 itself.
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are matched before delegating, so an inner type equal to one of the four TYPE
        // values would be served by a fixed row.
        if (viewType == HeaderViewHolder.TYPE) {
            return new HeaderViewHolder(headerLayout);
        } else if (viewType == TopSpacerViewHolder.TYPE) {
            return new TopSpacerViewHolder(topSpacer);
        } else if (viewType == BottomSpacerViewHolder.TYPE) {
            return new BottomSpacerViewHolder(bottomSpacer);
        } else if (viewType == FooterViewHolder.TYPE) {
            return new FooterViewHolder(footerLayout);
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fixed rows are never bound; they show whatever the passed-in layouts contain. Inner
        // holders that are not BaseViewHolder are also skipped.
        if (1 < position && position < innerAdapter.getItemCount() + 2) {
            if (!(holder instanceof BaseViewHolder)) {
                return;
            }
            innerAdapter.onBindViewHolder(holder, position - 2);
        }
    }

    /**
     * Focus gain is forwarded only for inner card rows, under the same BaseListAdapter
     * requirement.
     */
    public void dispatchGetFocus(RecyclerView.ViewHolder holder) {
        int viewType = getItemViewType(holder.getAdapterPosition());
        if (isValidViewType(viewType) && !isSpecialViewType(viewType)
                && holder instanceof BaseViewHolder) {
            ((BaseListAdapter) innerAdapter).onRecyclerViewOnGetFocus(holder);
        }
    }

    /**
     * Focus loss uses the same filter as dispatchGetFocus.
     */
    public void dispatchLostFocus(RecyclerView.ViewHolder holder) {
        int viewType = getItemViewType(holder.getAdapterPosition());
        if (isValidViewType(viewType) && !isSpecialViewType(viewType)
                && holder instanceof BaseViewHolder) {
            ((BaseListAdapter) innerAdapter).onRecyclerViewOnLostFocus(holder);
        }
    }

    private boolean isSpecialViewType(int viewType) {
        return viewType == HeaderViewHolder.TYPE || viewType == FooterViewHolder.TYPE
                || viewType == BottomSpacerViewHolder.TYPE || viewType == TopSpacerViewHolder.TYPE;
    }

    private boolean isValidViewType(int viewType) {
        return viewType != -1;
    }


    /**
     * HeaderViewHolder，用于RecyclerView顶部的下拉刷新布局
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * The value is negative, so ActivityRecycledViewPool never pools this holder.
         */
        public static final int TYPE = Integer.MIN_VALUE;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * TopSpacerViewHolder，用于RecyclerView顶部的占位布局
     */
    public static class TopSpacerViewHolder extends RecyclerView.ViewHolder {

        /**
         * The value is negative, so ActivityRecycledViewPool never pools this holder.
         */
        public static final int TYPE = Integer.MIN_VALUE + 1;

        public TopSpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * BottomSpacerViewHolder，用于RecyclerView末尾、Footer之前的占位布局
     */
    public static class BottomSpacerViewHolder extends RecyclerView.ViewHolder {

        /**
         * ActivityRecycledViewPool.isCacheableViewType excludes this value, and
         * CardDividerDecoration checks for this holder class to pick the last-card divider.
         */
        public static final int TYPE = Integer.MAX_VALUE - 1;

        public BottomSpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * FooterViewHolder，用于RecyclerView末尾的加载更多布局
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * ActivityRecycledViewPool.isCacheableViewType excludes this value.
         */
        public static final int TYPE = Integer.MAX_VALUE;

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}

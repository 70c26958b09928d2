/*
 * Draws a full-width divider under each card of a vertical RecyclerView and reserves the divider's
 * height below that item. getItemOffsets and drawDividers both call getDividerDrawable with the
 * same arguments, so the space reserved matches the height drawn. The style comes from the current
 * BaseViewHolder and depends on the view type of the next adapter position. A separate style is
 * used when the next holder is HeaderFooterAdapter's bottom spacer, and key -1 supplies a
 * fallback. Drawables are cached per style type until clearCache.
 */
package com.baidu.appsearch.core.card.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.baidu.appsearch.core.card.base.view.HeaderFooterAdapter;

/**
 * 用于RecyclerView，处理竖向列表的Card分割线信息
 * <p/>
 * {@link android.support.v7.widget.DividerItemDecoration}
 */
public class CardDividerDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    // cache the divider drawable per divider style type
    private SparseArray<Drawable> drawableCache;

    public CardDividerDecoration(Context ctx) {
        context = ctx;
        drawableCache = new SparseArray<>();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing in onDrawOver puts dividers on top of the item content.
        drawDividers(c, parent, state);
    }

    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // left and right span the list's width inside its horizontal padding, not the child's own
        // width.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int adapterPosition = parent.getChildAdapterPosition(child);
            Drawable dividerDrawable = getDividerDrawable(parent, parent.getChildViewHolder(child),
                    parent.findViewHolderForAdapterPosition(adapterPosition + 1), adapterPosition);

            if (dividerDrawable == null) {
                continue;
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The divider starts below the child's bottom margin, inside the gap reserved by
            // getItemOffsets. For example, with a child bottom of 300, a margin of 8 and an
            // intrinsic height of 2, the divider spans 308 to 310.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerDrawable.getIntrinsicHeight();

            // The shared cached Drawable gets new bounds before each draw.
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        Drawable dividerDrawable = getDividerDrawable(parent, parent.getChildViewHolder(view),
                parent.findViewHolderForAdapterPosition(adapterPosition + 1), adapterPosition);
        if (dividerDrawable != null) {
            // Only the bottom edge is offset, by the divider's intrinsic height; items without a
            // divider keep the offsets RecyclerView passed in.
            outRect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());
        }
    }

    private Drawable getDividerDrawable(RecyclerView parent, RecyclerView.ViewHolder currentHolder,
                                        RecyclerView.ViewHolder nextHolder, int position) {

        // Holders that are not BaseViewHolder, such as HeaderFooterAdapter's header and spacer
        // rows, get no divider.
        if (!(currentHolder instanceof BaseViewHolder)) {
            return null;
        }

        // Reads the next type from the adapter, because the next holder may not be laid out and
        // nextHolder can be null.
        int nextViewType = parent.getAdapter().getItemViewType(position + 1);
        // no divider when the next view type is 0
        if (nextViewType == 0) {
            return null;
        }

        BaseViewHolder viewHolder = (BaseViewHolder) currentHolder;
        IDividerStyle dividerStyle = null;
        // When the next row is the bottom spacer, only dividerAtLastPositionVertical applies and
        // the per-type map is not consulted.
        if (nextHolder != null && nextHolder instanceof HeaderFooterAdapter.BottomSpacerViewHolder) {
            dividerStyle = viewHolder.dividerAtLastPositionVertical();
            if (dividerStyle == null) {
                return null;
            } else {
                return loadDividerDrawable(dividerStyle);
            }
        } else {
            // Looks up an exact match for the next view type first, then falls back to the entry
            // under key -1. With neither present, the result is no divider.
            dividerStyle = viewHolder.dividerWithNextCardVertical().get(nextViewType);
            // matched
            if (dividerStyle != null) {
                return loadDividerDrawable(dividerStyle);
            }
            // find default
            if (viewHolder.dividerWithNextCardVertical().get(-1) == null) {
                return null;
            }
            return loadDividerDrawable(viewHolder.dividerWithNextCardVertical().get(-1));
        }
    }

    private Drawable loadDividerDrawable(IDividerStyle dividerStyle) {
        Drawable result = null;
        // type -1 means no divider
        if (dividerStyle.getType() != -1) {
            result = drawableCache.get(dividerStyle.getType());
            if (result == null) {
                result = (Drawable) dividerStyle.getDrawable();
                drawableCache.put(dividerStyle.getType(), result);
            }
        }
        return result;
    }

    public void clearCache() {
        // Empties the cache so the next lookup of each type calls getDrawable again.
        drawableCache.clear();
    }
}

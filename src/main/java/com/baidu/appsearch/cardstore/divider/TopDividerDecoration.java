/*
 * Item decoration that reserves space above the top spacer row of a HeaderFooterAdapter list and
 * paints a divider into it. getItemOffsets gives any child whose holder is a TopSpacerViewHolder a
 * top inset equal to the divider's intrinsic height. onDrawOver draws the divider for the first
 * such child among the attached children, ending at the child's top edge shifted by a margin from
 * its layout params.
 */
package com.baidu.appsearch.cardstore.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.card.base.view.HeaderFooterAdapter;

public class TopDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private Context context;

    public TopDividerDecoration(Context context, IDividerStyle iDividerStyle) {
        this.context = context;
        // Resolved once here; every later measuring and drawing pass reuses this drawable and its
        // intrinsic height.
        divider = (Drawable) iDividerStyle.getDrawable();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
        // Drawn over the children, so the band covers whatever lies in the reserved inset.
        drawTopDivider(c, recyclerView, state);
    }

    public void drawTopDivider(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        // The divider spans the content width between the list's left and right padding.
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        //只绘制第一个需要顶部分隔线的子View
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final Drawable drawable = findDivider(parent, child);
            if (drawable != null) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // This value marks where the divider ends, not where it starts.
                final int top = child.getTop() + params.bottomMargin;
                final int bottom = top;
                // Extends upward by the intrinsic height into the inset; for example, child top
                // 200, margin 0 and height 30 give the band 170 to 200.
                drawable.setBounds(left, top - drawable.getIntrinsicHeight(), right, bottom);
                drawable.draw(c);
                break;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the same holder test as drawing, so the inset and the painted band stay the same
        // size.
        Drawable drawable = findDivider(parent, view);
        if (null != drawable) {
            // Only the top inset is set, which pushes the spacer row down by the divider height;
            // other children get no gap.
            outRect.set(0, drawable.getIntrinsicHeight(), 0, 0);
        }
    }

    private Drawable findDivider(RecyclerView parent, View child) {
        // The holder is looked up from the view, because both the drawing loop and getItemOffsets
        // have views rather than holders to hand.
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        if (holder instanceof HeaderFooterAdapter.TopSpacerViewHolder) {
            return divider;
        }

        return null;
    }

}

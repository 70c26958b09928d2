/*
 * Item decoration that reserves and paints a divider below the bottom spacer row of a
 * HeaderFooterAdapter list. getItemOffsets adds the divider's intrinsic height under any child
 * whose holder is a BottomSpacerViewHolder. onDrawOver then paints the drawable into that gap for
 * the first such child among the attached children. The drawable is resolved once, in the
 * constructor, from the style passed in.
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

public class BottomDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private Context context;

    public BottomDividerDecoration(Context context, IDividerStyle iDividerStyle) {
        this.context = context;
        // The style returns an Object, which is cast here; with DividerStyle each getDrawable call
        // loads a new drawable, so this one instance is reused for all measuring and drawing.
        divider = (Drawable) iDividerStyle.getDrawable();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
        // onDrawOver runs after the children are drawn, so the divider lands on top of anything
        // drawn into the reserved gap.
        drawBottomDivider(c, recyclerView, state);
    }

    public void drawBottomDivider(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        // The divider spans the list's content width; for example, a 1080px list with 24px padding
        // on each side gives x from 24 to 1056.
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // 只绘制第一个需要底部分隔线的子View
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(child);

            final Drawable drawable = findDivider(viewHolder);
            if (drawable != null) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts just past the child's bottom margin so that it fills the space reserved
                // by getItemOffsets; for example, bottom 900, margin 0 and height 15 give the band
                // 900 to 915.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + drawable.getIntrinsicHeight();
                drawable.setBounds(left, top, right, bottom);
                drawable.draw(c);
                break;
            }
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Shares findDivider with the drawing pass, so the reserved space and the painted band are
        // both driven by the same holder test.
        Drawable drawable = findDivider(parent.getChildViewHolder(view));
        if (null != drawable) {
            // Only the bottom inset is set; children of other holder types leave outRect untouched
            // and get no gap.
            outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
        }
    }

    private Drawable findDivider(RecyclerView.ViewHolder holder) {
        // Only the bottom spacer holder gets a divider; null means no inset and no drawing.
        if (holder instanceof HeaderFooterAdapter.BottomSpacerViewHolder) {
            return divider;
        }

        return null;
    }
}

/*
 * Animates grid cells sliding back to fill a gap. animateItemsTo hides one child and slides each
 * following child, up to a target index, back by one cell. Offsets come from getTranslationOffsets
 * and the animation from createSlideAnimation, both measured in a cell's own size. When the slides
 * end, the adapter is told, but only if it implements AnimEndListener.
 */
package com.baidu.appsearch.games.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ListAdapter;

public class AnimGridView extends GridView {

    public AnimGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * idx and pos are child indexes for getChildAt, so they count visible children, not adapter
     * positions. The loop moves children idx+1 through pos and runs only when pos is greater than
     * idx.
     */
    public void animateItemsTo(final int idx, int pos) {
        int offset = pos - idx;
        final ViewGroup anchorView = (ViewGroup) getChildAt(idx);
        anchorView.setVisibility(INVISIBLE);
        // With no neighbours to move, the callback still waits 200 ms, the length of one slide.
        if (offset == 0) {
            anchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyItemAnimEnd(idx);
                }
            }, 200);

            return;
        }
        for (int i = 1; i <= offset; i++) {
            final int position = idx + i;
            // Example with 4 columns, idx 2, pos 5: child 3 gets (-1, 0), child 4 (first column)
            // gets (3, -1) to reach the row above's last column, and child 5 gets (-1, 0).
            float[] transOffsets = getTranslationOffsets(position, false);
            final View child = getChildAt(position);
            Animation anim = createSlideAnimation(transOffsets[0], transOffsets[1]);
            // All slides share one duration, so the last child's end stands for all of them; the
            // callback reports idx, not pos.
            if (position == pos) {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        notifyItemAnimEnd(idx);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            child.startAnimation(anim);
        }
    }

    private void notifyItemAnimEnd(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof AnimEndListener) {
            ((AnimEndListener) adapter).onItemAnimEnd(position);
        }
    }

    /**
     * The shift of 3 cells spans a whole row only when the grid has 4 columns.
     */
    private float[] getTranslationOffsets(int viewPos, boolean isAddView) {
        float[] offsets = new float[2];
        int column = getNumColumns();
        if (isAddView) {
            if ((viewPos + 1) % column == 0) {
                offsets[0] = -3;
                offsets[1] = 1;
            } else {
                offsets[0] = 1;
                offsets[1] = 0;
            }
        } else {
            if ((viewPos + 1) % column == 1) {
                offsets[0] = 3;
                offsets[1] = -1;
            } else {
                offsets[0] = -1;
                offsets[1] = 0;
            }
        }
        return offsets;
    }

    public Animation createSlideAnimation(float xOffset, float yOffset) {
        TranslateAnimation mSlideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, xOffset,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, yOffset);
        // Fill-after keeps each child at its moved spot instead of snapping back.
        mSlideAnimation.setFillAfter(true);
        mSlideAnimation.setDuration(200);
        return mSlideAnimation;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, hence the shift by two; this large
        // AT_MOST bound lets the grid measure every row's full height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

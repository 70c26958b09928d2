/*
 * A LinearLayoutManager whose smooth scrolls run through a LinearSmoothScroller with a slower
 * per-pixel speed, while layout itself is left to the parent class.
 */
package com.baidu.appsearch.cardstore.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class ScaledSmoothScrollLayoutManager extends LinearLayoutManager {

    public ScaledSmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel
                            (DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel, four times LinearSmoothScroller's
                        // default of 25 / densityDpi. At 480 dpi that is about 0.21 ms per pixel,
                        // so a 1000 px scroll takes about 208 ms.
                        return 100f / displayMetrics.densityDpi;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}

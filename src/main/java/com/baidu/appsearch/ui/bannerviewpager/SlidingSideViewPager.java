/*
 * ViewPager that, below Honeycomb, applies page-transformer drawing order itself:
 * setPageTransformer stores the transformer, turns on custom child drawing order through
 * reflection and records a mode (0 none, 1 normal, 2 reverse) that getChildDrawingOrder applies.
 * On Honeycomb and later both methods leave the work to ViewPager.
 */
package com.baidu.appsearch.ui.bannerviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class SlidingSideViewPager extends ViewPager {
    private Method setChildrenDrawingOrderEnabledMethod;
    private PageTransformer pageTransformer;
    private int drawingOrderMode;

    public SlidingSideViewPager(Context context) {
        super(context);
    }

    public SlidingSideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer pageTransformer) {
        super.setPageTransformer(reverseDrawingOrder, pageTransformer);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        final boolean hasTransformer = pageTransformer != null;
        // A repopulate is needed only when a transformer is added or removed, not when one
        // replaces another.
        final boolean needsPopulate = hasTransformer != (this.pageTransformer != null);
        this.pageTransformer = pageTransformer;
        setChildrenDrawingOrderEnabledCompatLow(hasTransformer);
        if(hasTransformer) {
            drawingOrderMode = reverseDrawingOrder ? 2 : 1;
        }else {
            drawingOrderMode = 0;
        }

        if (needsPopulate) {
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            } else {
                requestLayout();
            }
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // In reverse mode the index is mirrored, so with 3 children i = 0 returns 2 and i = 2
        // returns 0; mode 1 keeps the given order.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB || pageTransformer == null) {
            return super.getChildDrawingOrder(childCount, i);
        } else {
            if (drawingOrderMode == 2) {
                i = (childCount - 1) - i;
            }

            return i;
        }
    }

    private int getCWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }


    /**
     * Looks up ViewGroup's setChildrenDrawingOrderEnabled once and caches it; lookup or call
     * failures are ignored, and below ECLAIR_MR1 nothing happens.
     */
    void setChildrenDrawingOrderEnabledCompatLow(boolean enable) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            if(this.setChildrenDrawingOrderEnabledMethod == null) {
                try {
                    this.setChildrenDrawingOrderEnabledMethod = ViewGroup.class.getDeclaredMethod("setChildrenDrawingOrderEnabled", new Class[]{Boolean.TYPE});
                } catch (NoSuchMethodException e) {
                    return;
                }
            }

            try {
                this.setChildrenDrawingOrderEnabledMethod.invoke(this, new Object[]{Boolean.valueOf(enable)});
            } catch (Exception e) {
                return;
            }
        }

    }
}

/*
 * A FrameLayout that holds one MagicNavigator and forwards ViewPager scroll, select and
 * scroll-state events to it; events are dropped while no navigator is set. Setting a navigator
 * detaches the old one and clears all children. When the new one is a View, it is added to fill
 * the layout and then gets onAttached.
 */
package com.baidu.appsearch.lib.ui.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.appsearch.lib.ui.magicindicator.navigator.MagicNavigator;

/**
 * Description: 包含一个MagicNavigator的FrameLayout
 *
 */
public class MagicIndicator extends FrameLayout {
    private MagicNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void dispatchPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void dispatchScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public MagicNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(MagicNavigator navigator) {
        // Setting the same instance again does nothing, so it is not detached and re-attached.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onDetached();
        }
        this.navigator = navigator;
        removeAllViews();
        // A null or non-View navigator leaves the layout empty and gets no onAttached, though a
        // non-View navigator still receives the dispatched events.
        if (this.navigator instanceof View) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) this.navigator, params);
            this.navigator.onAttached();
        }
    }
}

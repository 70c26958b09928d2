/*
 * Forwards every ViewPager page-change event, unchanged, to the matching dispatch method of a
 * MagicIndicator.
 */
package com.baidu.appsearch.lib.ui.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Description: 把MagicIndicator和ViewPager绑定在一起，就是设置ViewPager的OnPageChangeListener把各种滑动事件传递给导航器就可以了
 *
 */
public class ViewPagerHelper {
    public static void bind(final MagicIndicator indicator, ViewPager vp) {
        // Adds a listener rather than replacing one, so the pager's other listeners still run;
        // binding twice delivers each event twice, and nothing here removes the listener.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.dispatchPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.dispatchScrollStateChanged(state);
            }
        });
    }
}

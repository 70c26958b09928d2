package com.baidu.appsearch.lib.ui.magicindicator.navigator;

/**
 * MagicIndicator中的导航器，接收ViewPager的滑动事件
 */
public interface MagicNavigator {
    /**
     * The signatures match ViewPager.OnPageChangeListener, so the pager's callbacks can be passed
     * straight through.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** 被添加到MagicIndicator时调用 */
    void onAttached();

    /** 从MagicIndicator移除时调用 */
    void onDetached();

    void notifyDataSetChanged();
}

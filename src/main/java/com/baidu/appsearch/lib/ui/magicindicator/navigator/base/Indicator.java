package com.baidu.appsearch.lib.ui.magicindicator.navigator.base;

import com.baidu.appsearch.lib.ui.magicindicator.widget.model.PositionData;

import java.util.List;

/**
 * 导航器中标题下方的指示器
 */
public interface Indicator {
    /**
     * Called on each scroll step; LinePagerIndicator moves the line from position toward position
     * + 1 by positionOffset.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** 标题位置确定后调用 */
    void onPositionDataProvide(List<PositionData> dataList);
}

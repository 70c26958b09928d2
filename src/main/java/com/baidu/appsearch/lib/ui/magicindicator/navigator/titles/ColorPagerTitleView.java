package com.baidu.appsearch.lib.ui.magicindicator.navigator.titles;

import android.content.Context;

import com.baidu.appsearch.lib.ui.magicindicator.buildins.ArgbEvaluatorHolder;

/**
 * 滑动时文字颜色在两种颜色间渐变的标题
 */
public class ColorPagerTitleView extends SimplePagerTitleView {

    /**
     * Set both colors before use; unset colors are 0.
     */
    public ColorPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Blends from mSelectedColor toward mNormalColor by leavePercent; onEnter uses the
        // opposite order.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));
    }
}

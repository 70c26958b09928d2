package com.baidu.appsearch.lib.ui.magicindicator.navigator;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 配合导航器的ViewPager页面变换：页面保持默认的平移，
 * 设置后ViewPager按变换顺序（reverseDrawingOrder）绘制子页面
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
    }
}

package com.baidu.appsearch.lib.ui.magicindicator.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public final class UIUtil {

    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 3 dp at density 1.5 gives 5.
        return (int) (dpValue * density + 0.5);
    }
}

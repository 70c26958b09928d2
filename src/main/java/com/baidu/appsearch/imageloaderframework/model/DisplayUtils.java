package com.baidu.appsearch.imageloaderframework.model;

import android.content.Context;

/**
 * 屏幕密度相关的换算
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        // Adds 0.5 to round to the nearest pixel. At density 1.5, 15 dp gives 22.5 and rounds to
        // 23 px.
        return (int) (dp * getDensity(context) + 0.5f);
    }
}

package com.baidu.appsearch.cardstore.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.appsearch.util.Utility;

/**
 * dp与px的换算，屏幕尺寸（换算见 Utility.ThemeAttrHelper）
 */
public final class DensityUtils2 extends Utility.ThemeAttrHelper {

    private DensityUtils2() {
    }

    /**
     * 包含导航栏在内的屏幕高度
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics does not subtract system bars, so this is the full display height in
        // pixels.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}

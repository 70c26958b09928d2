/*
 * Caches the screen density as a bucket level 0 to 6 from DisplayMetrics.densityDpi, computed once
 * and reused.
 */
package com.baidu.appsearch.cardstore.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.config.ConfigUtils;

public final class DensityUtils {

    /**
     * -1 in both fields means not yet computed. The string always mirrors the int level.
     */
    private static String sDensity = "-1";
    private static int sDensityInt = -1;
    /**
     * Evaluated once at class load from the module's app context.
     */
    public static boolean configFlag = ConfigUtils.getConfigFlag(CardStoreModule.getAppContext());

    public static void initDensity(Context context) {
        try {
            int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            // Each bucket is the first one whose threshold is at or above the device dpi. For
            // example, 420 dpi is above DENSITY_XHIGH (320) and at most DENSITY_XXHIGH (480),
            // giving level 4. Anything above DENSITY_XXXHIGH is 6.
            if (DisplayMetrics.DENSITY_LOW >= densityDpi) {
                sDensity = "0";
                sDensityInt = 0;
            } else if (DisplayMetrics.DENSITY_MEDIUM >= densityDpi) {
                sDensity = "1";
                sDensityInt = 1;
            } else if (DisplayMetrics.DENSITY_HIGH >= densityDpi) {
                sDensity = "2";
                sDensityInt = 2;
            } else if (DisplayMetrics.DENSITY_XHIGH >= densityDpi) {
                sDensity = "3";
                sDensityInt = 3;
            } else if (DisplayMetrics.DENSITY_XXHIGH >= densityDpi) {
                sDensity = "4";
                sDensityInt = 4;
            } else if (DisplayMetrics.DENSITY_XXXHIGH >= densityDpi) {
                sDensity = "5";
                sDensityInt = 5;
            } else {
                sDensity = "6";
                sDensityInt = 6;
            }
        } catch (Exception e) {
            // On failure the cached values keep -1, so the next getDensityLevel call tries again.
            e.printStackTrace();
        }
    }

    /**
     * Lazily initializes on first use. It returns -1 if initialization failed.
     */
    public static int getDensityLevel(Context context) {
        if (sDensityInt == -1) {
            initDensity(context);
        }
        return sDensityInt;
    }
}

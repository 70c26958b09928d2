/*
 * Supplies the second step of the mask overlay through MaskStep: it inflates layout fe, reports
 * fixed slot values, and derives top and bottom offsets from dimen resources lv and lw. The
 * density is captured once in the constructor and selects a per-density pixel correction.
 */
package com.baidu.appsearch.mask;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.sowhat.R;
import com.baidu.sowhat.view.mask.MaskStep;

public class SecondStepMask implements MaskStep {

    private Activity activity;
    private int screenDensity;
    public SecondStepMask(Activity activity) {
        this.activity = activity;
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenDensity = dm.densityDpi;
    }
    
    @Override
    public View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fe, null);
    }

    @Override
    public int getSlotCount() {
        return 2;
    }

    @Override
    public int getSlotSize() {
        return 32;
    }

    @Override
    public int getTopOffset() {
        // Only 560 dpi screens get a correction here. For example, lv of 50 px yields 46, and
        // every other density gets lv unchanged.
        if (screenDensity == DisplayMetrics.DENSITY_560) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.lv)-4;
        }
        return activity.getResources().getDimensionPixelOffset(R.dimen.lv);
    }

    @Override
    public int getBottomOffset() {
        // Corrections go in opposite directions: 560 dpi subtracts 10, while 400–420 dpi adds 6
        // and 320 dpi adds 14. For example, lw of 80 px on a 320 dpi screen returns 94.
        if (screenDensity == DisplayMetrics.DENSITY_560) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.lw) - 10;
        } else if (screenDensity <= DisplayMetrics.DENSITY_420 && screenDensity >= DisplayMetrics.DENSITY_400) {

            return activity.getResources().getDimensionPixelOffset(R.dimen.lw) + 6;
        } else if (screenDensity == 320) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.lw) + 14;
        }
        return activity.getResources().getDimensionPixelOffset(R.dimen.lw);
    }
    
    

}

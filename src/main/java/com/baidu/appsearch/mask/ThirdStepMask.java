/*
 * Supplies the third step of the mask overlay through MaskStep: it inflates layout ff, reports
 * fixed slot values, and derives offsets mainly from dimen resources lx and ly. The density
 * captured in the constructor decides which resource and which pixel correction each getter uses.
 */
package com.baidu.appsearch.mask;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.sowhat.R;
import com.baidu.sowhat.view.mask.MaskStep;

public class ThirdStepMask implements MaskStep {

    private Activity activity;
    private int screenDensity;
    public ThirdStepMask(Activity activity) {
        this.activity = activity;
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenDensity = dm.densityDpi;
    }
    @Override
    public View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ff, null);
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
        // At 560 dpi, 4 is added to lx. At 320 dpi the value comes from lt minus 14 instead of lx,
        // so changing lt also moves this step on those screens.
        if (screenDensity == DisplayMetrics.DENSITY_560) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.lx) + 4;
        } else if (screenDensity == 320) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.lt)-14;
        }
        return activity.getResources().getDimensionPixelOffset(R.dimen.lx);
    }

    @Override
    public int getBottomOffset() {
        // At 320 dpi the base is lw plus 12 rather than ly. For example, lw of 80 px returns 92,
        // while 400–420 dpi returns ly plus 6.
        if (screenDensity == DisplayMetrics.DENSITY_560) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.ly) - 10;
        } else if (screenDensity <= DisplayMetrics.DENSITY_420 && screenDensity >= DisplayMetrics.DENSITY_400) {

            return activity.getResources().getDimensionPixelOffset(R.dimen.ly) + 6;
        } else if (screenDensity == 320) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.lw) + 12;
        }
        return activity.getResources().getDimensionPixelOffset(R.dimen.ly);
    }
    

}

/*
 * Supplies the first step of a mask overlay through MaskStep: it inflates layout fd, reports fixed
 * slot values, and turns dimen resources lt and lu into top and bottom offsets. The screen density
 * is read once in the constructor, and each offset getter uses it to pick a pixel correction.
 */
package com.baidu.appsearch.mask;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.sowhat.R;
import com.baidu.sowhat.view.mask.MaskStep;

public class FirstStepMask implements MaskStep {
    private Activity activity;
    private int screenDensity;
    /**
     * The Activity must already have a window manager here, because densityDpi is captured once
     * and reused by every later offset call.
     */
    public FirstStepMask(Activity activity) {
        this.activity = activity;
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenDensity = dm.densityDpi;
    }
    
    @Override
    public View inflateView(LayoutInflater inflater) {
        // With a null root the view has no parent, so its XML layout parameters take effect only
        // once the caller attaches it.
        return inflater.inflate(R.layout.fd, null);
    }

    @Override
    public int getSlotCount() {
        return 4;
    }

    @Override
    public int getSlotSize() {
        return 16;
    }

    @Override
    public int getTopOffset() {
        // DENSITY_400 and DENSITY_420 are 400 and 420 dpi, so this range covers both. For example,
        // lt of 100 px on a 420 dpi screen returns 98.
        if (screenDensity <= DisplayMetrics.DENSITY_420 && screenDensity >= DisplayMetrics.DENSITY_400) {

            return activity.getResources().getDimensionPixelOffset(R.dimen.lt) - 2;
        } else if (screenDensity == 320) {

            return activity.getResources().getDimensionPixelOffset(R.dimen.lt) - 10;
        }

        return activity.getResources().getDimensionPixelOffset(R.dimen.lt);
    }

    @Override
    public int getBottomOffset() {
        // Branches are tried in order. A 420 dpi screen matches the exact check before the range,
        // and unlisted densities such as 480 dpi get lu unchanged.
        if (screenDensity == DisplayMetrics.DENSITY_560) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.lu) + 6;
        } else if (screenDensity == DisplayMetrics.DENSITY_420) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.lu) - 10;
        } else if (screenDensity <= DisplayMetrics.DENSITY_420 && screenDensity >= DisplayMetrics.DENSITY_400) {

            return activity.getResources().getDimensionPixelOffset(R.dimen.lu) - 10;
        } else if (screenDensity == 320) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.lu)
                    - 16;
        }
        return activity.getResources().getDimensionPixelOffset(R.dimen.lu);
    }
}

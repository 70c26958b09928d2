/*
 * Sets a view's alpha by passing the value through a small nested helper straight to
 * View.setAlpha.
 */
package com.baidu.appsearch.animation;

import android.view.View;

@Deprecated
public final class AlphaCompat {

    public static void setViewAlpha(View view, float alpha) {
        AlphaSetter.setAlpha(view, alpha);
    }

    private static final class AlphaSetter {
        static void setAlpha(View view, float alpha) {
            view.setAlpha(alpha);
        }
    }
}

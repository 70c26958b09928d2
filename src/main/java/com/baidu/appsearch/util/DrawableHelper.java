package com.baidu.appsearch.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * drawable工具。
 */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        // ContextCompat chooses the matching platform call for the running release.
        return ContextCompat.getDrawable(context, resId);
    }
}

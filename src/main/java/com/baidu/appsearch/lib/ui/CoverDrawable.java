package com.baidu.appsearch.lib.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 应用图标封面：持有一张位图，下载动画通过 getBitmap() 取图。
 */
public class CoverDrawable extends BitmapDrawable {

    /**
     * The bitmap is kept as given, and getBitmap returns it for the download animation.
     */
    public CoverDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}

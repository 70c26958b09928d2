/*
 * Static shortcuts into Glide for a context: the Glide singleton, a request manager cast to
 * GlideRequestManager, and the photo cache directory, which may be null.
 */
package com.baidu.appsearch.imageloaderframework.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 辅助类
 *
 */
public final class GlideHelper {
    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    @Nullable
    public static File getCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }
}

/*
 * Fetches an app icon as a Drawable for Glide from a local source string. loadData reads the
 * model's string and picks a path. If the string ends in ".apk", the text after its first six
 * characters is an archive path and the icon is read from that file. Otherwise the text between
 * those six characters and the first "@" is an installed package name. On Android O and later,
 * adaptive icons are flattened into one bitmap by toAdaptiveBitmap, and a null icon from either
 * path is reported through the callback as a load failure.
 */
package com.baidu.appsearch.imageloaderframework.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.Priority;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 本地资源的加载
 */
public class LocalDrawableFetcher implements DataFetcher<Drawable> {

    private final GlideUrl model;
    /**
     * Volatile because cancel may run on a different thread than loadData; it is checked only
     * once, before any work starts.
     */
    private volatile boolean cancelled;
    private Context context;

    public LocalDrawableFetcher(Context context, GlideUrl model) {
        this.model = model;
        this.context = context;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Drawable> callback) {
        // Returns without calling the callback when cancelled or without a model. When no icon is
        // found, the load fails.
        if (cancelled || model == null) {
            return;
        }
        String resourceId = model.toStringUrl();
        Drawable result = null;
        // The suffix check is case sensitive, so a string ending in ".APK" goes to the
        // installed-package branch.
        if (resourceId.endsWith(".apk")) {
            result = loadApkIcon(resourceId);
        } else {
            result = loadAppIcon(resourceId);
        }
        if (result != null) {
            callback.onDataReady(result);
        } else {
            callback.onLoadFailed(new Exception("No icon for " + resourceId));
        }
    }

    @Override
    public void cleanup() {
    }

    @NonNull
    @Override
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    @NonNull
    @Override
    public com.bumptech.glide.load.DataSource getDataSource() {
        return com.bumptech.glide.load.DataSource.LOCAL;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private Drawable loadAppIcon(String resourceId) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // 包名位于前缀之后、"@"之前
            String packageName = resourceId.substring(6, resourceId.indexOf("@"));
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return toAdaptiveBitmap(packageManager.getApplicationIcon(applicationInfo));
            } else {
                return packageManager.getApplicationIcon(applicationInfo);
            }
        } catch (Throwable e) {
            if (ImageLoader2.debug) {
                Log.d("Imageloader", "error in getResourceId -:" + e.toString());
            }
            return null;
        }
    }

    private Drawable loadApkIcon(String resourceId) {
        String archiveFilePath = resourceId.substring(6, resourceId.length());
        PackageManager packageManager = context.getPackageManager();
        // The raw path is tried first; only if that archive can't be parsed is a URL-decoded copy
        // tried, so a path holding "%20" is retried with a space.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            try {
                archiveFilePath = URLDecoder.decode(archiveFilePath, "utf-8");
                packageInfo = packageManager.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
            } catch (UnsupportedEncodingException e) {
            }
        }
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Points the application info at the archive file so loadIcon reads the icon's
            // resources from that file.
            appInfo.sourceDir = archiveFilePath;
            appInfo.publicSourceDir = archiveFilePath;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return toAdaptiveBitmap(appInfo.loadIcon(packageManager));
                } else {
                    return appInfo.loadIcon(packageManager);
                }
            } catch (Throwable th) {
                // Outside debug mode any failure while loading the icon is swallowed and the
                // method returns null; in debug mode it is rethrown to the caller.
                if (ImageLoader2.debug) {
                    throw th;
                }
            }
        }
        return null;
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private Drawable toAdaptiveBitmap(Drawable drawable) {
        // Non-adaptive icons pass through unchanged. For adaptive ones the background and
        // foreground are stacked, background underneath, and drawn into an ARGB_8888 bitmap of the
        // layer drawable's intrinsic size.
        if (drawable instanceof AdaptiveIconDrawable) {
            Drawable backgroundDr = ((AdaptiveIconDrawable) drawable).getBackground();
            Drawable foregroundDr = ((AdaptiveIconDrawable) drawable).getForeground();
            Drawable[] drr = new Drawable[2];
            drr[0] = backgroundDr;
            drr[1] = foregroundDr;
            LayerDrawable layerDrawable = new LayerDrawable(drr);
            int w = layerDrawable.getIntrinsicWidth();
            int h = layerDrawable.getIntrinsicHeight();
            // If the layers report no intrinsic size, w or h is not positive and createBitmap
            // throws, which the callers' catch blocks handle.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            layerDrawable.draw(canvas);
            return new BitmapDrawable(bitmap);

        } else {
            return drawable;
        }
    }
}

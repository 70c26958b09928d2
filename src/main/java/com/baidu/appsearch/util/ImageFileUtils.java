/*
 * Image cache helpers built on ImageLoader2: isCached checks whether the file for a URL exists in
 * the loader's cache directory. saveDrawable writes a drawable as a PNG, either to that cache file
 * or to a given path, and saveDrawableAsync runs the same save on a background task.
 */
package com.baidu.appsearch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageFileUtils {
    public static String getCacheFileName(String fileUrl) {
        return ImageLoader2.getInstance().getCacheKey(fileUrl);
    }

    /**
     * Null or empty URLs return false without consulting the loader.
     */
    public static Boolean isCached(String fileUrl) {
        if (!TextUtils.isEmpty(fileUrl)) {
            String fileName = getCacheFileName(fileUrl);
            // Same directory and key-based name that saveDrawable uses, so an image saved without
            // a path is found here.
            String path = ImageLoader2.getInstance().
                    getCacheDirectory().getPath() + File.separator + fileName;
            File file = new File(path);
            return file.exists();
        } else {
            return false;
        }
    }

    public static void saveDrawableAsync(final Context context, final String fileUrl,
            final Drawable drawable, final String filePath) {
        Utility.executeSafeAsyncTask(new Runnable() {
            @Override
            public void run() {
                saveDrawable(context, fileUrl, drawable, filePath);
            }
        });
    }

    public static void saveDrawable(Context context, String fileUrl, Drawable drawable,
            String filePath) {
        // With no context or no drawable nothing is written.
        if (context == null || drawable == null) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        String path = null;
        // An empty filePath stores the image under the URL's cache key, the file isCached looks
        // for.
        if (TextUtils.isEmpty(filePath)) {
            path = ImageLoader2.getInstance().getCacheDirectory().getPath()
                    + File.separator + getCacheFileName(fileUrl);
        } else {
            path = filePath;
        }
        try {
            File file = new File(path);
            // Any earlier file is deleted first so the new image fully replaces it.
            if (file.exists()) {
                file.delete();
            }
            fileOutputStream = new FileOutputStream(file);// 建立一个新的文件
            Bitmap bitmap = Utility.ThemeAttrHelper.drawableToBitmap(drawable);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (Throwable e) {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException ioe) {
                }
            }
        }
    }
}

/*
 * Blurs a bitmap for Glide by first drawing it scaled down by the sampling factor, then passing
 * that smaller bitmap and the radius to FastBlur. The requested output size is not used; the
 * result size depends only on the source size and sampling.
 */
package com.baidu.appsearch.imageloaderframework.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.baidu.appsearch.util.FastBlur;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 对输入源bitmap进行缩放采样并模糊处理后输出bitmap
 */
public class BlurTransformation extends BitmapTransformation {

    private int radius;
    private int sampling;
    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius) {
        this(radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    private static final String ID = "BlurTransformation";

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division truncates: a 301 x 200 source with sampling 4 gives a 75 x 50 bitmap.
        // Sampling must not be zero, or this throws ArithmeticException.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size draw below land inside the smaller
        // bitmap; the filter flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        return FastBlur.blurBitmap(bitmap, radius, radius);
    }

    @Override
    public String toString() {
        return "BlurTransformation(" + "radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: radius 25 and sampling 1 add 25000 + 10 to the ID's hash.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The digest text is the ID followed by both numbers, e.g. "BlurTransformation251" for the
        // defaults.
        messageDigest.update((ID + radius + sampling).getBytes(CHARSET));
    }
}

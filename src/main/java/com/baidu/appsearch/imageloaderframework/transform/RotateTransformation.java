/*
 * Rotates a bitmap by a fixed angle in degrees about the origin; the no-argument constructor keeps
 * the angle at 0.
 */
package com.baidu.appsearch.imageloaderframework.transform;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 对bitmap进行旋转
 */
public class RotateTransformation extends BitmapTransformation {

    private float degrees;

    public RotateTransformation() {
    }

    public RotateTransformation(float rotateAngle) {
        degrees = rotateAngle;
    }

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap sizes the output to the rotated bounds, so a 100 x 50 bitmap turned 90
        // degrees comes back 50 x 100; true turns on filtering, and the requested output size is
        // not used.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String toString() {

        return  super.toString() + "rotateAngle :" +  degrees;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}

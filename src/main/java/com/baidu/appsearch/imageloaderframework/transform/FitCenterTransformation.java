/*
 * Crops a bitmap to its centred square and paints that square as a circle into a pooled ARGB_8888
 * bitmap, optionally with a ring along the edge. The no-argument constructor leaves the border
 * paint null, so no ring is drawn. The other constructor scales the stroke width by screen density
 * to get the ring's inset.
 */
package com.baidu.appsearch.imageloaderframework.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.baidu.appsearch.imageloaderframework.model.DisplayUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class FitCenterTransformation
        extends BitmapTransformation {

    private float borderWidth;
    private Paint borderPaint;

    public FitCenterTransformation() {
    }

    public FitCenterTransformation(Context context, int strokeWidth, int borderColor) {
        float density = DisplayUtils.getDensity(context);

        borderWidth = strokeWidth * density;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // Example: a 200 x 100 source gives size 100 and offsets x = 50, y = 0, cutting out the
        // middle square.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // With no local matrix the shader maps the square pixel for pixel onto the result, so the
        // circle shows the square's own pixels.
        BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (borderPaint != null) {
            // With density 2 and strokeWidth 2, borderWidth is 4, so on a 100 pixel result the
            // ring's circle has radius 48.
            canvas.drawCircle(r, r, r - borderWidth / 2.0f, borderPaint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}

/*
 * Redraws a bitmap with rounded corners, either all four or only those picked by CornerType. The
 * radius is given in dp and converted to pixels once, in the constructor. transform fills shapes
 * with a shader of the source: a single rounded rectangle for ALL, otherwise rectangles covering
 * the square corners plus quarter-circle wedges for the rounded ones. The output comes from a pool
 * fetched from ImageLoader2 at construction, not from the pool Glide passes in.
 */
package com.baidu.appsearch.imageloaderframework.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.model.DisplayUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 圆角角bitmap转换
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL,
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        LEFT,
        RIGHT,
        BOTTOM,
        TOP
    }

    private int diameter;
    /**
     * Corner radius in pixels; diameter is twice it and sizes the box each wedge is drawn in.
     */
    private int radius;
    private CornerType cornerType = CornerType.ALL;
    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;

    public RoundedCornersTransformation(Context context, int radiusDp, CornerType cornerType) {
        try {
            // If fetching the pool fails outside debug mode, the error is swallowed and bitmapPool
            // stays null, so transform returns its input unchanged.
            bitmapPool = ImageLoader2.getInstance().getBitmapPool();
        } catch (Throwable e) {
            if (ImageLoader2.debug) {
                throw e;
            }
        }
        this.cornerType = cornerType;
        this.radius = DisplayUtils.dpToPx(context, radiusDp);
        this.diameter = radius * 2;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }


    @NonNull
    @Override
    public Bitmap transform(
            @NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (bitmapPool == null) {
            return toTransform;
        }

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // The pool may return null, in which case a fresh bitmap of the same size is created.
        Bitmap bitmapOut = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmapOut == null) {
            bitmapOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmapOut);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With no local matrix the shader lines the source up pixel for pixel with the output, so
        // each shape drawn shows the part of the source it covers.
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        drawCorners(canvas, paint, width, height);
        return bitmapOut;
    }

    private void drawCorners(Canvas canvas, Paint paint, float width, float height) {
        // cornerType must not be null, since a switch on null throws. The pieces tile the bitmap
        // only while the diameter is at most the width and height. Arc angles start at 3 o'clock
        // and run clockwise.
        switch (cornerType) {
            case LEFT_TOP:
                drawLeftTop(canvas, paint, width, height);
                break;
            case LEFT_BOTTOM:
                drawLeftBottom(canvas, paint, width, height);
                break;
            case RIGHT_TOP:
                drawRightTop(canvas, paint, width, height);
                break;
            case RIGHT_BOTTOM:
                drawRightBottom(canvas, paint, width, height);
                break;
            case LEFT:
                drawLeft(canvas, paint, width, height);
                break;
            case RIGHT:
                drawRight(canvas, paint, width, height);
                break;
            case BOTTOM:
                drawBottom(canvas, paint, width, height);
                break;
            case TOP:
                drawTop(canvas, paint, width, height);
                break;
            case ALL:
            default:
                RectF leftTop = new RectF(0, 0, width, height);
                canvas.drawRoundRect(leftTop, radius, radius, paint);
                break;
        }
    }

    /**
     * 圆角矩形-左上
     */
    private void drawLeftTop(Canvas canvas, Paint paint, float width, float height) {
        // With width 100, height 80 and radius 10: one rect spans x 10..100 over the full height,
        // one spans x 0..10 from y 10 down, and a wedge in the box 0..20 from 180 degrees sweeping
        // 90 fills the top-left quarter circle; the corner outside the arc stays unpainted.
        RectF right = new RectF(radius, 0, width, height);
        canvas.drawRect(right, paint);
        RectF bottom = new RectF(0, radius, radius, height);
        canvas.drawRect(bottom, paint);
        RectF leftTop = new RectF(0, 0, diameter, diameter);
        canvas.drawArc(leftTop, 180, 90, true, paint);
    }

    /**
     * 圆角矩形-左下
     */
    private void drawLeftBottom(Canvas canvas, Paint paint, float width, float height) {
        // Mirrors drawLeftTop vertically: the top rect stops radius short of the bottom, the
        // bottom strip starts at x = radius, and the wedge from 90 to 180 degrees rounds the
        // bottom-left corner.
        RectF right = new RectF(0, 0, width, height - radius);
        canvas.drawRect(right, paint);
        RectF bottom = new RectF(radius, height - radius, width, height);
        canvas.drawRect(bottom, paint);
        RectF leftBottom = new RectF(0, height - diameter, diameter, height);
        canvas.drawArc(leftBottom, 90, 90, true, paint);
    }

    /**
     * 圆角矩形-右上
     */
    private void drawRightTop(Canvas canvas, Paint paint, float width, float height) {
        // The wedge from 270 to 360 degrees rounds the top-right corner; the strip under it starts
        // at y = radius.
        RectF left = new RectF(0, 0, width - radius, height);
        canvas.drawRect(left, paint);
        RectF bottom = new RectF(width - radius, radius, width, height);
        canvas.drawRect(bottom, paint);
        RectF rightTop = new RectF(width - diameter, 0, width, diameter);
        canvas.drawArc(rightTop, 270, 90, true, paint);
    }

    /**
     * 圆角矩形-右下
     */
    private void drawRightBottom(Canvas canvas, Paint paint, float width, float height) {
        // The two rects leave only the bottom-right radius square, which the 0 to 90 degree wedge
        // fills.
        RectF top = new RectF(0, 0, width, height - radius);
        canvas.drawRect(top, paint);
        RectF left = new RectF(0, height - radius, width - radius, height);
        canvas.drawRect(left, paint);
        RectF rightBottom = new RectF(width - diameter, height - diameter, width, height);
        canvas.drawArc(rightBottom, 0, 90, true, paint);
    }

    /**
     * 圆角矩形-左
     */
    private void drawLeft(Canvas canvas, Paint paint, float width, float height) {
        // The middle strip spans only between the two left wedges, from y = radius to height -
        // radius.
        RectF right = new RectF(radius, 0, width, height);
        canvas.drawRect(right, paint);
        RectF middle = new RectF(0, radius, radius, height - radius);
        canvas.drawRect(middle, paint);
        RectF leftTop = new RectF(0, 0, diameter, diameter);
        canvas.drawArc(leftTop, 180, 90, true, paint);
        RectF leftBottom = new RectF(0, height - diameter, diameter, height);
        canvas.drawArc(leftBottom, 90, 90, true, paint);
    }

    /**
     * 圆角矩形-右
     */
    private void drawRight(Canvas canvas, Paint paint, float width, float height) {
        RectF left = new RectF(0, 0, width - radius, height);
        canvas.drawRect(left, paint);
        RectF middle = new RectF(width - radius, radius, width, height - radius);
        canvas.drawRect(middle, paint);
        RectF rightTop = new RectF(width - diameter, 0, width, diameter);
        canvas.drawArc(rightTop, 270, 90, true, paint);
        RectF rightBottom = new RectF(width - diameter, height - diameter, width, height);
        canvas.drawArc(rightBottom, 0, 90, true, paint);
    }

    /**
     * 圆角矩形-上
     */
    private void drawTop(Canvas canvas, Paint paint, float width, float height) {
        RectF bottom = new RectF(0, radius, width, height);
        canvas.drawRect(bottom, paint);
        // The middle strip spans x = radius to width - radius, between the two top wedges.
        RectF middle = new RectF(radius, 0, width - radius, radius);
        canvas.drawRect(middle, paint);
        RectF leftTop = new RectF(0, 0, diameter, diameter);
        canvas.drawArc(leftTop, 180, 90, true, paint);
        RectF rightTop = new RectF(width - diameter, 0, width, diameter);
        canvas.drawArc(rightTop, 270, 90, true, paint);
    }

    /**
     * 圆角矩形-下
     */
    private void drawBottom(Canvas canvas, Paint paint, float width, float height) {
        RectF top = new RectF(0, 0, width, height - radius);
        canvas.drawRect(top, paint);
        // The middle strip sits between the bottom-left wedge (90 to 180 degrees) and the
        // bottom-right wedge (0 to 90 degrees).
        RectF middle = new RectF(radius, height - radius, width - radius, height);
        canvas.drawRect(middle, paint);
        RectF leftBottom = new RectF(0, height - diameter, diameter, height);
        canvas.drawArc(leftBottom, 90, 90, true, paint);
        RectF rightBottom = new RectF(width - diameter, height - diameter, width, height);
        canvas.drawArc(rightBottom, 0, 90, true, paint);
    }
}

package com.baidu.appsearch.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 圆角遮罩：盖在图片或视频上，用背景色填满选定圆角之外的部分，使下面的内容显示为圆角。
 */
public class RoundCornerDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private RoundCornerDrawable(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        float r = builder.radius;
        // The radii go in x,y pairs in Path order: top-left, top-right, bottom-right, bottom-left.
        // A corner that is not selected gets 0 and stays square.
        float[] radii = new float[]{
                builder.topLeft ? r : 0, builder.topLeft ? r : 0,
                builder.topRight ? r : 0, builder.topRight ? r : 0,
                builder.bottomRight ? r : 0, builder.bottomRight ? r : 0,
                builder.bottomLeft ? r : 0, builder.bottomLeft ? r : 0};
        // The shape uses the builder's width and height, not the drawable's bounds, so it is drawn
        // from the canvas origin at that size.
        RectF bounds = new RectF(0, 0, builder.width, builder.height);
        // With EVEN_ODD, the area inside the rectangle but outside the rounded rectangle is
        // filled: only the corners. With no corner selected, or radius 0, both shapes match and
        // nothing is drawn.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(bounds, Path.Direction.CW);
        path.addRoundRect(bounds, radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The corner mask leaves most of its area transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 按遮罩大小、圆角半径与要圆的角构建遮罩
     */
    public static class Builder {
        private final int width;
        private final int height;
        /**
         * The defaults are white, radius 0 and no rounded corners. The colour should match the
         * background around the masked content.
         */
        private int color = Color.WHITE;
        private float radius;
        private boolean topLeft;
        private boolean topRight;
        private boolean bottomLeft;
        private boolean bottomRight;

        public Builder(Context context, int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Same as setRadius.
         */
        public Builder setCornerRadius(float radius) {
            return setRadius(radius);
        }

        public Builder setTopRound(boolean round) {
            topLeft = round;
            topRight = round;
            return this;
        }

        public Builder setBottomRound(boolean round) {
            bottomLeft = round;
            bottomRight = round;
            return this;
        }

        public Builder setTopLeftRound(boolean round) {
            topLeft = round;
            return this;
        }

        public Builder setTopRightRound(boolean round) {
            topRight = round;
            return this;
        }

        public Builder setBottomLeftRound(boolean round) {
            bottomLeft = round;
            return this;
        }

        public Builder setBottomRightRound(boolean round) {
            bottomRight = round;
            return this;
        }

        public RoundCornerDrawable build() {
            return new RoundCornerDrawable(this);
        }
    }
}

/*
 * Draws a filled, softly edged circle with three thinner rings around it, all centered in the view
 * and in one color. Each ring's radius and alpha depend on the progress field. As progress goes
 * from 0 to 1, a ring grows outward by spread and fades to transparent. The center is recomputed
 * whenever the size changes.
 */
package com.baidu.appsearch.cardstore.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class PowerCardBgView extends View {
    private Paint fillPaint;

    private float progress;
    private Paint strokePaint;
    private float fillRadius;
    private int spread;
    private int centerX;
    private int centerY;
    private ArrayList<Ring> rings = new ArrayList<>();

    public PowerCardBgView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PowerCardBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init(Context context) {
        // Software layer so the fill paint's BlurMaskFilter is drawn; mask filters are not
        // supported under hardware acceleration on older platform versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Distance in pixels that each ring moves outward between progress 0 and progress 1.
        spread = dpToPx(30);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(parseColor("#6968FF"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(1));

        fillRadius = dpToPx(60);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(parseColor("#6968FF"));
        // A SOLID blur keeps the circle opaque and adds a 3 dp soft halo outside its edge.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(dpToPx(3),
                BlurMaskFilter.Blur.SOLID);
        fillPaint.setMaskFilter(blurMaskFilter);

        // Rings sit just outside the 60 dp fill, at 65, 72 and 78 dp, each fainter than the one
        // inside it.
        rings.add(new Ring(dpToPx(65), 0.6f));
        rings.add(new Ring(dpToPx(72), 0.4f));
        rings.add(new Ring(dpToPx(78), 0.2f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        drawFill(canvas);
        drawRings(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
    }

    private void drawFill(Canvas canvas) {
        canvas.save();
        canvas.drawCircle(centerX, centerY, fillRadius, fillPaint);
        canvas.restore();
    }

    private void drawRings(Canvas canvas) {
        canvas.save();
        for (Ring ring : rings) {
            strokePaint.setAlpha(ring.alphaAt(progress));
            canvas.drawCircle(centerX, centerY, ring.radiusAt(progress), strokePaint);
        }
        canvas.restore();
    }

    /**
     * Uses system display metrics rather than the view's own resources, and truncates any
     * fraction.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    private int parseColor(String colorString) {
        return Color.parseColor(colorString);
    }

    public class Ring {
        private float alpha;
        private int radius;

        public Ring(int radius, float alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }

        /**
         * With spread 90 px (30 dp at density 3), a 195 px ring at progress 0.5 is drawn at 195 +
         * 45 = 240 px.
         */
        public int radiusAt(float progress) {
            return radius + (int) (spread * progress);
        }

        /**
         * Fades linearly to 0 at progress 1: base 0.6 at progress 0.5 gives (0.6 - 0.3) * 255,
         * truncated to 76.
         */
        public int alphaAt(float progress) {
            return (int) ((alpha - alpha * progress) * 255);
        }
    }
}

/*
 * Draws one or two filled waves across the top of the view, filled with a vertical gradient. The
 * wave size comes from dp values set at construction, and the number of periods is fixed on each
 * size change. onDraw picks which wave paths to draw by waveMode. Both paths share one Path and
 * one Paint, so each is rebuilt on every draw.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WashRecommendWaveView extends View {
    private Paint paint;
    private Path wavePath;

    private int amplitude; // 振幅
    private int waveWidth; // 波长
    private int offsetX;
    private int waveCount;
    private int waveMode = -1; // 波浪模式 -1 两个波; 0 第一个波; 1 第二个波

    public WashRecommendWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        amplitude = dpToPx(8);
        waveWidth = dpToPx(350);
        initPaint();
    }

    private void initPaint() {
        wavePath = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int[] mGradients = new int[] { 0x80FFDE6F, 0xFFFF983B, 0xFFFF983B };
        float[] mPositions = new float[] { 0.0f, 0.5f, 1.0f };
        // The gradient runs from y 0 to y 300 px with stops at 0, 0.5 and 1, and REPEAT tiles it
        // again below 300 px.
        LinearGradient shader = new LinearGradient(0, 0, 0, 300, mGradients, mPositions,
                Shader.TileMode.REPEAT);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // w / waveWidth is integer division, done before adding 1.5. With w 1080 and waveWidth
        // 1050 that gives 1 + 1.5 = 2.5, rounded to 3 periods. Since drawing starts one wavelength
        // left of offsetX, this covers the width with periods to spare.
        waveCount = (int) Math.round(w / waveWidth + 1.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (waveMode) {
        case 0:
            drawWaveFirst(canvas);
            break;
        case 1:
            drawWaveSecond(canvas);
            break;
        default:
            drawWaveFirst(canvas);
            drawWaveSecond(canvas);
            break;
        }
    }

    private void drawWaveFirst(Canvas canvas) {
        wavePath.reset();
        // Each period is two quadratic segments whose ends lie on y = amplitude. A control at
        // -amplitude puts the segment's middle at y 0, and one at 3 × amplitude puts it at 2 ×
        // amplitude. With 8 dp the wave spans 0 to 16 dp from the top. drawWaveSecond swaps the
        // two controls, which gives the mirrored phase.
        wavePath.moveTo(-waveWidth + offsetX, amplitude);

        for (int i = 0; i < waveCount; i++) {
            wavePath.quadTo((-waveWidth * 3 / 4 + offsetX) + i * waveWidth, -amplitude,
                    (-waveWidth / 2 + offsetX) + i * waveWidth, amplitude);
            wavePath.quadTo((-waveWidth / 4 + offsetX) + i * waveWidth, amplitude * 3, (0
                    + offsetX)
                    + i * waveWidth, amplitude);
        }

        // Closing through the bottom corners fills everything under the curve.
        wavePath.lineTo(getWidth(), getHeight());
        wavePath.lineTo(0, getHeight());
        wavePath.close();

        canvas.drawPath(wavePath, paint);

    }

    private void drawWaveSecond(Canvas canvas) {
        wavePath.reset();
        wavePath.moveTo(-waveWidth + offsetX, amplitude);

        for (int i = 0; i < waveCount; i++) {
            wavePath.quadTo((-waveWidth * 3 / 4 + offsetX) + i * waveWidth, amplitude * 3,
                    (-waveWidth / 2 + offsetX) + i * waveWidth, amplitude);
            wavePath.quadTo((-waveWidth / 4 + offsetX) + i * waveWidth, -amplitude, (0
                    + offsetX)
                    + i * waveWidth, amplitude);
        }

        wavePath.lineTo(getWidth(), getHeight());
        wavePath.lineTo(0, getHeight());
        wavePath.close();

        canvas.drawPath(wavePath, paint);
    }

    /**
     * The float result is truncated, not rounded.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

}

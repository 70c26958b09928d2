/*
 * Draws a circular progress ring: a full faint ring behind a brighter arc whose length is set by
 * setProgress. Both paints are rounded strokes two density-pixels wide. The ring is inset by half
 * the stroke, so the stroke stays inside the view's bounds.
 */
package com.baidu.appsearch.ui;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * 显示圆形进度条的View
 */
public class ArcView extends View {

    private Paint fgPaint;
    private Paint bgPaint;
    private RectF arcRect;
    private OvershootInterpolator interpolator = new OvershootInterpolator(1.0f);
    private IntEvaluator evaluator = new IntEvaluator();
    private int sweepAngle;
    private ValueAnimator progressAnimator;
    private int animationDuration = 1500;
    private int strokeWidth;

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The width is truncated to whole pixels; for example, density 1.5 gives 3.
        strokeWidth = (int) (context.getResources().getDisplayMetrics().density * 2);// 配置进度描边宽度

        fgPaint = new Paint();
        fgPaint.setColor(0xff30b5fc);
        fgPaint.setAntiAlias(true);
        fgPaint.setDither(true);
        fgPaint.setStyle(Paint.Style.STROKE);
        fgPaint.setStrokeJoin(Paint.Join.ROUND);
        fgPaint.setStrokeCap(Paint.Cap.ROUND);
        fgPaint.setStrokeWidth(strokeWidth);

        // The background paint copies every stroke setting of the foreground paint and differs
        // only in color, with alpha 0x55 against 0xff.
        bgPaint = new Paint(fgPaint);
        bgPaint.setColor(0x5530b5fc);

        arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The inset is half the stroke, by integer division: with a 3 px stroke on a 48 px view,
        // the rect runs from 1 to 47.
        arcRect.left = strokeWidth / 2;
        arcRect.top = strokeWidth / 2;
        arcRect.right = getMeasuredWidth() - strokeWidth / 2;
        arcRect.bottom = getMeasuredHeight() - strokeWidth / 2;
    }

    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // 以下为画记录的两个圈圈
        canvas.drawArc(arcRect, 0, 360, false, bgPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise by the progress value taken
        // as degrees, so 90 draws a quarter and 360 the full ring.
        canvas.drawArc(arcRect, -90, sweepAngle, false, fgPaint);

    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        sweepAngle = progress;
        if (progressAnimator != null) {
            // 如果已经在动画中了，则取消上一次动画
            progressAnimator.cancel();
        }
        invalidate();
    }

    public void setFgColor(int color) {
        fgPaint.setColor(color);
        invalidate();
    }

    public void setBgColor(int color) {
        // The new color is used from the next draw, because this call does not invalidate.
        bgPaint.setColor(color);
    }

}

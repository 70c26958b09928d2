/*
 * Draws a fixed storage dashboard: a light grey full circle, a 240-degree gradient arc over it, a
 * white knob at the arc's end and a value with its unit in the center. Sizes come from dp values
 * converted once in initDimensions, while onSizeChanged places the center and the arc box; onDraw
 * depends on both having run. The shared ring paint is reset for each ring, and layers draw in the
 * order track, arc, knob, text, so each covers the one before.
 */
package com.baidu.appsearch.cardstore.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.appsearch.cardstore.util.DensityUtils2;

public class TrashDashboardView extends View {
    // 绘制圆环画笔
    private Paint ringPaint;
    private Paint textPaint;
    //绘制小球画笔
    private Paint knobPaint;

    // 渐变圆环描边宽度
    private int ringStrokeWidth;
    private int trackStrokeWidth;
    // 渐变圆环半径
    private int radius;
    private int knobRadius;

    /**
     * Canvas angles run clockwise from 3 o'clock, so the arc starts at 150 degrees (lower left)
     * and ends at 390, the same as 30 degrees (lower right), leaving a 120-degree gap at the
     * bottom.
     */
    private int startAngle = 150;
    private int sweepAngle = 240;

    // 圆环渐变颜色
    private int[] gradientColors = new int[]{
            Color.parseColor("#9B5AF4"), Color.parseColor("#9B5AF4"),
            Color.parseColor("#4F97FB"), Color.parseColor("#4F97FB"),
            Color.parseColor("#7C72F6"), Color.parseColor("#7C72F6"),
            Color.parseColor("#9B5AF4")};

    // 圆心坐标
    private int centerX;
    private int centerY;

    private RectF arcBounds;

    // 圆心文字尺寸
    private int valueTextSize;
    private int unitTextSize;

    private int unitSpacing;

    //主要提示数字
    private String valueText = "1.4";

    //单位
    private String unitText = "GB";

    // 是否有数据
    private boolean hasData = false;

    public TrashDashboardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TrashDashboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions(context);
    }

    /**
     * 初始化尺寸和画笔
     * @param context
     */
    private void initDimensions(Context context) {
        // All drawing of this view goes through a software layer rather than hardware
        // acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ringStrokeWidth = DensityUtils2.dip2px(context, 10f);
        trackStrokeWidth = DensityUtils2.dip2px(context, 5f);
        radius = DensityUtils2.dip2px(context, 72f);
        knobRadius = DensityUtils2.dip2px(context, 4f);

        valueTextSize = DensityUtils2.dip2px(context, 40f);
        unitTextSize = DensityUtils2.dip2px(context, 11f);
        unitSpacing = DensityUtils2.dip2px(context, 4f);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND); // 圆角画笔
        ringPaint.setDither(true);//防抖动

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);// 防抖动
        textPaint.setColor(Color.parseColor("#517AFF"));

        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setDither(true);// 防抖动
        knobPaint.setColor(Color.parseColor("#FFFFFF"));
        knobPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 根据view的大小计算圆心和圆弧区域
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;
        // A square of side 2 * radius centered in the view, independent of the view's size; a view
        // smaller than that clips the ring.
        arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {   // 编辑模式下不绘制
            return;
        }

        drawTrack(canvas);
        drawProgress(canvas);

        drawKnob(canvas);
        drawValueText(canvas);
    }

    /**
     * 绘制灰色背景圆环
     * @param canvas
     */
    private void drawTrack(Canvas canvas) {
        canvas.save();

        // The gradient shader left by drawProgress must be cleared, or the track would draw with
        // the gradient instead of the grey color.
        ringPaint.setShader(null);
        ringPaint.setColor(Color.parseColor("#F5F4F8"));
        ringPaint.setStrokeWidth(trackStrokeWidth);

        // 底部背景
        canvas.drawCircle(centerX, centerY, radius, ringPaint);

        canvas.restore();
    }

    /**
     * 绘制渐变路径
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        canvas.save();

        Shader shader = new SweepGradient(centerX, centerY, gradientColors, null);//规定默认渐变颜色
        ringPaint.setShader(shader);
        ringPaint.setStrokeWidth(ringStrokeWidth);

        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, ringPaint);

        canvas.restore();
    }

    /**
     * 绘制小球
     *
     * @param canvas
     */
    private void drawKnob(Canvas canvas) {
        canvas.save();

        // Placed on the ring's centerline at the end angle. With radius 216 px (72dp at density
        // 3), angle 390 gives cos 0.866 and sin 0.5, so the knob sits 187 px right of and 108 px
        // below the center.
        int knobCenterX = centerX + (int) (radius * Math.cos(Math.toRadians(startAngle + sweepAngle)));
        int knobCenterY = centerY + (int) (radius * Math.sin(Math.toRadians(startAngle + sweepAngle)));

        canvas.drawCircle(knobCenterX, knobCenterY, knobRadius, knobPaint);
        canvas.restore();
    }

    private void drawValueText(Canvas canvas) {
        canvas.save();
        textPaint.setTextSize(valueTextSize);
        textPaint.setFakeBoldText(true);//设置粗体

        Rect numberBounds = new Rect();
        // Width comes from measureText, which includes advance spacing, while height uses the
        // tight glyph bounds so the digits center visually.
        textPaint.getTextBounds(valueText, 0, valueText.length(), numberBounds);
        int valueTextWidth = (int) textPaint.measureText(valueText);
        int valueTextHeight = numberBounds.bottom - numberBounds.top;

        //数值
        canvas.drawText(valueText, centerX - valueTextWidth / 2, centerY + valueTextHeight / 2, textPaint);

        textPaint.setTextSize(unitTextSize);
        textPaint.setFakeBoldText(false);
        //单位GB
        canvas.drawText(unitText, centerX + valueTextWidth / 2 + unitSpacing, centerY + valueTextHeight / 2, textPaint);
        canvas.restore();
    }

}

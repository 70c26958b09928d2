/*
 * Clips a LinearLayout's content to rounded corners. dispatchDraw draws the children into an
 * offscreen layer. Four corner masks then erase the area outside each quarter circle, and restore
 * composites the layer back. Every corner uses the same radius, read once from a dimension
 * resource; a corner with radius zero or less is left square.
 */
package com.baidu.appsearch.games.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CornerLinearLayout extends LinearLayout {
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Paint cornerPaint;
    private float cornerRadius;
   /**
    * Composites the layer back with ordinary blending, because its xfermode is null.
    */
   private  Paint clearPaint;

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCorners(context);
    }


    private void initCorners(Context context) {
        // Read only at construction, so a changed radius needs a new view.
        cornerRadius = context.getResources().getDimension(com.baidu.appsearch.games.GameResources.dimen.game_float_main_tab_radius);

        topLeftRadius = cornerRadius;
        topRightRadius = cornerRadius;
        bottomLeftRadius = cornerRadius;
        bottomRightRadius = cornerRadius;

        // 初始化遮罩笔刷（用于创建圆角效果）
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes layer pixels wherever the mask is opaque, so only the paint's alpha
        // matters, not its white colour.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // 图层笔刷（无混合模式）
        clearPaint = new Paint();
        clearPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 1. 保存一个离屏图层
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), clearPaint, Canvas.ALL_SAVE_FLAG);

        // 调用父类的绘制（绘制子View）
        super.dispatchDraw(canvas);

        // 2. 在canvas上绘制四个圆角遮罩（去掉直角部分）
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        // 3. 恢复画布
        canvas.restore();
    }

    /**
     * 绘制左上角圆角遮罩
     */
    private void drawTopLeftCorner(Canvas canvas) {
        // The path goes from (0,r) to the corner (0,0), then to (r,0), then arcs back to (0,r),
        // leaving the sliver outside the curve; for r = 8 the arc's oval is 0..16 square.
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2),
                    -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * 绘制右上角圆角遮罩
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // The oval is the 2r square in the top-right corner, e.g. x from 84 to 100 when the
            // width is 100 and r is 8; sweeping from 0 to -90 degrees runs from (w,r) to (w-r,0).
            path.arcTo(new RectF(width - topRightRadius * 2, 0,
                            width, topRightRadius * 2),
                    0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * 绘制左下角圆角遮罩
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // The arc runs from 90 to 180 degrees, from the bottom point (r,h) to the left point
            // (0,h-r), closing back to the path's start.
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2,
                            bottomLeftRadius * 2, height),
                    90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * 绘制右下角圆角遮罩
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2,
                            height - bottomRightRadius * 2,
                            width, height),
                    0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

}

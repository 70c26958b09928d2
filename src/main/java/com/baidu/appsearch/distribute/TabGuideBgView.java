/*
 * Draws a guide bubble: a rounded rectangle 38 dp tall across the width passed to setWidth, plus a
 * small downward-pointing triangle. The triangle's tip sits at x = locationX, 46 dp from the top,
 * and its base spans 8.5 dp either side of locationX at 36 dp, so it overlaps the rectangle's
 * lowest 2 dp. setWidth must run before the first draw, because it creates the shader that onDraw
 * installs. Both gradient stops are the same color, so the fill is uniform.
 */
package com.baidu.appsearch.distribute;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.appsearch.util.Utility;

public class TabGuideBgView extends View {
    private Paint paint ;
    private Shader shader;
    private Matrix matrix;
    private RectF rect;
    private int radius;
    private int width;
    private int locationX;
    private Path path ;

    public TabGuideBgView(Context context) {
        super(context);
        init();
    }

    public TabGuideBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabGuideBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        paint=new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        matrix = new Matrix();
        matrix.setRotate(20);
        path = new Path();
        // A corner radius of 5 dp, converted to pixels once.
        radius = Utility.themeAttrHelper.dipToPx(getContext(),5.0f);
    }

    /**
     * Does not invalidate, so the new position shows on the next draw.
     */
    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public void setWidth(int width) {
        this.width = width;
        rect = new RectF(0,0,this.width, Utility.themeAttrHelper.dipToPx(getContext(),38.0f));
        shader = new LinearGradient(0, 0, width, 0,
                new int[]{0XE5000000, 0XE5000000},
                null, Shader.TileMode.MIRROR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        if(rect != null){
            canvas.drawRoundRect(rect, radius,radius,paint);
        }
        // The tip of the triangle, 10 dp below its base at 36 dp; the two lineTo calls add the
        // base corners.
        path.moveTo(locationX, Utility.themeAttrHelper.dipToPx(getContext(),46.0f));//此点为多边形的起点
        path.lineTo(locationX+Utility.themeAttrHelper.dipToPx(getContext(),8.5f), Utility.themeAttrHelper.dipToPx(getContext(),36.0f));
        path.lineTo(locationX-Utility.themeAttrHelper.dipToPx(getContext(),8.5f), Utility.themeAttrHelper.dipToPx(getContext(),36.0f));
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, paint);
    }


}

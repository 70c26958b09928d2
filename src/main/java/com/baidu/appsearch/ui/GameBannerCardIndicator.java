/*
 * Draws a horizontal row of filled dots, showing the selected one in a different color. onMeasure
 * sizes the view exactly to fit the dots plus padding, ignoring the parent's constraints, and
 * onDraw lays the dots out starting from the top-left padding. setSelected clamps the index and
 * triggers a redraw.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GameBannerCardIndicator extends View {

    private float dotSize;

    private int count;

    private int selectedIndex;

    private int normalColor;

    private int selectedColor;

    private float spacing;

    private Paint paint;

    public GameBannerCardIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // calculate the height/width
        int w = (int) (count * dotSize + (count - 1) * spacing + getPaddingLeft() + getPaddingRight());
        int h = (int) (dotSize + getPaddingTop() + getPaddingBottom());
        // For example, 3 dots of 10px with 5px spacing and no padding give a width of 3*10 + 2*5 =
        // 40 and a height of 10. EXACTLY discards the specs passed in.
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    public void setSelected(int index) {
        selectedIndex = index;
        // The index is clamped into 0..count-1. With 3 dots, 5 becomes 2 and -1 becomes 0.
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int xoffset = getPaddingLeft();
        int yoffset = getPaddingTop();

        canvas.save();
        canvas.clipRect(xoffset, yoffset, getWidth() + xoffset, getHeight() + yoffset);
        canvas.translate(xoffset, yoffset);

        for (int i = 0; i < count; i++) {
            // Dot i is centred at dotSize/2 + i*(dotSize + spacing). With 10px dots and 5px
            // spacing, i = 2 gives 5 + 30 = 35.
            float cx = dotSize / 2 + i * dotSize + i * spacing;
            float cy = dotSize / 2;
            paint.setColor(normalColor);
            if (selectedIndex == i) {
                paint.setColor(selectedColor);
            }
            canvas.drawCircle(cx, cy, dotSize / 2, paint);
        }

        canvas.restore();
    }
}

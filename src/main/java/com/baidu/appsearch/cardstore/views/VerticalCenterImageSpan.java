/*
 * An ImageSpan that draws its drawable centered on the midpoint between the font's ascent and
 * descent rather than on a line edge.
 */
package com.baidu.appsearch.cardstore.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 垂直居中的ImageSpan
 */
public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Context context, @DrawableRes int imageRes) {
        super(context, imageRes,ALIGN_BOTTOM);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // Sums the y positions of the ascent and descent lines; half of that is their midpoint.
        // Example: y 100, ascent -30, descent 8 gives 178 and a midpoint of 89, so a 20 px
        // drawable is moved to 79 and spans 79 to 99.
        int fontHeight = fmPaint.descent + y + y + fmPaint.ascent ;
        int centerY = fontHeight / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, centerY);
        drawable.draw(canvas);
        canvas.restore();
    }

}

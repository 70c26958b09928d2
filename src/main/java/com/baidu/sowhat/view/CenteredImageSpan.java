/*
 * Draws an image span so that its vertical middle lines up with the middle of the text on the same
 * line. getSize reports line metrics centered on the midpoint between the text's ascent and
 * descent, so the line grows evenly above and below. draw then moves the drawable to that same
 * midpoint, measured from the baseline.
 */
package com.baidu.sowhat.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * CenteredImageSpan Span 图片与文字垂直居中
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = bounds.bottom - bounds.top;
            // The midpoint is measured from the baseline. With ascent -30 and descent 10,
            // fontHeight is 40 and centerY is -10, so a 60px-tall drawable gives ascent -40 and
            // bottom 20.
            int centerY = fmPaint.ascent + fontHeight / 2;

            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // The width comes from bounds.right, which assumes bounds.left is 0 and that the bounds
        // were set before layout.
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y
            , int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // This is the same midpoint as in getSize, but in canvas coordinates: y is the baseline,
        // and y + descent - fontHeight/2 equals y + ascent + fontHeight/2.
        int centerY = y + fmPaint.descent - fontHeight / 2;
        int transY = centerY - ((drawable.getBounds().bottom - drawable.getBounds().top) / 2);
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

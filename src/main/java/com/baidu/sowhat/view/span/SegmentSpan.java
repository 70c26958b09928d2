package com.baidu.sowhat.view.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * 段落间的空白：不绘制内容，占据给定的宽高
 */
public class SegmentSpan extends ReplacementSpan {

    protected final int width;
    protected final int height;

    public SegmentSpan(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is null when only the width is being measured.
        if (fm != null) {
            // The span sits wholly above the baseline. For example, height 40 gives ascent and top
            // of -40 and descent and bottom of 0.
            fm.ascent = fm.top = -height;
            fm.descent = fm.bottom = 0;
        }
        // Horizontal space reserved, in pixels.
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
    }
}

package com.baidu.sowhat.view.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 文本中的网络图片：按给定宽高占位，图片下载完成后刷新所在的 TextView
 */
public class RemoteImageSpan extends SegmentSpan {

    private Bitmap bitmap;

    public RemoteImageSpan(final TextView view, String url, int width, int height) {
        super(width, height);
        // The target asks for the bitmap at the span's own width and height, so the loaded image
        // fits the slot reserved in getSize.
        Glide.with(view.getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bitmap = resource;
                // Setting the same text again makes the TextView lay out and redraw, so draw runs
                // again once the bitmap is set.
                view.setText(view.getText());
            }
        });
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        // Until the download completes, only the blank slot is shown.
        if (bitmap != null) {
            // Bottom-aligned: the image fills height pixels upward from the line bottom, which
            // matches the ascent set in getSize.
            canvas.drawBitmap(bitmap, null, new Rect((int) x, bottom - height, (int) x + width, bottom), paint);
        }
    }
}

package com.baidu.appsearch.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片控件：圆角半径始终取宽高中较短边的一半。
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on every size change. For 100x60, the radius is 30, giving a circle on the
        // shorter side.
        setRadius(Math.min(w, h) / 2f);
    }
}

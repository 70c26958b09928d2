package com.baidu.appsearch.ui.color;

import android.animation.ArgbEvaluator;

/**
 * 两个颜色之间的渐变：colorAt(0)为起始色，colorAt(1)为结束色。
 */
public class ColorFader {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private final int fromColor;
    private final int toColor;

    public ColorFader(int fromColor, int toColor) {
        this.fromColor = fromColor;
        this.toColor = toColor;
    }

    public int colorAt(float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        return (Integer) EVALUATOR.evaluate(f, fromColor, toColor);
    }
}

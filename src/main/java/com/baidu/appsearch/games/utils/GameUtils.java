/*
 * Text helpers for game views, chiefly a superscript span that raises text by one third of the
 * font ascent.
 */
package com.baidu.appsearch.games.utils;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class GameUtils {

    public static class OneThirdSuperscriptSpan extends SuperscriptSpan {

        @Override
        public void updateDrawState(TextPaint tp) {
            // Ascent is negative, so the shift moves text up: an ascent of -30 adds -10. Measuring
            // applies the same shift, so layout matches drawing.
            tp.baselineShift += (int) (tp.ascent() / 3);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += (int) (tp.ascent() / 3);
        }

    }

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd",
            Locale.getDefault());

}

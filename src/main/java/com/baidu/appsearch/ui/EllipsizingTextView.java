/*
 * A TextView that cuts text to a line limit itself and appends "...", replacing the platform
 * ellipsize, and tells listeners when the text switches between truncated and whole. Text from
 * callers is kept whole in fullText through onTextChanged. The shortened text is written back
 * while settingText is set, so it is not taken as new full text. The work is deferred to onDraw,
 * when the view has a width, and is skipped when neither the line limit nor the full text changed
 * since the last run.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可截断的TextView，如果加ellipsize属性，会影响文字计算
 * 
 */
public class EllipsizingTextView extends TextView {

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean isEllipsized);
    }

    /**
     * -1 means no limit, and then updateEllipsis leaves the text whole.
     */
    private int maxLines = -1;

    private float spacingMultiplier = 1;

    private float spacingAdd = 0;

    private String fullText;

    /**
     * Set when the text or line limit changes; onDraw runs updateEllipsis only while it is set.
     */
    private boolean needsUpdate;

    private int lastMaxLines;

    /**
     * True only while updateEllipsis writes the shortened text, so onTextChanged does not replace
     * fullText with it.
     */
    private boolean settingText;

    private boolean ellipsized;

    private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();

    /**
     * The fullText used by the last updateEllipsis run; together with lastMaxLines it lets
     * unchanged input skip the work.
     */
    private String lastText;

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxLines = getMaxLines();
        spacingMultiplier = getLineSpacingMultiplier();
        spacingAdd = getLineSpacingExtra();
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxLines = getMaxLines();
        spacingMultiplier = getLineSpacingMultiplier();
        spacingAdd = getLineSpacingExtra();
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // 放弃原有类截断功能，使用自己的算法
    }

    @Override
    public void setMaxLines(int maxlines) {
        // The superclass call keeps the platform's own line cap in step with the limit used for
        // truncation.
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        needsUpdate = true;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Stored so that buildLayout measures with the same spacing the view draws with.
        spacingMultiplier = mult;
        spacingAdd = add;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!settingText) {
            fullText = text.toString();
            needsUpdate = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsUpdate) {
            // 关闭系统自带的截断
            super.setEllipsize(null);
            updateEllipsis();
        }
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A call whose text equals the full text last processed is dropped, which avoids resetting
        // the same text and starting another truncation pass.
        if (!TextUtils.equals(text, lastText)) {
            super.setText(text, type);
        }
    }

    private void updateEllipsis() {

        // Nothing changed since the last run, so the current text stays as it is.
        if (lastMaxLines == maxLines && TextUtils.equals(lastText, fullText)) {
            return;
        }
        boolean nowEllipsized = false;
        String newText = fullText;
        if (maxLines != -1) {
            Layout layout = buildLayout(newText);
            if (layout.getLineCount() > maxLines) {
                newText = fullText.substring(0, layout.getLineEnd(maxLines - 1) - 2).trim();
                // 省略号出来后防止...前面出现多余的空格
                String measureText = newText + "...";
                Layout ellipsizedLayout = buildLayout(measureText);
                // Whole trailing words are dropped at the last space until the text plus "..."
                // fits; with no space left the loop stops, and the text may still overflow.
                while (ellipsizedLayout.getLineCount() > maxLines) {
                    int lastSpace = newText.lastIndexOf(' ');
                    if (lastSpace == -1) {
                        break; // 如果找不到前置空格，则停止检查
                    }
                    newText = newText.substring(0, lastSpace);
                    ellipsizedLayout = buildLayout(newText + "...");
                }
                newText = newText + "...";
                nowEllipsized = true;
            }
        }

        if (!newText.equals(getText())) {
            settingText = true;
            // finally clears the flag even if setText throws, so later caller text is still
            // captured.
            try {
                setText(newText);
            } finally {
                settingText = false;
            }
        }

        lastMaxLines = maxLines;
        lastText = fullText;
        needsUpdate = false;
        // Listeners are told only when the truncated state flips, not on every run.
        if (nowEllipsized != ellipsized) {
            ellipsized = nowEllipsized;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(nowEllipsized);
            }
        }
    }

    private Layout buildLayout(String text) {
        TextPaint paint = getPaint();
        // Uses the current content width, so results are only meaningful once the view has been
        // laid out, which holds when this is reached from onDraw.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                spacingMultiplier, spacingAdd, false);
    }
}

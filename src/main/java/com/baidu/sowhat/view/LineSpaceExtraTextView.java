/*
 * TextView that trims the extra line spacing Android leaves below the last line of multi-line
 * text. onMeasure lets TextView measure first. It then subtracts the spacing computed by
 * getExtraLineSpacing and adds 2dp back so the text is not clipped.
 */
package com.baidu.sowhat.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.appsearch.util.Utility;

public class LineSpaceExtraTextView extends TextView {

    private Rect visibleLineRect;
    private Rect lastLineRect;

    public LineSpaceExtraTextView(Context context) {
        super(context);
        initRects();
    }

    public LineSpaceExtraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRects();
    }

    public LineSpaceExtraTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRects();
    }

    private void initRects() {
        visibleLineRect = new Rect();
        lastLineRect = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getExtraLineSpacing reads the layout and the measured height, so it must run after
        // super.onMeasure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 比实际稍微大一点,避免被裁减
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - getExtraLineSpacing() + Utility.DisplayUtility.dpToPx(getContext(), 2.0F));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 获取额外的行距，因为系统在绘制多行的时候，会在最后一行下面留行距。
     *
     * @return 额外的行距
     */
    private int getExtraLineSpacing(){
        int start = 0;
        int end = getLineCount() - 1;

        int extraSpacing = 0;
        if(getLineCount() > 0){
            // start is the last line that can be shown, capped by maxLines. For example, 5 lines
            // with maxLines 3 gives index 2, while the default maxLines gives the real last line.
            start = Math.min(getMaxLines(), getLineCount()) - 1;
            if (start >= 0) {
                Layout layout = getLayout();
                // The return value is the line's baseline; the rect receives the line's bounds.
                int visibleLineTop = getLineBounds(start, visibleLineRect);
                getLineBounds(end, lastLineRect);
                int totalPaddingAndLayoutHeight =
                    layout.getHeight() - (lastLineRect.bottom - visibleLineRect.bottom);
                // Spacing is removed only when the measured height equals the layout height minus
                // the lines past start; otherwise 0 is returned. The result is the gap from
                // baseline plus descent down to the line's bottom, e.g. 6 when the bottom sits 6px
                // below baseline plus descent.
                if (getMeasuredHeight() == totalPaddingAndLayoutHeight) {
                    extraSpacing = visibleLineRect.bottom -
                        (visibleLineTop + layout.getPaint().getFontMetricsInt().descent);
                }
            }
        }
        return extraSpacing;
    }

}

package com.baidu.appsearch.lib.ui.magicindicator.navigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.baidu.appsearch.lib.ui.magicindicator.PositionDataUtils;
import com.baidu.appsearch.lib.ui.magicindicator.buildins.ArgbEvaluatorHolder;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.Indicator;
import com.baidu.appsearch.lib.ui.magicindicator.widget.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * 标题下方的直线指示器，随ViewPager滑动在相邻标题间移动
 */
public class LinePagerIndicator extends View implements Indicator {
    /** 线宽与标题同宽 */
    public static final int MODE_MATCH_EDGE = 0;
    /** 线宽与标题内容同宽 */
    public static final int MODE_WRAP_CONTENT = 1;
    /** 线宽为lineWidth */
    public static final int MODE_EXACTLY = 2;

    /**
     * Any value other than WRAP_CONTENT or EXACTLY is drawn as MODE_MATCH_EDGE by lineLeft and
     * lineRight.
     */
    private int mode = MODE_MATCH_EDGE;
    /**
     * Read only in MODE_EXACTLY, where a line of this width is centered in the title.
     */
    private float lineWidth;
    private float lineHeight;
    /**
     * Gap between the line's bottom and this view's bottom edge.
     */
    private float yOffset;
    private float roundRadius;
    /**
     * Picked by page index, wrapping around; null or empty leaves the paint color unchanged.
     */
    private List<Integer> colors;
    private List<PositionData> positionDataList;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // lineRect stays empty until the first onPageScrolled that has position data, so nothing
        // shows before then.
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Positions come from onPositionDataProvide; without them there is nothing to place the
        // line against.
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        if (colors != null && colors.size() > 0) {
            // abs and modulo wrap the index onto the list, e.g. 3 colors at position 4 blend
            // colors[1] into colors[2].
            int currentColor = colors.get(Math.abs(position) % colors.size());
            int nextColor = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor(ArgbEvaluatorHolder.eval(positionOffset, currentColor, nextColor));
        }
        PositionData current = PositionDataUtils.getPositionData(positionDataList, position);
        PositionData next = PositionDataUtils.getPositionData(positionDataList, position + 1);
        float currentLeft = lineLeft(current);
        float currentRight = lineRight(current);
        float nextLeft = lineLeft(next);
        float nextRight = lineRight(next);
        // Linear blend: a left edge going from 100 to 200 at offset 0.25 gives 125.
        lineRect.left = currentLeft + (nextLeft - currentLeft) * positionOffset;
        lineRect.right = currentRight + (nextRight - currentRight) * positionOffset;
        // The line is lineHeight tall and raised yOffset above the bottom of this view.
        lineRect.top = getHeight() - lineHeight - yOffset;
        lineRect.bottom = getHeight() - yOffset;
        invalidate();
    }

    private float lineLeft(PositionData data) {
        if (mode == MODE_WRAP_CONTENT) {
            return data.contentLeft;
        } else if (mode == MODE_EXACTLY) {
            // Centers lineWidth in the title: left 0, width 100, lineWidth 40 gives 30 to 70.
            return data.left + (data.width() - lineWidth) / 2;
        }
        return data.left;
    }

    private float lineRight(PositionData data) {
        if (mode == MODE_WRAP_CONTENT) {
            return data.contentRight;
        } else if (mode == MODE_EXACTLY) {
            return data.left + (data.width() + lineWidth) / 2;
        }
        return data.right;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }
}

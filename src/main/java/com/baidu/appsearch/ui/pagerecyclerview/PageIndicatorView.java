/*
 * Draws a row of page dots for PageRecyclerView. The selected page is drawn as a rounded bar that
 * is wider than a dot by diameter*(scale-1). While a page is dragged, onPageScrolled records the
 * direction, the selected page, the target page and a pixel offset. onDraw then moves width from
 * the selected bar to the target bar and shifts the dots between them. setSelectedPage and
 * setCurrentPage end any transition by clearing offset and setting targetPage back to -1.
 * setPageCount sets how many dots exist and asks for a new layout, because the desired width
 * depends on that count.
 */
package com.baidu.appsearch.ui.pagerecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.util.Utility;

/**
 * 实现的分页指示器效果
 */
public class PageIndicatorView extends View {
    private Context context;
    // 实心原点半径
    private int radius;
    private int diameter;

    /**
     * The selected bar is scale times a dot's diameter. With radius 6px (diameter 12) it is 26.4px
     * wide, 14.4px wider than a dot.
     */
    private float scale = 2.2f; // 放大倍数
    /**
     * The pixel progress of the transition, from 0 up to diameter*(scale-1).
     */
    private float offset;
    //空心圆原点颜色
    private int unselectedColor;
    //实心圆原点颜色
    private int selectedColor;
    // 原点间距
    private int spacing;

    private boolean smooth;
    private boolean reverse;

    // 坐标点
    private int selectedPage;
    private int currentPage;
    /**
     * -1 means no transition, so only the selected page gets a bar.
     */
    private int targetPage = -1;
    private int pageCount; // 总页数

    private Paint paint;
    private RectF indicatorRect = new RectF();

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResource.styleable.PageIndicatorView, defStyleAttr, 0);

        // The defaults are a 3dp radius and 9dp spacing, converted to pixels.
        radius = ta.getDimensionPixelSize(AppResource.styleable.PageIndicatorView_radius,
                Utility.ThemeAttrHelper.dipToPx(context, 3.0f));
        selectedColor = ta.getColor(AppResource.styleable.PageIndicatorView_selected_color, 0xFFFFFFFF);
        unselectedColor = ta.getColor(AppResource.styleable.PageIndicatorView_unselected_color, 0xFFAAB2BD);
        spacing = ta.getDimensionPixelSize(AppResource.styleable.PageIndicatorView_margin,
                Utility.ThemeAttrHelper.dipToPx(context, 9.0f));

        ta.recycle();

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The diameter is taken once from the radius read in the constructor.
        diameter = radius * 2;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * 设置分页的数量
     * @param pageCount   设置分页的数量
     * @param smooth      是否是平滑效果
     */
    public void setPageCount(int pageCount, boolean smooth) {
        // A count of zero is ignored, so the previous dots stay.
        if (pageCount == 0) {
            return;
        }
        // In smooth mode two pages are left out of the dot count. The new layout request makes
        // onMeasure recompute the width.
        this.pageCount = smooth ? (pageCount - 2) : pageCount;
        requestLayout();
        this.smooth = smooth;
    }

    /**
     * onDraw()绘制圆圈
     * @param canvas  画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The extra width of a bar over a plain dot, 14.4px for a diameter of 12.
        float diameterWithOffset = diameter * (scale - 1);

        int verticalCentre = (getBottom() - getTop()) / 2;

        for (int i = 0; i < pageCount; i++) {
            // i既不是目标页，也不是选中页
            if (!(i == targetPage || i == selectedPage)) {
                paint.setColor(unselectedColor); // 设置灰色点
                // left and right bound the span from the selected page to the target page. With no
                // target, both equal the selected page.
                int left = (targetPage == -1) ? selectedPage : Math.min(selectedPage, targetPage);
                int right = (targetPage == -1) ? selectedPage : Math.max(selectedPage, targetPage);

                // Dots past the span are pushed right by the whole extra width that the bar takes
                // up, and dots before it stay at their base position.
                if (i > right) {
                    canvas.drawCircle(radius + (diameter + spacing) * i + diameterWithOffset, verticalCentre, radius, paint);
                } else if (i < left) {
                    paint.setColor(unselectedColor);
                    canvas.drawCircle(radius + (diameter + spacing) * i, verticalCentre, radius, paint);
                } else {
                    // Dots inside the span move by a share of the extra width that follows offset,
                    // in a direction set by reverse.
                    float mOffset = reverse ? offset : diameterWithOffset - offset;
                    canvas.drawCircle(radius + (diameter + spacing) * i + mOffset, verticalCentre, radius, paint);
                }

            } else { // 目标页码

                // The target bar grows as offset rises: its width is diameter + offset.
                if (i == targetPage) {
                    paint.setColor((targetPage == currentPage) ? selectedColor : unselectedColor);
                    if (reverse) {
                        indicatorRect.left = (diameter + spacing) * i + ((i == 0) ? 0 : diameterWithOffset - offset);
                        indicatorRect.right = indicatorRect.left + offset + diameter;
                        indicatorRect.top = verticalCentre - radius;
                        indicatorRect.bottom = verticalCentre + radius;
                    } else {
                        indicatorRect.left = (diameter + spacing) * i
                                + ((i == pageCount - 1) ? diameterWithOffset - offset : 0);

                        indicatorRect.right = indicatorRect.left + offset + diameter;
                        indicatorRect.top = verticalCentre - radius;
                        indicatorRect.bottom = verticalCentre + radius;
                    }
                    canvas.drawRoundRect(indicatorRect, radius, radius, paint);
                } else {
                    // The selected bar shrinks to diameter + extra - offset, so the two bars
                    // together stay 2*diameter + extra wide. With diameter 12 and offset 7.2, each
                    // bar is 19.2px.
                    paint.setColor((selectedPage == currentPage) ? selectedColor : unselectedColor);
                    if (reverse) {
                        indicatorRect.left = (diameter + spacing) * i + ((i == pageCount - 1) ? offset : 0);
                        indicatorRect.right = indicatorRect.left + diameterWithOffset + diameter - offset;
                        indicatorRect.top = verticalCentre - radius;
                        indicatorRect.bottom = verticalCentre + radius;
                    } else {
                        indicatorRect.left = (diameter + spacing) * i + ((i == 0) ? 0 : offset);
                        indicatorRect.right = indicatorRect.left + diameterWithOffset + diameter - offset;
                        indicatorRect.top = verticalCentre - radius;
                        indicatorRect.bottom = verticalCentre + radius;
                    }
                    canvas.drawRoundRect(indicatorRect, radius, radius, paint);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // All dots and gaps plus one bar's extra width. For example, 4 pages with diameter 6 and
        // spacing 18 give 24 + 54 + 7 = 85 (6*1.2 = 7.2 is truncated to 7).
        int desiredWidth = (pageCount != 0 ?
                (diameter * pageCount + spacing * (pageCount - 1) + (int) (diameter * (scale - 1))) : 0);
        int desiredHeight = diameter;

        // AT_MOST and UNSPECIFIED both take the desired size; only EXACTLY uses the given size.
        int width = ((widthMode == MeasureSpec.EXACTLY) ? widthSize :
                ((widthMode == MeasureSpec.AT_MOST) ? desiredWidth : desiredWidth));

        int height = (heightMode == MeasureSpec.EXACTLY ? heightSize :
                (heightMode == MeasureSpec.AT_MOST ? desiredHeight : desiredHeight));

        width = width <= 0 ? 0 : width;
        height = height <= 0 ? 0 : height;

        setMeasuredDimension(width, height);
    }

    /**
     * 切换选中圆位置
     * @param selectedPage   选中圆位置
     */
    public void setSelectedPage(int selectedPage) {
        // Same effect as setCurrentPage: it jumps straight to the page and cancels any running
        // transition.
        this.currentPage = selectedPage;
        this.selectedPage = selectedPage;
        offset = 0;
        targetPage = -1;
        invalidate();
    }

    /**
     * 切换选中圆位置
     * @param currentPage   设置当前圆位置
     */
    public void setCurrentPage(int currentPage) {
        this.selectedPage = currentPage;
        this.currentPage = currentPage;
        offset = 0;
        targetPage = -1;
        invalidate();
    }

    /**
     *
     * @param reverse           方向
     * @param offset            分页便宜量[0-1]
     * @param selectedPage      选中页数
     * @param targetPage        目标页数
     */
    public void onPageScrolled(boolean reverse, float offset, int selectedPage, int targetPage) {
        this.reverse = reverse;
        this.selectedPage = selectedPage;
        this.targetPage = targetPage;

        // Past 90% of the way, the target is drawn as the selected page.
        if (offset > 0.9f) {
            this.selectedPage = targetPage;
            this.offset = (scale - 1) * diameter;
        }

        // Turns the 0–1 fraction into pixels. For example, 0.5 with diameter 12 gives 7.2.
        this.offset = (scale - 1) * diameter * offset;
        invalidate();
    }

    /**
     * postInvalidate lets the color be changed from a thread other than the UI thread.
     */
    public void setUnSelectedColor(int color) {
        this.unselectedColor = color;
        postInvalidate();
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        postInvalidate();
    }

}

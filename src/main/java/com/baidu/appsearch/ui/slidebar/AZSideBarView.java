/*
 * Draws a rounded letter index bar along the view's right edge and lets a finger slide over it to
 * pick a letter. onMeasure fits the bar rectangle to the view, onDraw paints the bar, every letter
 * and then the selected letter on top, and dispatchTouchEvent turns the finger's y position into a
 * letter index. setData, setSelect and touch moves all write selectedIndex, which drawing and
 * getCurrentSelectLetter read. Nothing of the bar is drawn or handled until a list is set, and
 * each move onto a new letter is reported to the OnLetterChangeListener.
 */
package com.baidu.appsearch.ui.slidebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.appsearch.resource.AppResource;

import java.util.List;

/**
 * 中间部分由手指进行字母滑动的view
 */
public class AZSideBarView extends View {

    //列表背景色
    private int backgroundColor;

    //列表边框颜色
    private int strokeColor;

    //普通字母颜色
    private int textColor;

    //普通字母的大小
    private int textSize;

    //选中字母颜色
    private int selectTextColor;

    //选中字母大小
    private int selectTextSize;

    //点中时显示的字体颜色
    private int hintTextColor;

    //点中时显示的字体大小
    private int hintTextSize;

    //点中时显示的圆的半径
    private int hintCircleRadius;

    //点中时显示的圆的颜色
    private int hintCircleColor;

    //点中时显示的形状
    private int hintShape;

    //内容部分的padding
    private int contentPadding;

    //圆角矩形和View边界的距离
    private int barPadding;

    //圆角矩形的宽度
    private int barWidth;

    //所有字母列表
    private List<String> letters;

    //圆角矩形的rect
    private RectF barRect;

    private TextPaint textPaint;

    private Paint paint;

    /**
     * Index computed from the latest touch; it can fall outside the list when the finger is above
     * or below the letters.
     */
    private int currentIndex;
    /**
     * Index of the highlighted letter, or -1 when none is highlighted; it starts at 0, so the
     * first letter is highlighted once data arrives.
     */
    private int selectedIndex;
    private int lastIndex;

    private OnLetterChangeListener listener;

    public AZSideBarView(Context context) {
        this(context, null);
    }

    public AZSideBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AZSideBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                AppResource.Styleable.AZSideBarView, defStyleAttr, 0);

        this.backgroundColor = ta.getColor(
                AppResource.Styleable.AZSideBarView_backgroundColor, Color.parseColor("#F9F9F9"));

        this.strokeColor = ta.getColor(
                AppResource.Styleable.AZSideBarView_strokeColor, Color.parseColor("#000000"));

        this.textColor = ta.getColor(
                AppResource.Styleable.AZSideBarView_textColor, Color.parseColor("#969696"));
        this.textSize = ta.getDimensionPixelOffset(
                AppResource.Styleable.AZSideBarView_textSize, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        this.selectTextColor = ta.getColor(
                AppResource.Styleable.AZSideBarView_selectTextColor, Color.parseColor("#FF0000"));
        this.selectTextSize = ta.getDimensionPixelOffset(
                AppResource.Styleable.AZSideBarView_selectTextSize, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        this.hintTextColor = ta.getColor(
                AppResource.Styleable.AZSideBarView_hintTextColor, Color.parseColor("#FFFFFF"));
        this.hintTextSize = ta.getDimensionPixelOffset(
                AppResource.Styleable.AZSideBarView_hintTextSize, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

        this.hintCircleRadius = ta.getDimensionPixelOffset(
                AppResource.Styleable.AZSideBarView_hintCircleRadius, (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                .getDisplayMetrics()));

        this.hintCircleColor = ta.getColor(
                AppResource.Styleable.AZSideBarView_hintCircleColor,
                Color.parseColor("#bef9b81b"));


        this.hintShape = ta.getInteger(AppResource.Styleable.AZSideBarView_hintShape, 0);

        this.contentPadding = ta
                .getDimensionPixelOffset(AppResource.Styleable.AZSideBarView_contentPadding,
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                                        .getDisplayMetrics()));

        this.barPadding = ta.getDimensionPixelOffset(AppResource.Styleable.AZSideBarView_barPadding,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
                                .getDisplayMetrics()));

        this.barWidth = ta.getDimensionPixelOffset(AppResource.Styleable.AZSideBarView_barWidth,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
                                .getDisplayMetrics()));

        // A width of zero, the default, sizes the bar from the text: 10sp at a scaled density of 3
        // gives 30 px text and a 60 px wide bar.
        if (barWidth == 0) {
            barWidth = textSize * 2;
        }

        ta.recycle();

        this.textPaint = new TextPaint();
        textPaint.setFakeBoldText(true);

        paint = new Paint();
        paint.setAntiAlias(true);

        selectedIndex = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (barRect == null) {
            barRect = new RectF();
        }

        // The bar hugs the right edge, inset by barPadding from the top, bottom and right; with a
        // measured width of 100 px, barWidth 60 and barPadding 0 it spans x 40 to 100.
        float left = getMeasuredWidth() - barWidth - barPadding;
        float right = getMeasuredWidth() - barPadding;
        float top = barPadding;
        float bottom = getMeasuredHeight() - barPadding;

        barRect.set(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a list nothing of the bar is drawn, not even its background.
        if (letters != null) {
            drawLetters(canvas);
            drawSelectedLetter(canvas);
        }
    }

    /**
     * 绘制所有字母
     *
     * @param canvas
     */
    private void drawLetters(Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // A corner radius of half the bar width gives semicircular ends; the fill goes down first
        // so that the stroke outline drawn next stays on top.
        canvas.drawRoundRect(barRect, (barWidth / 2.0f), (barWidth / 2.0f), paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawRoundRect(barRect, (barWidth / 2.0f), (barWidth / 2.0f), paint);

        // The bar height minus padding at both ends is split evenly between letters: for 264 px,
        // contentPadding 2 and 26 letters each slot is 10 px, and letter i is centred at top + 2 +
        // 10i + 5. An empty list skips the loop.
        float partHeight = (barRect.bottom - barRect.top - (2 * contentPadding)) / letters.size();
        for (int i = 0; i < letters.size(); i++) {

            float oY = barRect.top + contentPadding + (i * partHeight) + (partHeight / 2);

            float startY = calculateBaseline(oY, textPaint, textSize);

            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);

            float x = barRect.left + (barRect.right - barRect.left) / 2.0f;

            canvas.drawText(letters.get(i), x, startY, textPaint);
        }

    }

    /**
     * 绘制选中字母
     *
     * @param canvas
     */
    private void drawSelectedLetter(Canvas canvas) {

        // -1 means no highlight; setData sets it when the list shrinks below the selection, and
        // setSelect sets it when the letter is not in the list.
        if (selectedIndex != -1) {
            textPaint.setColor(selectTextColor);
            textPaint.setTextSize(selectTextSize);
            textPaint.setTextAlign(Paint.Align.CENTER);

            float partHeight = (barRect.bottom - barRect.top - (2 * contentPadding)) / letters.size();
            float oY = barRect.top + contentPadding + (selectedIndex * partHeight) + (partHeight / 2);

            float startY = calculateBaseline(oY, textPaint, selectTextSize);
            float x = barRect.left + (barRect.right - barRect.left) / 2.0f;

            // The selected letter is drawn a second time over its normal rendering, in the
            // selection colour and size.
            canvas.drawText(letters.get(selectedIndex), x, startY, textPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (letters == null) {
            return super.dispatchTouchEvent(event);
        }

        float y = event.getY();
        float x = event.getX();

        lastIndex = selectedIndex;

        // The index is the touch y as a fraction of the whole bar height, times the letter count:
        // with a 260 px bar, 26 letters and y = 105 it is (105 / 260) * 26 = 10.5, cut to 10.
        float partHeight = barRect.bottom - barRect.top;
        currentIndex = (int) ((y / partHeight) * letters.size());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN left of, above or below the bar declines the
                // gesture, so its later events are not sent here. A press inside the bar is
                // accepted but leaves the selection alone, since only ACTION_MOVE changes it.
                if (x < barRect.left || y < barRect.top || y > barRect.bottom) {

                    //在这里处理这个是否进行滑动判断

                    return false;

                }

                break;
            case MotionEvent.ACTION_MOVE:
                // The listener fires only when the finger crosses into a different letter that
                // lies inside the list, so moves within one slot or beyond either end are ignored.
                if (lastIndex != currentIndex) {
                    if ((currentIndex >= 0) && (currentIndex < letters.size())) {
                        selectedIndex = currentIndex;

                        if (listener != null) {
                            listener.onLetterChanged(letters.get(currentIndex));
                        }
                    }
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    public void setData(List<String> data) {
        letters = data;
        // A null list is stored as is and turns off drawing and touch. A list too short for the
        // selected index clears the highlight, and an empty list always does. Otherwise the same
        // index is kept, even if it now names another letter.
        if (data != null && selectedIndex >= data.size()) {
            selectedIndex = -1;
        }
        invalidate();
    }

    public void setSelect(String letter) {
        // A letter not in the list gives -1 from indexOf and removes the highlight; a list must
        // have been set first.
        selectedIndex = letters.indexOf(letter);
        invalidate();
    }

    public String getCurrentSelectLetter() {
        // With no highlight the first letter is returned, so on an empty list get(0) throws
        // IndexOutOfBoundsException.
        return selectedIndex != -1 ?
                letters.get(selectedIndex) : letters.get(0);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }


    /**
     * 计算绘制文字的baseline
     *
     * @param centerY      ：需要绘制的文字的中心Y坐标
     * @param textPaint    用于绘制文字的Paint
     * @param textSize     文字大小
     */
    private float calculateBaseline(float centerY, TextPaint textPaint, int textSize) {

        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Moving down from the centre by half the text's full height, then back up by its descent,
        // centres the glyph box on centerY: with top = -30 and bottom = 8 the baseline is centerY
        // + 19 - 8 = centerY + 11.
        return centerY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }


    /**
     * Receives the letter under the finger each time a drag moves onto a different one.
     */
    public interface OnLetterChangeListener {
        void onLetterChanged(String letter);
    }
}

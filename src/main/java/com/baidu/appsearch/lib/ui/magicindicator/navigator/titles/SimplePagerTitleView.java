package com.baidu.appsearch.lib.ui.magicindicator.navigator.titles;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.TitleView;

/**
 * 文字标题：选中与未选中时使用不同的文字颜色
 */
public class SimplePagerTitleView extends TextView implements TitleView {
    /**
     * Both are 0 until set; only setNormalColor also applies its color at once.
     */
    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        // Centered text lets the content bounds below be worked out as halves around the view
        // center.
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(normalColor);
    }

    /**
     * 设置背景，pressable为true时按下显示pressedDrawable
     */
    public void setBackgroundColorDrawable(Drawable normalDrawable, Drawable pressedDrawable, boolean pressable) {
        // The empty state set is added last because StateListDrawable uses the first matching
        // entry, and an empty set matches any state.
        if (pressable) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            drawable.addState(new int[]{}, normalDrawable);
            setBackgroundDrawable(drawable);
        } else {
            setBackgroundDrawable(normalDrawable);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    private Rect textBounds() {
        Rect bound = new Rect();
        String text = getText().toString();
        // Measures the whole text with the current paint; a new Rect is made on every call.
        getPaint().getTextBounds(text, 0, text.length(), bound);
        return bound;
    }

    @Override
    public int getContentLeft() {
        // Integer halves: view width 101 and text width 40 give 50 - 20 = 30.
        return getWidth() / 2 - textBounds().width() / 2;
    }

    @Override
    public int getContentTop() {
        return getHeight() / 2 - textBounds().height() / 2;
    }

    @Override
    public int getContentRight() {
        return getWidth() / 2 + textBounds().width() / 2;
    }

    @Override
    public int getContentBottom() {
        return getHeight() / 2 + textBounds().height() / 2;
    }
}

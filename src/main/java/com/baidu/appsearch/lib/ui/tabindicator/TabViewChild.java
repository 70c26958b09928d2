/*
 * A RelativeLayout for one tab that looks up its title, subtitle and new-tip views by id in
 * onFinishInflate, so the setters that touch them work only after inflation. Measuring caps the
 * width at maxTabWidth when that limit is positive. The title setters skip empty text, zero
 * drawables and zero sizes, so earlier values stay.
 */
package com.baidu.appsearch.lib.ui.tabindicator;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.appsearch.ab.AppResource;

public class TabViewChild extends RelativeLayout {

    private TextView titleView;
    private TextView subTitleView;
    private ImageView newTipView;
    /**
     * Width cap in pixels; zero or below disables it in onMeasure.
     */
    private int maxTabWidth;

    public void setMaxTabWidth(int maxTabWidth) {
        this.maxTabWidth = maxTabWidth;
    }

    /**
     * Kept for callers; this class never reads it.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public TabViewChild(Context context) {
        super(context);

    }

    public TabViewChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) super.findViewById(AppResource.id.libui_tab_indicator_item_name);
        newTipView = (ImageView)super.findViewById(AppResource.id.libui_tab_indicator_new_tips);
        subTitleView = (TextView) super.findViewById(AppResource.id.libui_tab_indicator_item_sub_name);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-measure with an exact width when the tab is wider than the allowed maximum
        if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
            // With maxTabWidth 200 and a natural width of 260, a second pass runs at exactly 200;
            // a natural width of 150 keeps the first result.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(
                            maxTabWidth,
                            MeasureSpec.EXACTLY
                    ),
                    heightMeasureSpec
            );
        }
    }

    public void setTitle(CharSequence title, int drawable) {

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // The icon goes left of the text and clears other compound drawables.
        if (drawable != 0) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        }
    }

    public void setTextColor(int textColor) {
        // Expects a color-list resource id; an id that does not resolve falls back to the default
        // tab color list.
        try {
            titleView.setTextColor(getResources().getColorStateList(textColor));
        } catch (Resources.NotFoundException e) {
            titleView.setTextColor(getResources().getColorStateList(AppResource.color.uninstall_color_tab_indicator_item));
        }
    }

    public void setMainTitleTextSize(float textSize) {
        // Size is in pixels.
        if (textSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setSubTitle(CharSequence subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setSubTitleColor(int textColor) {
        // Takes a color value, not a resource id as setTextColor does.
        subTitleView.setTextColor(textColor);
    }

    public void setSubTitleVisibility(int visibility) {
        subTitleView.setVisibility(visibility);
    }

    public void setNewTipVisibility(int visibility) {
        newTipView.setVisibility(visibility);
    }
}

/*
 * Draws its children scaled and centred so that content of the view's full width and a reference
 * height fits inside the padded area, with an optional drawable painted beneath them unscaled. The
 * reference height is originHeight, taken from a dimension resource or setOriginHeight, unless
 * fitMode is 1, when the view's own height is used.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.appsearch.common.AppResources;

/**
 * 该控件会把子view缩放到控件的宽高的范围内。
 */
public class ScaleContentRelativeLayout extends FrameLayout {

    // 适配方式: 1 时使用控件自身高度，否则使用原始高度
    private int fitMode = 0;
    // 原始高度
    private int originHeight = 0;

    private Drawable backgroundDrawable = null;

    public ScaleContentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        originHeight = getResources().getDimensionPixelSize(AppResources.Dimen.main_clean_top_height);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // In the layout editor the children are drawn without any scaling.
        if (isInEditMode()) {
            super.dispatchDraw(canvas);
            return;
        }

        // 计算适配后控件的原始宽高
        int width = getWidth();
        int height;
        if (fitMode == 1) {
            height = getHeight();
        } else {
            height = originHeight;
        }
        int fitWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int fitHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float slace;
        // Scaling is skipped only when both sizes fit, which for the width needs zero horizontal
        // padding; otherwise the height alone sets the factor. Example: width 1080, originHeight
        // 600, view height 400, no padding gives scale 0.667, offsetx (1080 - 720) / 2 = 180,
        // offsety 0.
        if (width <= fitWidth && height <= fitHeight) {
            slace = 1.0f;
        } else {
            slace = fitHeight/(float)height;
        }
        // Adding 0.5 before the int cast rounds non-negative offsets to the nearest pixel.
        float offsetx = (int)(((fitWidth - width * slace) * 0.5f) + 0.5f);
        float offsety = (int)(((fitHeight - height * slace) * 0.5f) + 0.5f);
        if(backgroundDrawable != null){
            backgroundDrawable.setBounds(0, 0, width, height);
            backgroundDrawable.draw(canvas);
        }
        // save and restore keep the translate and scale confined to the children's drawing, after
        // the unscaled background.
        canvas.save();
        canvas.translate(offsetx, offsety);
        canvas.scale(slace, slace);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void setOriginHeight(int height) {
        originHeight = height;
    }

    public void setScaleContentBackGroundDrawable(Drawable d){
        backgroundDrawable = d;
    }
}

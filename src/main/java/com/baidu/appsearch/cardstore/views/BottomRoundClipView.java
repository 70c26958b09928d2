/*
 * Clips all drawing of this FrameLayout, children included, to a rectangle whose two bottom
 * corners are rounded by a radius read from a styled attribute. The constructor reads the radius
 * once and enables drawing. Each draw call rebuilds the clip path from the current width and
 * height before normal drawing runs.
 */
package com.baidu.appsearch.cardstore.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.appsearch.cardstore.CardStoreResources;

/**
 * 底部两个角按 riv_radius 裁切成圆角的 FrameLayout。
 */
public class BottomRoundClipView extends FrameLayout {
    private Path path = new Path();
    private RectF rect = new RectF();
    /**
     * Corner radius in pixels from the riv_radius attribute of the RoundImageView styleable; -1
     * when the attribute is not set.
     */
    private int radius;

    public BottomRoundClipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomRoundClipView(@NonNull Context context, @Nullable AttributeSet attrs,
                               @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = context.obtainStyledAttributes(attrs, CardStoreResources.Styleable.RoundImageView,
                defStyleAttr, 0)
                .getDimensionPixelSize(CardStoreResources.Styleable.RoundImageView_riv_radius, -1);
        // ViewGroups skip draw by default, so without this the clip below would never be applied.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas c) {
        // Traced from the top-left: top edge, right edge down to radius above the bottom, a
        // quarter arc into the bottom edge, the bottom edge, a quarter arc up the left side, then
        // back to the origin. With width 200, height 100 and radius 10, the arcs sit in the boxes
        // (180,80)-(200,100) and (0,80)-(20,100).
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight() - radius);
        rect.set(getWidth() - 2 * radius, getHeight() - 2 * radius, getWidth(), getHeight());
        path.arcTo(rect, 0, 90);
        path.lineTo(radius, getHeight());
        rect.set(0, getHeight() - 2 * radius, 2 * radius, getHeight());
        path.arcTo(rect, 90, 90);
        path.lineTo(0, 0);
        path.close();
        // An exception from clipPath is printed and the view still draws, only without the clip.
        try {
            c.clipPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.draw(c);
    }
}

/*
 * A progress bar drawn entirely by its LayerDrawable background, with progress expressed as
 * drawable levels. The background needs at least three layers: layer 0 is kept at its level, and
 * layers 1 and 2 show the progress. loadDrawables re-reads the layers whenever the background
 * changes. setProgress takes percentages 0 to 100 and multiplies them by 100, while
 * setExactProgress takes levels 0 to 10000 directly. The pair variants drive two layers at once.
 * draw clips the whole view to a rounded rectangle rebuilt in onSizeChanged when a corner radius
 * is set.
 */
package com.baidu.appsearch.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.appsearch.libui.AppResources;

/**
 * 颜色前后可以不一样的进度条
 */
public class ColorfulProgressBar extends RelativeLayout {

    /**
     * Both values hold whatever unit the last setter used: percent for setProgress, raw level for
     * setExactProgress.
     */
    private int primaryProgress = 0;
    private int secondaryProgress = 0;

    /**
     * Read from libui_cpb_corner; 0 leaves clipPath empty, so draw does not clip.
     */
    private int cornerRadius;
    private int clipImgLevel;


    protected LayerDrawable layerDrawable = null;

    /**
     * Layer 0 and layer 2 of the background. Layer 1 is always fetched fresh from layerDrawable.
     */
    private Drawable primaryDrawable = null;
    private Drawable secondaryDrawable = null;

    private Rect clipRect = new Rect();
    private Path clipPath = new Path();
    private RectF clipRectF = new RectF();

    public ColorfulProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @SuppressLint("NewApi")
    private void initAttributes(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        // Skipped in edit mode, so corner radius and drawables stay unset there.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AppResources.Styleables.libui_ColorfulProgressBar, 0, 0);
        cornerRadius = typedArray.getDimensionPixelSize(
                AppResources.Styleables.libui_ColorfulProgressBar_libui_cpb_corner, 0);
        typedArray.recycle();
        // setLayerType only exists from API 11, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        loadDrawables();
    }

    private void loadDrawables() {
        Drawable oldPrimaryDrawable = primaryDrawable;

        // The background must be a LayerDrawable with at least three layers; any other background
        // fails here or at getDrawable(2).
        layerDrawable = (LayerDrawable) getBackground();
        primaryDrawable = layerDrawable.getDrawable(0);
        // Layer 0 keeps its previous level across a background swap; on the first load it is set
        // to full (10000).
        if (oldPrimaryDrawable != null) {
            primaryDrawable.setLevel(oldPrimaryDrawable.getLevel());
        } else {
            primaryDrawable.setLevel(10000);
            setClipImgLevel(0);
        }

        secondaryDrawable = layerDrawable.getDrawable(2);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackgroundDrawable(background);
        loadDrawables();
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        loadDrawables();
    }

    private void setClipImgLevel(int level) {
        clipImgLevel = level;
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding with GONE empties both progress layers, so the bar starts from zero when shown
        // again. INVISIBLE keeps the levels.
        if (visibility == android.view.View.GONE) {
            primaryProgress = 0;
            secondaryProgress = 0;
            if (layerDrawable != null) {
                layerDrawable.getDrawable(1).setLevel(0);
                layerDrawable.getDrawable(2).setLevel(0);
            }
        }

        super.setVisibility(visibility);
    }

    /**
     * 进度 动画没有实现
     */
    @SuppressLint("NewApi")
    public void setProgressGoing(boolean going) {
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * primaryProgress is forced to 0 here, so the else branch always runs. Example: 37 gives layer
     * 1 level 3700 and layer 2 level 0; -5 clamps to 0 and 150 to 100.
     */
    public void setProgress(int progress) {
        primaryProgress = 0;
        secondaryProgress = progress;
        if (secondaryProgress < 0)
            secondaryProgress = 0;
        if (secondaryProgress > 100)
            secondaryProgress = 100;
        setClipImgLevel((100 - secondaryProgress) * 100);
        if (primaryProgress != 0) {
            layerDrawable.getDrawable(1).setLevel(primaryProgress * 100);
            layerDrawable.getDrawable(2).setLevel(secondaryProgress * 100);
        } else {
            layerDrawable.getDrawable(2).setLevel(0);
            layerDrawable.getDrawable(1).setLevel(secondaryProgress * 100);
        }
    }

    /**
     * The pair is [primary, secondary]. Arrays not of length 2, or with the second value below the
     * first, are ignored and leave the bar unchanged.
     */
    public void setProgress(int[] progressArray) {
        if (progressArray == null || progressArray.length != 2) {
            return;
        }
        // The order is checked before clamping, so [-10, 50] is accepted and its first value
        // becomes 0.
        if (progressArray[1] < progressArray[0]) {
            return;
        }
        primaryProgress = progressArray[0];
        if (primaryProgress < 0)
            primaryProgress = 0;
        if (primaryProgress > 100)
            primaryProgress = 100;
        secondaryProgress = progressArray[1];
        if (secondaryProgress < 0)
            secondaryProgress = 0;
        if (secondaryProgress > 100)
            secondaryProgress = 100;
        // Primary goes to layer 2 and secondary to layer 1. Example: [20, 60] sets layer 2 to 2000
        // and layer 1 to 6000; [0, 60] clears layer 2.
        if (primaryProgress != 0) {
            layerDrawable.getDrawable(2).setLevel(primaryProgress * 100);
            layerDrawable.getDrawable(1).setLevel(secondaryProgress * 100);
        } else {
            layerDrawable.getDrawable(2).setLevel(0);
            layerDrawable.getDrawable(1).setLevel(secondaryProgress * 100);
        }
        setClipImgLevel((100 - secondaryProgress) * 100);
    }

    /**
     * Same as setProgress but without scaling. Example: 3700 gives layer 1 level 3700, and 12000
     * clamps to 10000.
     */
    public void setExactProgress(int progress) {
        primaryProgress = 0;
        secondaryProgress = progress;
        if (secondaryProgress < 0)
            secondaryProgress = 0;
        if (secondaryProgress > 10000)
            secondaryProgress = 10000;
        setClipImgLevel(10000 - secondaryProgress);
        if (primaryProgress != 0) {
            layerDrawable.getDrawable(1).setLevel(primaryProgress);
            layerDrawable.getDrawable(2).setLevel(secondaryProgress);
        } else {
            layerDrawable.getDrawable(2).setLevel(0);
            layerDrawable.getDrawable(1).setLevel(secondaryProgress);
        }
    }

    /**
     * The raw-level twin of setProgress(int[]), with the same array rules and layer mapping, but
     * clamped to 0..10000.
     */
    public void setExactProgress(int[] progressArray) {
        if (progressArray == null || progressArray.length != 2) {
            return;
        }
        if (progressArray[1] < progressArray[0]) {
            return;
        }
        primaryProgress = progressArray[0];
        if (primaryProgress < 0)
            primaryProgress = 0;
        if (primaryProgress > 10000)
            primaryProgress = 10000;
        secondaryProgress = progressArray[1];
        if (secondaryProgress < 0)
            secondaryProgress = 0;
        if (secondaryProgress > 10000)
            secondaryProgress = 10000;
        if (primaryProgress != 0) {
            layerDrawable.getDrawable(2).setLevel(primaryProgress);
            layerDrawable.getDrawable(1).setLevel(secondaryProgress);
        } else {
            layerDrawable.getDrawable(2).setLevel(0);
            layerDrawable.getDrawable(1).setLevel(secondaryProgress);
        }
        setClipImgLevel(10000 - secondaryProgress);
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip applies to the background and the children alike, and is skipped while the path
        // is empty.
        if (!clipPath.isEmpty()) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipRectF.set(0, 0, w, h);

        // The path is rebuilt at every size change; with radius 0 it stays empty after reset.
        if (cornerRadius > 0) {
            clipPath.addRoundRect(clipRectF, cornerRadius, cornerRadius, Path.Direction.CW);
        }

    }
}

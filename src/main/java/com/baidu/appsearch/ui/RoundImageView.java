package com.baidu.appsearch.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.baidu.appsearch.R;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.core.view.VisibilityListenerHolder;

/**
 * 圆角图片控件：按riv_radius（或setRadius/setCornerRadii）裁剪四角，图片加载沿用RecyclerImageView。
 */
public class RoundImageView extends RecyclerImageView {

    /** 依次为左上、右上、右下、左下角的xy半径 */
    private final float[] radii = new float[8];
    /**
     * Rebuilt whenever size or radii change, and reused in draw.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
        // Rounded to whole pixels. Default 0 means no clipping.
        float radius = array.getDimensionPixelSize(R.styleable.RoundImageView_riv_radius, 0);
        array.recycle();
        setRadius(radius);
    }

    public void setRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // addRoundRect takes an x and a y radius per corner. Equal values give circular corners.
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        // Before layout the bounds are 0x0, so the path is rebuilt again in onSizeChanged.
        updateClipPath();
        invalidate();
    }

    public void setImageUrl(@NonNull String imageUrl, VisibilityListenerHolder holder) {
        loadImage(imageUrl, holder);
    }

    public void setImageUrl(int placeholderColor, @NonNull String imageUrl, VisibilityListenerHolder holder) {
        loadImage(placeholderColor, imageUrl, holder);
    }

    /**
     * Same as setImageUrl without a placeholder.
     */
    public void setUrl(@NonNull String imageUrl, VisibilityListenerHolder holder) {
        loadImage(imageUrl, holder);
    }

    public void loadIcon(int placeholderColor, @NonNull String iconUrl, VisibilityListenerHolder holder) {
        loadImage(placeholderColor, iconUrl, holder);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath();
    }

    private void updateClipPath() {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping is skipped when the size is empty or all radii are 0. Only x radii are checked
        // because y always equals x.
        boolean clip = !bounds.isEmpty() && (radii[0] > 0 || radii[2] > 0 || radii[4] > 0 || radii[6] > 0);
        if (clip) {
            // save and restore pair up so the clip does not leak into later drawing on this
            // canvas.
            canvas.save();
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
        if (clip) {
            canvas.restore();
        }
    }
}

/*
 * Shows a RecyclerImageView with rounded corners. It draws the image into an offscreen layer and
 * then erases everything outside a rounded-rectangle path. Corner radii come from XML attributes
 * in the three-argument constructor or from setCornerRadius. onSizeChanged records the view size
 * in bounds and rebuilds clipPath and clipRegion from the padded content area, and onDraw uses
 * that path as a mask. The mask therefore depends on onSizeChanged having run, since bounds and
 * clipPath start empty.
 */
package com.baidu.appsearch.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.appsearch.cardstore.CardStoreResources;

/**
 * 用于实现圆角效果的图片显示类
 */
public class RoundCornerImageView extends RecyclerImageView {

    /**
     * The area covered by the rounded path, limited to the content rectangle. It is recomputed by
     * every updateClipPath call.
     */
    public Region clipRegion;

    /**
     * 圆角的半径，依次为左上角xy半径，右上角，右下角，左下角
     */
    private float radii[] = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * A rounded rectangle around the content area, rebuilt by updateClipPath and drawn as the mask
     * by drawRoundCornerMask.
     */
    private Path clipPath;

    /**
     * The full view area (0, 0, w, h) set in onSizeChanged. It bounds the offscreen layer and
     * sizes the rectangle used by the DST_OUT mask.
     */
    private RectF bounds;

    /**
     * A white, anti-aliased fill paint whose xfermode is replaced on every mask draw.
     */
    private Paint paint;
    


    /**
     * No attributes are read here, so all radii stay 0 until setCornerRadius is called.
     */
    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, CardStoreResources.Styleable.RoundCornerImageView, defStyle, 0);
        boolean roundCornerFromXml = false;
        // -1 marks an attribute that is absent, so it can be told apart from an explicit 0.
        int radius = array.getDimensionPixelSize(CardStoreResources.Styleable.RoundCornerImageView_corner_radius, -1);
        // Each per-corner attribute fills both the x and y entries of its pair, so every corner is
        // a circular arc.
        radii[0] = array.getDimensionPixelSize(CardStoreResources.Styleable.RoundCornerImageView_corner_radius_top_left, -1);
        radii[1] = array.getDimensionPixelSize(CardStoreResources.Styleable.RoundCornerImageView_corner_radius_top_left, -1);
        radii[2] = array.getDimensionPixelSize(CardStoreResources.Styleable.RoundCornerImageView_corner_radius_top_right, -1);
        radii[3] = array.getDimensionPixelSize(CardStoreResources.Styleable.RoundCornerImageView_corner_radius_top_right, -1);
        radii[4] = array.getDimensionPixelSize(CardStoreResources.Styleable.RoundCornerImageView_corner_radius_bottom_right, -1);
        radii[5] = array.getDimensionPixelSize(CardStoreResources.Styleable.RoundCornerImageView_corner_radius_bottom_right, -1);
        radii[6] = array.getDimensionPixelSize(CardStoreResources.Styleable.RoundCornerImageView_corner_radius_bottom_left, -1);
        radii[7] = array.getDimensionPixelSize(CardStoreResources.Styleable.RoundCornerImageView_corner_radius_bottom_left, -1);
        // Unset corners drop to 0, and any corner given in XML, even as 0, sets
        // roundCornerFromXml. For example, only top_left = 8px gives {8,8,0,0,0,0,0,0}.
        for (int i = 0; i < radii.length; i++) {
            if (radii[i] < 0) {
                radii[i] = 0;
            } else {
                roundCornerFromXml = true;
            }
        }
        // corner_radius applies to all eight entries only when no per-corner attribute was given.
        // For example, corner_radius = 12px makes every entry 12, and an absent value gives 0.
        if (!roundCornerFromXml){
            if (radius < 0){
                radius = 0;
            }
            for (int i = 0; i < radii.length; i++) {
                radii[i] = radius;
            }
        }
        array.recycle();
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bounds are stored before the path is rebuilt, because updateClipPath reads its width
        // and height from bounds.
        bounds.set(0, 0, w, h);
        updateClipPath(this);
    }

    /**
     * All eight radii are overwritten, but clipPath is not rebuilt here. The new radius reaches
     * the mask only on the next updateClipPath, such as on a size change.
     */
    public void setCornerRadius(int radius) {
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
    }

    private void init(){
        bounds = new RectF();
        clipPath = new Path();
        clipRegion = new Region();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //first create a new layer
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);

        // The image is drawn inside the layer so that the mask's blending erases only this view's
        // pixels, not what lies behind it.
        super.onDraw(canvas);
        //after that cut the outside quadrilateral off
        drawRoundCornerMask(canvas);

        canvas.restore();
    }

    /**
     * The content rectangle is bounds minus the given view's padding. For example, w=100, h=60 and
     * padding 10 on every side gives (10,10,90,50).
     */
    public void updateClipPath(View view) {
        int w = (int) bounds.width();
        int h = (int) bounds.height();
        RectF contentRect = new RectF();
        contentRect.left = view.getPaddingLeft();
        contentRect.top = view.getPaddingTop();
        contentRect.right = w - view.getPaddingRight();
        contentRect.bottom = h - view.getPaddingBottom();

        clipPath.reset();
        clipPath.addRoundRect(contentRect, radii, Path.Direction.CW);

        // 以内容区域为裁剪范围，计算圆角路径对应的region
        Region region = new Region((int)contentRect.left, (int)contentRect.top, (int)contentRect.right, (int)contentRect.bottom);
        // The region is the path intersected with the content rectangle, rounded to whole pixels.
        clipRegion.setPath(clipPath, region);
    }

    /**
     * This must run after the content is drawn and before the layer is restored, otherwise there
     * is nothing to blend against.
     */
    public void drawRoundCornerMask(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            // PorterDuffXfermode 指定前景像素与背景像素的混合方式；
            // DST_IN 只保留圆角路径内的内容
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(clipPath, paint);
        } else {
            // 高于8.1的版本改用PorterDuff.Mode.DST_OUT，
            // 擦除圆角路径之外的区域，达到和DST_IN相同的效果
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            // The wrapper covers the whole view, so the DST_OUT pass also erases the padding along
            // with the corners.
            Path clipWrapper = new Path();
            clipWrapper.addRect(0, 0, (int) bounds.width(), (int) bounds.height(),
                    Path.Direction.CW);
            clipWrapper.op(clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(clipWrapper, paint);
        }
    }
}

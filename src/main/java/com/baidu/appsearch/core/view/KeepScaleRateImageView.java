/*
 * An image view whose height follows its width, either by a fixed width-to-height ratio or, when
 * no ratio is set, by the proportions of the current bitmap. The ratio comes from the
 * viewAspectRatio attribute or from setRatio. onMeasure runs the normal measure, works out the
 * height from the measured width, writes it into the layout params and measures again with an
 * exact height spec. lastHeightSpec stops that second pass from repeating.
 */
package com.baidu.appsearch.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.baidu.appsearch.resource.AppResource;

/**
 * 能够按照图片本身的比例显示的ImageView
 *
 */
public class KeepScaleRateImageView extends RecyclerImageView {
    /**
     * Width divided by height; 0 means no fixed ratio, so the bitmap's own proportions are used
     * instead.
     */
    private float aspectRatio = 0;

    /**
     * Holds the last width measure spec, not a pixel width, so the re-measure can pass it straight
     * back.
     */
    private int measuredWidth;

    /**
     * The height spec used by the last re-measure; comparing against it lets the nested measure
     * call end without measuring again.
     */
    private int lastHeightSpec;

    /**
     * @param context
     * @param attrs
     */
    public KeepScaleRateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeepScaleRateImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        // FIT_XY stretches the image to fill the computed box, which keeps the picture's
        // proportions only because the box is sized to match them.
        this.setScaleType(ScaleType.FIT_XY);

        // Custom AttributeSet
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AppResource.styleable.KeepScaleRateView);
            if (ta != null) {
                for (int i = 0; i < ta.getIndexCount(); i++) {
                    int attr = ta.getIndex(i);
                    if (attr == AppResource.styleable.KeepScaleRateView_viewAspectRatio) {
                        aspectRatio = ta.getFloat(attr, 0);
                    }
                }
                ta.recycle();
            }
        }

    }

    /**
     * 宽高比
     *
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = widthMeasureSpec;
        int measuredHeight = getMeasuredHeight();
        if (aspectRatio != 0) {
            // aspectRatio不为0，表示需要进行高度调整
            measuredHeight = (int) (getMeasuredWidth() / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        } else if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            if (bitmap != null) {
                // 计算高度
                measuredHeight = getMeasuredWidth() * bitmap.getHeight() / bitmap.getWidth();
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            }
        }

        // measure below calls onMeasure again, which computes the same spec, finds it equal to
        // lastHeightSpec and stops, so the re-measure runs once per change of height.
        if (heightMeasureSpec != lastHeightSpec) {
            // 以新的高度测量
            lastHeightSpec = heightMeasureSpec;
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = measuredHeight;
            setLayoutParams(params);
            measure(measuredWidth, heightMeasureSpec);
        }
    }

    /**
     * Only stores the ratio; it takes effect at the next measure pass.
     */
    public void setRatio(float ratio) {
        aspectRatio = ratio;
    }
}

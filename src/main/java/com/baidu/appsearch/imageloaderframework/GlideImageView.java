/*
 * An ImageView that hands every image request to an ImageLoader created in its constructor.
 * setRoundedCorners only stores a radius and corner type on the view. They become a Glide bitmap
 * transformation only when a URL load goes through the fallbackWidth overload; the ImageOptions,
 * callback-only and loadWithColor paths pass their own transformation or none. The loader keeps
 * the listener and the URL between calls. drawableStateChanged changes alpha from the pressed and
 * enabled state when alphaOnPress is set.
 */
package com.baidu.appsearch.imageloaderframework;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.appsearch.imageloaderframework.loader.ImageLoader;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.options.ImageLoadListener;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.imageloaderframework.transform.RotateTransformation;
import com.baidu.appsearch.imageloaderframework.transform.FitCenterTransformation;
import com.baidu.appsearch.imageloaderframework.transform.RoundedCornersTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * ImageView that loads images through its own ImageLoader; load failures are swallowed unless
 * ImageLoader2.debug is set, in which case they are rethrown.
 */
public class GlideImageView extends ImageView {
    /**
     * When true, drawableStateChanged uses pressedAlpha while pressed, otherwise disabledAlpha
     * while disabled, and full opacity in every other state.
     */
    private boolean              alphaOnPress = false;
    private ImageLoader          imageLoader;
    private float                pressedAlpha = 0.4F;
    private float                disabledAlpha = 0.3F;
    private int                  imageSize;
    private float                blurRadius;
    /**
     * -1 applies no shape transform, 0 selects rounded corners built from imageSize and
     * cornerType, and 1 selects FitCenterTransformation.
     */
    private int                  transformType = -1;
    private RoundedCornersTransformation.CornerType  cornerType = RoundedCornersTransformation.CornerType.ALL;

    public GlideImageView(Context context) {
        this(context, null);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageLoader();
    }

    private void initImageLoader() {
        imageLoader = ImageLoader.create(this);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            initImageLoader();
        }
        return imageLoader;
    }

    /**
     * 设置了这个，代表图片圆角
     *
     * @param radius     圆角半径
     * @param cornerType 圆角类型
     * @return 当前视图
     */
    public GlideImageView setRoundedCorners(int radius, RoundedCornersTransformation.CornerType cornerType) {
        // Only records the settings. They reach the next load through load(String), load(String,
        // int) or load(String, int, int). Loads with ImageOptions, loadWithColor and the
        // callback-only overload ignore them.
        this.transformType = 0;
        this.imageSize = radius;
        this.cornerType = cornerType;
        return this;
    }

    public GlideImageView setPlaceholder(@DrawableRes int drawableId) {
        // Applied directly to the loader's current request builder, and skipped when Glide could
        // not provide one.
        if (getImageLoader() != null && getImageLoader().getRequestBuilder() != null) {
            getImageLoader().getRequestBuilder().placeholder(drawableId);
        }
        return this;
    }

    public void load(String url, ImageOptions imageOptions) {
        if (getImageLoader() == null) return;
        try {
            getImageLoader().load(url, imageOptions);
        } catch (Throwable e) {
            if (ImageLoader2.debug) {
                throw e;
            }
        }
    }


    public void load(String url) {
        // Placeholder 0 means none, and fallbackWidth 0 makes the radius from setRoundedCorners
        // apply.
        load(url, 0);
    }

    public void load(String url, @DrawableRes int placeholder) {
        load(url, placeholder, 0);
    }

    public void load(String url, @DrawableRes int placeholder, int fallbackWidth) {
        load(url, placeholder, fallbackWidth, null);
    }

    public void load(String url, @DrawableRes int placeholder, ImageLoadListener callback) {
        // The null argument resolves to the Transformation overload, so this path skips the view's
        // rounded-corner and FitCenter settings and applies no extra transform.
        load(url, placeholder, null, callback);
    }

    public void load(String url, @DrawableRes int placeholder, int fallbackWidth, ImageLoadListener callback) {
        BitmapTransformation defaultCornerTrans = null;
        switch (transformType) {
            case 0:
                // Example: after setRoundedCorners(12, ALL), load(url, 0, 20) rounds with radius
                // 20, while load(url) falls back to 12.
                int size = fallbackWidth == 0 ? imageSize : fallbackWidth;
                defaultCornerTrans = new RoundedCornersTransformation(getContext(), size, cornerType);
                break;
            case 1:
                defaultCornerTrans = new FitCenterTransformation();
                break;
            default:
                break;
        }
        // With blurRadius 0 the shape transform from the switch is used, which is null when
        // transformType is -1.
        Transformation transform = (blurRadius != 0) ? new RotateTransformation(blurRadius)
                          : defaultCornerTrans;
        load(url, placeholder, transform, callback);
    }

    /**
     * 当transformation为null时，代表不对原图做额外几何变换
     */
    public void load(Object url, @DrawableRes int placeholder,
                     Transformation<Bitmap> transformation, ImageLoadListener callback) {
        if (getImageLoader() == null) return;
        try {
            // loadWithCallback records the URL and listener on the shared loader before the
            // request starts, so ImageTarget can report them. A null callback keeps any listener
            // stored by an earlier call.
            getImageLoader().loadWithCallback(url, callback).load(url, placeholder, transformation);
        } catch (Throwable e) {
            if (ImageLoader2.debug) {
                throw e;
            }
        }
    }

    public void loadWithColor(String url, @ColorInt int color, int fallbackWidth) {
        loadWithColor(url, 0, color, fallbackWidth);
    }

    /**
     * 在图片指定长宽下指定的颜色
     *
     * @param url           图片的url
     * @param placeholder   占位图图片的id
     * @param color         背景颜色
     * @param fallbackWidth 图片的宽高
     */
    public void loadWithColor(String url, @DrawableRes int placeholder,
                              @ColorInt int color, int fallbackWidth) {
        loadWithColor(url, placeholder, color, fallbackWidth, null);
    }

    /**
     * 在图片指定长宽下指定的颜色
     */
    public void loadWithColor(String url, @DrawableRes int placeholder,
                              @ColorInt int color, int fallbackWidth, ImageLoadListener callback) {
        // fallbackWidth 0 fits the image with no border or colour; otherwise the width and colour
        // go to FitCenterTransformation. The view's own transformType is not consulted.
        if (fallbackWidth == 0) {
            load(url, placeholder, new FitCenterTransformation(), callback);
        } else {
            load(url, placeholder, new FitCenterTransformation(getContext(), fallbackWidth, color), callback);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed is tested before disabled, so a pressed, disabled view gets pressedAlpha. The
        // alpha is reapplied on every drawable state change.
        if (alphaOnPress) {
            if (isPressed()) {
                setAlpha(pressedAlpha);
            } else if (!isEnabled()) {
                setAlpha(disabledAlpha);
            } else {
                setAlpha(1F);
            }
        }
    }

}

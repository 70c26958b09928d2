/*
 * An ImageView that draws its bitmap inside a rounded rectangle and darkens the top part of the
 * image, leaving the bottom progress percent in normal color. setImageUrl picks an icon source,
 * either a remote URL or the app key wrapped in the APK scheme, and hands loading to ImageLoader2.
 * setProgress stores the value and schedules a redraw. onDraw caches a BitmapShader scaled to the
 * view size and rebuilds it only when the bitmap object changes, while drawingDrawable stops the
 * filter changes made during drawing from causing another invalidate.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.loader.ImageSource;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;

public class RectProgressImageView extends ImageView {
    private Paint paint = null;
    private BitmapShader shader;

    private RectF bounds;
    private int cornerRadius;

    private int progress;

    private boolean drawingDrawable;

    private Bitmap lastBitmap;

    private int viewWidth;
    private int viewHeight;

    public RectProgressImageView(Context context) {
        super(context);
        initPaint(context, null);

    }

    public RectProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public RectProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context, attrs);
    }

    /**
     * With no icon URI, the icon is loaded from the app key through the APK scheme; with neither,
     * nothing loads and the current image stays. With a URI, the placeholder is set first so no
     * earlier icon shows while loading.
     */
    public void setImageUrl(DownloadAppInfo downloadInfo) {
        ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
        builder.setPlaceholderRes(AppResource.DrawableRes.tempicon);
        if (TextUtils.isEmpty(downloadInfo.getIconUri())) {
            if (!TextUtils.isEmpty(downloadInfo.getAppInfo().getKey())) {
                ImageLoader2.getInstance().load(ImageSource.UriScheme.APK.wrap(downloadInfo.getAppInfo().getKey()), this,
                        builder.build());
            }
        } else {
            setImageResource(AppResource.DrawableRes.tempicon);
            ImageLoader2.getInstance().load(downloadInfo.getIconUri(), this, builder.build());
        }
    }

    /**
     * Same source choice as the DownloadAppInfo overload, but the request also asks for the
     * current view size, which is 0 by 0 before the first layout.
     */
    public void setImageUrl(SrvAppInfo appInfo) {

        ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
        builder.setOverrideSize(getWidth(), getHeight()).setPlaceholderRes(AppResource.DrawableRes.tempicon);

        if (TextUtils.isEmpty(appInfo.getIconUrl())) {
            String key = appInfo.getKey();
            if (!TextUtils.isEmpty(key)) {
                ImageLoader2.getInstance().load(ImageSource.UriScheme.APK.wrap(key), this, builder.build());
            }
        } else {
            setImageResource(AppResource.DrawableRes.tempicon);
            ImageLoader2.getInstance().load(appInfo.getIconUrl(), this, builder.build());
        }
    }

    /**
     * In the layout editor nothing is set up, and onDraw returns early there too.
     */
    private void initPaint(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        paint = new Paint();
        paint.setFilterBitmap(false);

        // A 15dp corner radius converted to pixels for the screen density.
        cornerRadius = DensityUtils2.dp2px(context, 15.0F);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // Size fields and bounds are set only here, so onDraw depends on a size change having come
        // first.
        bounds = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }

        final Drawable drawable = this.getDrawable();
        if (drawable != null) {
            drawingDrawable = true;

            if (drawable instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) this.getDrawable()).getBitmap();
                if (b != null) {
                    // Identity comparison: any new bitmap object rebuilds the shader and its
                    // scaled copy, and the same object reuses them.
                    if (b != lastBitmap) {
                        lastBitmap = b;
                        // 初始化shader
                        shader = new BitmapShader(Bitmap.createScaledBitmap(b, viewWidth, viewHeight, true),
                                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    }
                    paint.setShader(shader);
                    paint.setAntiAlias(true);
                    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

                    // Progress of 100 or more skips the dark overlay.
                    if (progress < 100) {
                        Path path = new Path();
                        // The overlay is clipped to the same rounded shape so its corners match
                        // the image.
                        path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);
                        canvas.clipPath(path);
                        Rect r = drawable.getBounds();

                        // Integer percent. With a height of 200 and progress 30, dy = 200 - 60 =
                        // 140, so the top 140px are darkened. Progress 0 darkens the whole image;
                        // 100 or more darkens none of it.
                        int dy = viewHeight - viewHeight * progress / 100;
                        canvas.clipRect(0, 0, viewWidth, dy);
                        // Mutating first keeps the color filter from reaching other drawables that
                        // share this one's state.
                        drawable.mutate();
                        drawable.setColorFilter(0x4C000000, PorterDuff.Mode.MULTIPLY);
                        canvas.save();
                        // Scaling and translating map the drawable's own bounds onto the whole
                        // view, so the overlay lines up with the shader image beneath it.
                        canvas.scale((float) viewWidth / r.width(), (float) viewHeight / r.height());
                        canvas.translate(-r.left, -r.top);
                        drawable.draw(canvas);
                        canvas.restore();
                        // Cleared so the next plain draw is not darkened.
                        drawable.clearColorFilter();
                    }
                } else {
                    lastBitmap = null;
                }
            } else {
                // Other drawables are drawn without rounding. The overlay height here uses the
                // drawable's bottom edge: bottom 200 and progress 25 give dy 200 - 50 = 150.
                drawable.mutate();
                drawable.clearColorFilter();
                drawable.draw(canvas);
                if (progress < 100) {
                    Rect r = drawable.getBounds();

                    int dy = r.bottom - r.bottom * progress / 100;
                    canvas.clipRect(r.left, r.top, r.right, dy);
                    drawable.setColorFilter(0x4C000000, PorterDuff.Mode.MULTIPLY);
                    drawable.draw(canvas);
                }
            }

            drawingDrawable = false;
        }

    }

    /**
     * While onDraw is changing the drawable's color filter, its invalidate requests are ignored so
     * drawing does not schedule itself again.
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if (!drawingDrawable) {
            super.invalidateDrawable(drawable);
        }
    }

    /**
     * The value is not clamped, and any value of 100 or more shows no overlay; postInvalidate lets
     * this be called off the UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;

        postInvalidate();

    }
}

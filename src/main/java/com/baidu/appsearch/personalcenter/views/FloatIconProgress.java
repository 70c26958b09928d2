/*
 * Draws an app icon with rounded corners and darkens its upper part to show download progress.
 * setProgress stores the remaining share, 100 minus the given percent, and onDraw dims that share
 * from the top down. A bitmap image is scaled to the view size once per bitmap and painted through
 * a shader; other drawables are drawn as they are, with the same dimmed overlay.
 * invalidateDrawable is muted after the first draw, so color filter changes made inside onDraw do
 * not keep requesting redraws.
 */
package com.baidu.appsearch.personalcenter.views;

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

import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.loader.ImageSource;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.resource.AppResource;
import com.baidu.appsearch.util.Utility;

public class FloatIconProgress extends ImageView {

    private Paint paint = null;

    private Bitmap bitmap;
    private BitmapShader shader;
    private RectF bounds;
    private boolean drawingDrawable;
    private float cornerRadius;

    private int progress;

    private int viewWidth, viewHeight;

    public FloatIconProgress(Context context) {
        super(context);
        init(context, null);
    }

    public FloatIconProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatIconProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * With no icon URI, the icon is loaded from the APK scheme using the app key, and nothing
     * loads if the key is empty too. Otherwise the placeholder is shown at once and the URI is
     * loaded.
     */
    public void setImageUrl(DownloadAppInfo downloadAdsInfo) {
        ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
        builder.setPlaceholderRes(AppResource.Drawable.tempicon);
        if (TextUtils.isEmpty(downloadAdsInfo.getIconUri())) {
            if (!TextUtils.isEmpty(downloadAdsInfo.getAppInfo().getKey())) {
                ImageLoader2.getInstance().load(ImageSource.UriScheme.APK.wrap(downloadAdsInfo.getAppInfo().getKey()), this,
                        builder.build());
            }
        } else {
            setImageResource(AppResource.Drawable.tempicon);

            ImageLoader2.getInstance().load(downloadAdsInfo.getIconUri(), this,
                    builder.build());
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor paint stays null, which is why onDraw also returns early there.
        if (isInEditMode()) {
            return;
        }

        paint = new Paint();
        paint.setFilterBitmap(false);
        cornerRadius = Utility.DisplayUtility.dipToPx(context, 2.0F);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        bounds = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawingDrawable = true;
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The scaled shader is rebuilt only when the drawable's bitmap object changes,
                    // so repeated frames reuse it.
                    if (bitmap != this.bitmap) {
                        this.bitmap = bitmap;
                        // Scaling to the view size makes the CLAMP shader map the image one-to-one
                        // onto bounds from the origin.
                        Bitmap sbitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, true);
                        shader = new BitmapShader(sbitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    }
                    paint.setShader(shader);
                    paint.setAntiAlias(true);
                    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

                    // progress is 100 minus the set percent, so a set percent of 0 gives 100 and
                    // no dimming is drawn.
                    if (progress < 100) {
                        Path clipPath = new Path();
                        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);
                        // Clipping to the rounded path keeps the dark overlay inside the rounded
                        // corners.
                        canvas.clipPath(clipPath);

                        Rect imgbounds = drawable.getBounds();
                        // The dimmed part runs from the top down to cuttop; for bottom 200 and
                        // progress 30, cuttop = 200 * 30 / 100 = 60.
                        int cuttop = imgbounds.bottom * progress / 100;
                        canvas.clipRect(imgbounds.left, imgbounds.top, imgbounds.right, cuttop);

                        // mutate keeps the color filter from reaching other drawables that share
                        // the same state.
                        drawable.mutate();
                        drawable.setColorFilter(0x4C000000, PorterDuff.Mode.MULTIPLY);
                        drawable.draw(canvas);
                    }
                } else {
                    // A null or recycled bitmap draws nothing this frame and drops the cache, so
                    // the next valid bitmap rebuilds the shader.
                    this.bitmap = null;
                }
            } else {
                // The drawable is drawn twice per frame, so the filter left by the previous
                // overlay pass is cleared before the plain pass. No corner rounding applies on
                // this path.
                drawable.mutate();
                drawable.clearColorFilter();
                drawable.draw(canvas);

                if (progress < 100) {
                    Rect imgbounds = drawable.getBounds();
                    int cuttop = imgbounds.bottom * progress / 100;
                    canvas.clipRect(imgbounds.left, imgbounds.top, imgbounds.right, cuttop);

                    drawable.setColorFilter(0x4C000000, PorterDuff.Mode.MULTIPLY);
                    drawable.draw(canvas);
                }
            }
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // drawingDrawable becomes true on the first draw with an image and is never reset. From
        // then on, drawable invalidations do not redraw the view, including those raised by
        // setColorFilter in onDraw.
        if (!drawingDrawable) {
            super.invalidateDrawable(drawable);
        }

    }

    public void setProgress(int p) {
        // A set percent of 70 stores 30, so the top 30% stays dimmed and the lower 70% shows
        // plain. postInvalidate allows calls from any thread.
        progress = 100 - p;
        postInvalidate();
    }

}

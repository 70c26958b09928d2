/*
 * An ImageView that draws an app icon clipped to a circle and dims the part not yet covered by
 * download progress. setImageUrl picks the icon source and hands it to ImageLoader2, sized to the
 * view's current width and height: the remote icon URL when one is present, otherwise an APK URI
 * built from the app key. onDraw paints a BitmapDrawable through a cached, enlarged BitmapShader.
 * While progress is below 100, it then overdraws the top part with the same drawable, darkened.
 * setProgress stores the value and requests a redraw through postInvalidate, which works from any
 * thread.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.loader.ImageSource;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.resource.AppResource;

public class CircleProgressImageView extends ImageView {
    private int progress;
    private Paint bitmapPaint = null;
    private Paint borderPaint = null;
    private int borderWidth;
    private Bitmap cachedBitmap;
    private Matrix shaderMatrix;
    private BitmapShader bitmapShader;

    public CircleProgressImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public CircleProgressImageView(Context context, AttributeSet attributes) {
        super(context, attributes);
        initView(context, attributes);
    }

    public CircleProgressImageView(Context context, AttributeSet attributes, int style) {
        super(context, attributes, style);
        initView(context, attributes);
    }

    /**
     * If both the icon URI and the app key are empty, nothing is loaded and the current image
     * stays. Only the URL branch shows the placeholder immediately.
     */
    public void setImageUrl(DownloadAppInfo info) {
        ImageOptions.ImageOptionsBuilder imgOpsBuilder = new ImageOptions.ImageOptionsBuilder();
        imgOpsBuilder.setOverrideSize(getWidth(), getHeight()).setPlaceholderRes(AppResource.Drawables.tempicon);

        if (TextUtils.isEmpty(info.getIconUri())) {
            if (!TextUtils.isEmpty(info.getAppInfo().getKey())) {
                ImageLoader2.getInstance().load(ImageSource.UriScheme.APK.wrap(info.getAppInfo().getKey()),
                        CircleProgressImageView.this,
                        imgOpsBuilder.build());
            }
        } else {
            setImageResource(AppResource.Drawables.tempicon);
            ImageLoader2.getInstance().load(info.getIconUri(), CircleProgressImageView.this, imgOpsBuilder.build());
        }
    }

    public void setImageUrl(SrvAppInfo info) {
        ImageOptions.ImageOptionsBuilder imgOpsBuilder = new ImageOptions.ImageOptionsBuilder();
        imgOpsBuilder.setOverrideSize(getWidth(), getHeight()).setPlaceholderRes(AppResource.Drawables.tempicon)
                .setFallbackRes(AppResource.Drawables.tempicon).setOverrideSize(CircleProgressImageView.this.getWidth(),
                CircleProgressImageView.this.getHeight());

        if (TextUtils.isEmpty(info.getIconUrl())) {
            if (!TextUtils.isEmpty(info.getKey())) {
                ImageLoader2.getInstance().load(ImageSource.UriScheme.APK.wrap(info.getKey()),
                        CircleProgressImageView.this,
                        imgOpsBuilder.build());
            }
        } else {
            setImageResource(AppResource.Drawables.tempicon);
            ImageLoader2.getInstance().load(info.getIconUrl(), CircleProgressImageView.this, imgOpsBuilder.build());
        }
    }

    private void initView(Context context, AttributeSet attributes) {
        if (isInEditMode()) {
            return;
        }

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(false);
        // The margin in pixels by which the shader's bitmap is enlarged on every side; see the
        // translation in onDraw.
        borderWidth = DensityUtils2.dpToPx(context, 8.0F);
        shaderMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        Drawable drawable = getDrawable();
        // Placeholders and other non-bitmap drawables get ordinary ImageView drawing, with no
        // circle and no progress.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        Bitmap iconBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        // Clearing the cache forces a new shader once a bitmap appears again.
        if (iconBitmap == null) {
            cachedBitmap = null;
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // A scaled copy is made only when the bitmap instance differs from the cached one, so
        // redraws caused by setProgress reuse the existing shader.
        if (iconBitmap != cachedBitmap) {
            cachedBitmap = iconBitmap;
            bitmapShader =
                    new BitmapShader(Bitmap.createScaledBitmap(iconBitmap,
                            width + borderWidth * 2, height + borderWidth * 2, true),
                            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }

        shaderMatrix.reset();
        // Shifting the enlarged copy back by the margin makes the circle show its centre and crop
        // the edges. Example: a 48x48 px view with a 24 px margin scales the bitmap to 96x96, and
        // the radius-24 circle samples only 24..72 of it, the middle half.
        shaderMatrix.postTranslate(-borderWidth, -borderWidth);
        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(bitmapShader);
        bitmapPaint.setAntiAlias(true);
        //draw icon image
        canvas.drawCircle(width / 2, height / 2, Math.min(width / 2, height / 2), bitmapPaint);

        // At 100 or more the overlay is skipped and the whole icon is shown undimmed.
        if (progress < 100) {
            Path path = new Path();
            path.addCircle(width / 2, height / 2, Math.min(width / 2, height / 2), Path.Direction.CCW);
            canvas.clipPath(path);

            Rect rect = drawable.getBounds();
            // Measured from the drawable's bounds, not the view size. Example: bottom 100 and
            // progress 30 give 100 - 30 * 100 / 100 = 70, so rows down to 70 are dimmed and the
            // bottom 30 show clear, filling upward as progress grows.
            int progressTarget = rect.bottom - (rect.bottom * progress) / 100;
            canvas.clipRect(rect.left, rect.top, rect.right, progressTarget);
            // The filter stays on the drawable afterwards. The circle above is painted from the
            // shader's scaled copy of the bitmap, so it is not dimmed by this.
            drawable.setColorFilter(0x4c000000, PorterDuff.Mode.MULTIPLY);
            drawable.draw(canvas);
        }
    }

    private boolean suppressInvalidate;


    /**
     * While suppressInvalidate is true, redraw requests from the drawable are dropped; it starts
     * false.
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable dr) {
        if (!suppressInvalidate) {
            super.invalidateDrawable(dr);
        }
    }

    /**
     * The value is not clamped: anything at or above 100 removes the overlay, and a negative value
     * dims the whole icon.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}

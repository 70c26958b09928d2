/*
 * Wraps one drawable and draws it through an offscreen bitmap that is masked by a diagonal
 * gradient, so a transparent diagonal band sweeps across the drawable while the rest stays opaque.
 * An animator feeds values up to 1 into setOffset, which moves the band from just beyond the
 * top-left edges across the bounds and asks for a redraw. The animator reaches the drawable only
 * through a weak reference and cancels itself once the drawable is gone.
 */
package com.baidu.appsearch.download;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

public class MoveLightDrawable extends LayerDrawable {

    private static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    private Canvas bufferCanvas;
    private Paint paint;
    private float offsetX;
    private float offsetY;
    private Bitmap bitmap;
    private ValueAnimator animator;
    private Drawable drawable;
    private LinearGradient gradient;

    private static class WeakAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

        WeakReference<MoveLightDrawable> drawableRef;

        WeakAnimatorListener(MoveLightDrawable themeDrawable) {
            drawableRef = new WeakReference<com.baidu.appsearch.download.MoveLightDrawable>(
                    themeDrawable);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            MoveLightDrawable currentThemeDrawable = drawableRef.get();
            // Once the drawable has been collected, the animation is cancelled so the endless
            // repeat stops.
            if (currentThemeDrawable != null) {
                currentThemeDrawable.setOffset((float) animation.getAnimatedValue());
                Log.v("MoveLightDrawable",
                        "animation.getAnimatedValue() : " + animation.getAnimatedValue());
            } else {
                animation.cancel();
            }
        }
    }

    public MoveLightDrawable(Drawable d) {
        super(new Drawable[] {
            d
        });
        drawable = d;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // DST_IN keeps the buffered child only where the shader is opaque, so the gradient acts as
        // an alpha mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        Log.i("MoveLightDrawable", "draw: bounds" + getBounds());

        Rect bounds = getBounds();
        final int lightW = 150;
        final int lightH = 150;
        // Offset 0 puts the band start one band length before the left and top edges, and offset 1
        // puts it at the right and bottom edges; for example, width 300 at offset 0.5 gives startX
        // = -150 + 450 × 0.5 = 75.
        final float startX = lerp(-lightW, bounds.width(), offsetX);
        final float startY = lerp(-lightW, bounds.height(), offsetY);

        // The buffer is made at the first non-empty bounds and made again if the bounds change
        // later.
        if (bounds.isEmpty()) {
            return;
        }
        if (bitmap == null || bitmap.getWidth() != bounds.width()
                || bitmap.getHeight() != bounds.height()) {
            bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(bitmap);
        }
        // Alpha falls from opaque at both ends to clear at the midpoint across a 150-pixel
        // diagonal, and CLAMP keeps everything outside that span opaque.
        gradient = new LinearGradient(startX, startY, startX + lightW, startY + lightH, new int[] {
                0xff000000, 0x00ffffff, 0xff000000
        }, new float[] {
                0, 0.5f, 1
        }, Shader.TileMode.CLAMP);

        // The buffer is reused between frames and DST_IN only removes pixels, so it must be
        // cleared first.
        bitmap.eraseColor(0);
        drawable.draw(bufferCanvas);
        paint.setShader(gradient);

        bufferCanvas.drawRect(0, 0, bounds.width(), bounds.height(), paint);

        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * @param offset 0~1
     */
    public void setOffset(float offset) {
        offsetX = offset;
        offsetY = offset;
        invalidateSelf();
    }

    public void startAnimation() {
        // Each call builds and starts a new animator that runs 1500 ms per pass at a linear pace
        // and repeats without end.
        animator = ValueAnimator.ofFloat(1);
        animator.setDuration(1500);
        animator.setInterpolator(LINEAR_INTERPOLATOR);
        animator.addUpdateListener(new WeakAnimatorListener(this));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public static float lerp(float a, float b, float f) {
        return a + (b - a) * f;
    }

}

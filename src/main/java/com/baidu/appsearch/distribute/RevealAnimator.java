/*
 * Runs a one-shot reveal animation. The caller sets duration, listener and interpolator through
 * chained setters, then calls animateOnPreDraw, which waits for the image's first pre-draw pass.
 * At that pass the ImageViewLocation config measures the view. If measureWithContext returns true,
 * the image is moved and scaled to the config's pivot, offsets and scales, then animated back to
 * its natural position and size while a white background fades in on the target view. Setters
 * called after that pass have no effect, because runAnimation reads the fields only then.
 */
package com.baidu.appsearch.distribute;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.baidu.appsearch.AppResources;

/**
 * Allows to animate programmatically any view for reveal effect
 */

public class RevealAnimator {

    private ImageViewLocation config;
    private Context context;
    private ViewPropertyAnimator viewAnimator;
    private boolean shouldAnimate;
    private long duration = 300L;
    private AnimatorListenerAdapter listener;
    private Interpolator interpolator;
    private View target;

    public RevealAnimator(final ImageViewLocation config, final Context context, View target) {
        this.config = config;
        this.context = context;
        this.target = target;
    }

    /**
     * Prepare the animation. Transform the image view in order to completely overlays the original image.
     * This method should be called before the view is fully drawn on the screen.
     */
    public RevealAnimator animateOnPreDraw(final ImageView imageView) {
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the transform and animation start on the
                // first pre-draw pass only.
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                // A false result leaves the view untouched and starts no animation.
                shouldAnimate = config.measureWithContext(imageView, context);
                if (shouldAnimate) {
                    imageView.setPivotX(config.centerX);
                    imageView.setPivotY(config.centerY);
                    imageView.setTranslationX(config.offsetX);
                    imageView.setTranslationY(config.offsetY);
                    imageView.setScaleX(config.scaleX);
                    imageView.setScaleY(config.scaleY);
                    viewAnimator = imageView.animate();
                    runAnimation();
                    ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(context, AppResources.Color2.white));
                    animateBackground(target, colorDrawable);
                }
                // Returning true lets the current frame draw, now with the starting transform
                // applied.
                return true;
            }
        });
        return this;
    }

    /**
     * Duration for the animation reveal
     */
    public RevealAnimator setDuration(final long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Listener for the reveal animation
     */
    public RevealAnimator setListener(final AnimatorListenerAdapter listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sets the interpolator for the animation
     */
    public RevealAnimator setInterpolator(final Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    private void runAnimation() {
        // Animates to scale 1 and zero translation, so the view ends at its laid-out position
        // whatever the start values were.
        viewAnimator.setDuration(duration).scaleX(1f).scaleY(1f).translationX(0).translationY(0);
        if (listener != null) {
            viewAnimator.setListener(listener);
        }
        if (interpolator != null) {
            viewAnimator.setInterpolator(interpolator);
        }
        viewAnimator.start();
    }

    /**
     * Only sets the flag; the pre-draw callback overwrites it with the measurement result.
     */
    public void enableAnimation() {
        shouldAnimate = true;
    }
    /**
     * 背景白色根据背景的setAlpha(n)  n的范围可以再自行修改
     * @param view 任意view
     * @param colorDrawable 可以再外界预设颜色再进行配置
     * @param alphas (0,255)
     */
    private  void animateBackground(final View view, final ColorDrawable colorDrawable, int... alphas) {
        // A null target skips the fade. With no alphas, the drawable's alpha runs from 0 to 255
        // over the same duration as the reveal. On each frame the drawable is set again as the
        // background, so the view picks up the new alpha.
        if(view == null) return ;
        int alphasResult[];
        if(alphas == null || alphas.length == 0)
            alphasResult =  new int[] { 0, 255};
        else
            alphasResult = alphas;
        ObjectAnimator anim = ObjectAnimator.ofInt(colorDrawable,
                "alpha",
                alphasResult);
        anim.setDuration(duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundDrawable(colorDrawable);
            }
        });
        anim.start();
    }
}

/*
 * Draws a three-arc loading spinner whose geometry depends only on animation progress. setProgress
 * moves the arc head during the first half of each cycle and the tail during the second half, then
 * sets the per-arc sweep lengths and an overall rotation. draw reads that shared state, rotates
 * the canvas and strokes each arc that has a non-zero sweep. An animator listener rebases the
 * angles on every repeat so consecutive cycles join, and it counts repeats to spread the rotation
 * over five cycles.
 */
package com.baidu.sowhat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Size;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.baidu.appsearch.util.Utility;

/**
 * Renders the loading spinner as three spinning arcs in shades of yellow.
 */
public final class DefaultLoadingRenderer extends LoadingAnimBase {

    private static final Interpolator linearInterpolator = new LinearInterpolator();
    private static final Interpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    private static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Fractions of the 288-degree maximum span for arcs 0, 1 and 2: 1, 7/8 and 5/8. The second
     * half also uses the last two as the thresholds for hiding arcs.
     */
    private static final float[] sweepScales = new float[] {1.0f, 1.0f - 1.0f / 8, 1.0f - 3.0f / 8};
    /**
     * Same hue with rising alpha, indexed in the same order as sweepScales. Because the arcs are
     * drawn in index order, the opaque arc 2 is painted last, on top.
     */
    private static final int[] defaultColors = new int[] {Color.parseColor("#55FFD845"), Color.parseColor("#b1FFD845"),
        Color.parseColor("#ffFFD845")};

    private final Paint paint = new Paint();

    private final RectF arcBounds = new RectF(); // drawing bounds.
    private float strokeWidth;
    private float outerInset;
    /**
     * Distance from the drawable bounds to the arc rectangle. It is computed only once, in
     * initAnimator.
     */
    private float arcInset;

    @Size(3)
    private int[] colors;
    @Size(3)
    private float[] sweepLengths;

    /**
     * startAngle is the leading head and endAngle the trailing tail. Arcs are drawn from endAngle
     * with positive sweeps.
     */
    private float startAngle, endAngle;
    private float baseStartAngle, baseEndAngle;
    /**
     * Repeat counter that cycles 0..4. It is kept as a float so that rotationCount / 5 in
     * setProgress divides without truncating.
     */
    private float rotation, rotationCount;

    public DefaultLoadingRenderer(Context context){
        super(context);
        initSize(context);

        initAnimator();
        addAnimatorListener(animatorListener);
    }



    private void initSize(Context context) {
        strokeWidth = Utility.UiUtility.dip2px(context,5.5f);
        outerInset = Utility.UiUtility.dip2px(context,22.5f);
        sweepLengths = new float[3];
        colors = defaultColors;
    }

    private void initAnimator() {
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Uses the base class width and height as they are at construction, so later bound changes
        // do not resize the arc.
        computeArcInset((int) width, (int) height);
    }

    @Override
    protected void draw(Canvas c) {
        final int saveCount = c.save();

        // Rebuilt on every frame from the current bounds, so a bounds change still moves and
        // scales the arc.
        arcBounds.set(bounds);
        arcBounds.inset(arcInset, arcInset);

        // We show an animation that spins through the three colors, but we create the
        // sweep reveal by changing the sweep angle based on the color.
        c.rotate(rotation, arcBounds.centerX(), arcBounds.centerY());
        for (int i = 0; i < 3; i++) {
            // Hidden arcs are skipped; with a round cap, a zero sweep would otherwise still draw a
            // dot.
            if (sweepLengths[i] == 0) continue;
            paint.setColor(colors[i]);
            c.drawArc(arcBounds, endAngle, sweepLengths[i], false, paint);
        }

        c.restoreToCount(saveCount);
    }

    @Override
    protected void setProgress(float progress) {
        // During the first half only the head moves, easing up to 288 degrees past baseStartAngle
        // while the tail stays still.
        if (progress <= 0.5f) {
            // First half: the start angle moves ahead.
            startAngle = baseStartAngle + fastOutSlowInInterpolator.getInterpolation(
                progress / 0.5f) * (360f / 1.25f);

            // proportionChange is the head-to-tail gap as a fraction of 288 degrees. The ease
            // curve minus the linear one gives an extra share that is zero at both ends of the
            // range.
            final float angleGrow = Math.abs(endAngle - startAngle);
            final float maxAngle = 360f / 1.25f;
            final float proportionChange = angleGrow / maxAngle;
            final float leadRatio = decelerateInterpolator.getInterpolation(
                    proportionChange) - linearInterpolator.getInterpolation(proportionChange);
            final float followRatio = accelerateInterpolator.getInterpolation(
                    proportionChange) - linearInterpolator.getInterpolation(proportionChange);
            // The sweep is start minus end. The outer arc leads with the decelerating extra, the
            // middle arc has no extra, and the inner arc follows with the accelerating extra, so
            // the three arcs fan out as the gap grows.
            final float deltaTail = -(endAngle - startAngle);

            sweepLengths[0] = deltaTail * sweepScales[0] * (1 + leadRatio);
            sweepLengths[1] = deltaTail * sweepScales[1] * (1 + leadRatio * 0);
            sweepLengths[2] = deltaTail * sweepScales[2] * (1 + followRatio);
        }
        // During the second half the head stays put and the tail eases forward by up to 288
        // degrees from baseEndAngle, closing the gap.
        if (progress > 0.5f) {
            // Second half: the end angle catches up with the start angle.
            endAngle = baseEndAngle + fastOutSlowInInterpolator.getInterpolation(
                    (progress - 0.5f) / 0.5f) * (360f / 1.25f);

            final float deltaTail = endAngle - startAngle;

            final float angleGrow = Math.abs(endAngle - startAngle);
            final float proportionChange = angleGrow / (360f / 1.25f);

            // Arcs drop out from the outside in as the gap shrinks. A 270-degree gap is above 252
            // (7/8 of 288), so all three arcs show with sweeps of 270, 252 and 180. A 200-degree
            // gap hides arc 0. At 180 degrees or less only arc 2 remains, with a sweep equal to
            // the gap.
            if (proportionChange > sweepScales[1]) {
                sweepLengths[0] = -deltaTail;
                sweepLengths[1] = sweepScales[1] * (360f / 1.25f);
                sweepLengths[2] = sweepScales[2] * (360f / 1.25f);
            } else if (proportionChange > sweepScales[2]) {
                sweepLengths[0] = 0f;
                sweepLengths[1] = -deltaTail;
                sweepLengths[2] = sweepScales[2] * (360f / 1.25f);
            } else {
                sweepLengths[0] = 0f;
                sweepLengths[1] = 0f;
                sweepLengths[2] = -deltaTail;
            }
        }

        // rotationCount / 5 * 1080 equals rotationCount * 216. A cycle that ends at progress 1
        // with count k reaches 216(k+1), which is exactly where count k+1 starts at progress 0.
        // After five cycles the total is 1080, three full turns, so wrapping back to 0 causes no
        // jump.
        rotation = progress * 216 + ((rotationCount / 5) * 1080);
    }

    @Override
    protected void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    protected void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    protected void prepare() {
        resetAngles();
    }

    /**
     * Half the smaller side, minus outerInset, is the inset, clamped below at half the stroke
     * rounded up. For 100x80 bounds and a 30-pixel outerInset, the inset is 40-30 = 10.
     */
    private void computeArcInset(float width, float height) {
        final float outerDiameter = Math.min(width, height) / 2f;
        float insetDiameter = outerDiameter - outerInset;

        final float minInsetDiameter = (float) Math.ceil(strokeWidth / 2f);
        if (insetDiameter < minInsetDiameter) insetDiameter = minInsetDiameter;
        arcInset = insetDiameter;
    }

    /**
     * Makes the tail position the base for both halves of the next cycle, so head and tail
     * continue from where the tail stopped.
     */
    private void invalidate() {
        baseEndAngle = endAngle;
        baseStartAngle = endAngle;
    }

    private void resetAngles() {
        baseEndAngle = baseStartAngle = endAngle = startAngle = 0;
        sweepLengths[0] = sweepLengths[1] = sweepLengths[2] = 0f;
    }


    /**
     * Attached in the constructor. It keeps the spin continuous across repeats and resets the
     * repeat count on each start.
     */
    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            invalidate();

            // Set the new starting point to the previous ending point so that we have a continuous spin.
            startAngle = endAngle;
            // Runs after invalidate so that the head also restarts from the tail, giving a zero
            // gap at the start of the cycle.
            rotationCount = (rotationCount + 1) % (5);
        }

        @Override public void onAnimationStart(final Animator animation) {
            super.onAnimationStart(animation);
            rotationCount = 0;
        }
    };

}

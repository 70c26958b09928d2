/*
 * Fills the view with a diagonal colour gradient whose position is set by offset. At construction
 * one of three colour schemes is picked from the type attribute and a mirrored gradient three
 * screens wide is built. If animation is on, a three-second animator then slides it once across
 * five screen widths, and scrollRunnable can move it further in steps taken from pendingSteps.
 * onDraw applies offset through the shader matrix on each redraw.
 */
package com.baidu.appsearch.ui.titlebar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.baidu.appsearch.AppResources;

import java.util.LinkedList;
import java.util.Queue;

public class MainTabColorfulView extends BaseColorFulView {
    /**
     * Horizontal shift of the gradient in pixels, written by the animator and by scrollRunnable
     * and read only in onDraw.
     */
    private float offset = 0;
    private Paint paint;
    private Shader shader;
    private Matrix matrix;
    /**
     * Pixels moved per unit of a queued step: on a 1080 px wide screen 1080 / 500 = 2.16, so a
     * step of 10 moves the gradient 21.6 px.
     */
    private float scale;
    private int screenWidth;
    private Runnable scrollRunnable;

    private ValueAnimator animator;

    /**
     * 默认渐变颜色
     */
    private int[] colors;


    private boolean animationEnabled = true;

    private int[][] colorSchemes = new int[][]{
            new int[]{Color.parseColor("#FFB301"),
                    Color.parseColor("#FFEC24"), Color.parseColor("#FFB301")},
            new int[]{Color.parseColor("#ff7dd0"),
                    Color.parseColor("#a56ef1"), Color.parseColor("#20bafc")},
            new int[]{Color.parseColor("#f48a4d"),
                    Color.parseColor("#e262ed"), Color.parseColor("#20bafc")}
    };

    /**
     * Step sizes waiting for scrollRunnable, which takes one per tick.
     */
    private Queue<Integer> pendingSteps = new LinkedList<>();


    public MainTabColorfulView(Context context) {
        super(context);
        init(context, null);
    }

    public MainTabColorfulView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainTabColorfulView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attr = context.obtainStyledAttributes(attrs,
                    AppResources.Styleable.MainTabColorfulView, 0, 0);

            int type = attr.getInteger(
                    AppResources.Styleable.MainTabColorfulView_type, 0);

            // A type outside the three schemes, including a negative one, falls back to the first.
            if (type < 0 || type > colorSchemes.length - 1) {
                type = 0;
            }

            this.colors = colorSchemes[type];

            this.animationEnabled = attr.getBoolean(
                    AppResources.Styleable.MainTabColorfulView_animation, true);

            attr.recycle();
        }

        // Without attributes no scheme was chosen, so the first is used.
        if (colors == null) {
            colors = colorSchemes[0];
        }

        paint = new Paint();
        matrix = new Matrix();

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        scale = (screenWidth * 1.0f) / 500;

        // MIRROR reflects the gradient beyond its three-screen span, so any offset still shows
        // colour with no hard seam.
        shader = new LinearGradient(0, 0, screenWidth * 3, 0, colors, null,
                Shader.TileMode.MIRROR);

        if (animationEnabled) {
            // Runs once from 0 to five screen widths, easing in and out; no repeat is set.
            animator = ValueAnimator.ofInt(0, screenWidth * 5);
            animator.setDuration(3 * 1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animator.start();
        }

        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                Integer step = pendingSteps.poll();

                if (step == null) {
                    removeCallbacks(this);
                    return;
                }

                offset = offset - (step * scale);
                postInvalidate();

                if (pendingSteps.size() != 0) {
                    // The next tick is delayed by 100 ms minus the time this run took, which keeps
                    // ticks about 100 ms apart; once the queue is empty the runnable removes
                    // itself instead of posting again.
                    postDelayed(this, 100 - (System.currentTimeMillis() - start));
                } else {
                    removeCallbacks(this);
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // setRotate resets the matrix before rotating, so the translation comes fresh from offset
        // on each frame instead of adding up across draws.
        matrix.setRotate(45);
        matrix.postTranslate(offset, 0);
        shader.setLocalMatrix(matrix);

        paint.setShader(shader);

        canvas.drawRect(0, 0, getWidth(), getMeasuredHeight(), paint);
    }
}

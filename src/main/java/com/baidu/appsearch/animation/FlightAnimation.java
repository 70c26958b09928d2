/*
 * Plays one plane or rocket image rising from the bottom of the screen in a full-screen overlay
 * window, one flight at a time. start records the context and type, setupViews builds the image,
 * container and window parameters into fields, and startAnimation adds the overlay and runs the
 * motion. The end callback uses those same fields to tear the overlay down, clear running and fire
 * the listener. Because of the running flag, a second start during a flight does nothing.
 */
package com.baidu.appsearch.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.appsearch.api.AppResources;

/**
 * 飞机或者火箭的发射动画
 */
public final class FlightAnimation {
    public static final String TAG = "a";

    /**
     * Lazily created in getInstance under the class lock, so all callers share this one object and
     * its running state.
     */
    private static FlightAnimation instance;

    private WindowManager windowManager;
    private ImageView imageView;
    private FrameLayout container;
    private WindowManager.LayoutParams layoutParams;
    private int screenHeight;
    private AnimationListener listener;
    private boolean running = false;

    private Context context;
    private int animationType;

    private FlightAnimation() {
    }

    public static FlightAnimation getInstance() {
        synchronized (FlightAnimation.class) {
            if (instance == null) {
                instance = new FlightAnimation();
            }
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Ignored while a flight is running, since running clears only when the animation ends or the
     * overlay cannot be added. aniType 1 shows the plane and 2 the rocket. An exception from adding
     * the overlay window reaches the caller.
     */
    public void start(Context c, int aniType) throws RuntimeException {
        if (running) {
            return;
        }
        running = true;

        context = c;
        animationType = aniType;
        setupViews();
        startAnimation();
    }

    private void setupViews() {
        imageView = new ImageView(context);
        // 1: 飞机动画；2: 火箭动画
        if (animationType == 1) {
            imageView.setImageResource(AppResources.drawable.animation_feiji);
        } else if (animationType == 2) {
            imageView.setImageResource(AppResources.drawable.animation_huojian);
        } else {
            // Any type other than 1 or 2 leaves the new image empty and skips the window setup.
            return;
        }

        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Full display height in pixels. The animation moves the image up by exactly this much, so
        // it finishes above the top edge.
        screenHeight = dm.heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888; // 支持透明
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // 点击时，不会占用touch事件
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 获取不到焦点
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        container = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The image starts at the bottom, centred horizontally, so translationY 0 means it rests
        // on the bottom edge.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.addView(imageView, lp);
    }

    private void startAnimation() throws RuntimeException {
        try {
            windowManager.addView(container, layoutParams);
        } catch (RuntimeException e) {
            running = false;
            throw e;
        }

        // Moves from 0 to -screenHeight. On a screen 1920 pixels high, the image climbs 1920
        // pixels in 700 ms and speeds up along the way because of the accelerate interpolator.
        ObjectAnimator ojectAnimator = ObjectAnimator.ofFloat(imageView, "translationY", 0, -screenHeight);
        ojectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Releases the drawable and detaches the views before removing the window, then
                // drops the references so the next start builds fresh ones.
                imageView.setImageBitmap(null);
                container.removeAllViews();
                try {
                    windowManager.removeView(container);
                } catch (Throwable t) {
                    // 忽略移除失败
                }
                imageView = null;
                container = null;
                running = false;

                // The listener is cleared after it fires, so it serves only one flight and must be
                // set again before the next start.
                if (listener != null) {
                    listener.onFinished();
                    clearListener();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        ojectAnimator.setDuration(700l);
        ojectAnimator.setInterpolator(new AccelerateInterpolator());
        ojectAnimator.start();
    }

    public void setListener(AnimationListener l) {
        this.listener = l;
    }

    public void clearListener() {
        this.listener = null;
    }

}

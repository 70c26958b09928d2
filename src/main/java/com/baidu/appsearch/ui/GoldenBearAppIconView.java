/*
 * Cycles an icon through a list of image URLs, loading each one with ImageLoader2 and fading it in
 * as the view's background about every two seconds. startRotate stores the list and the loader and
 * starts a chain of IconRotateTask runnables posted on the view. Each task loads the next URL and
 * posts at most one successor. stopRotate removes the pending task and marks it inactive. The
 * attach, detach and temporary-detach callbacks stop the chain and restart it with the last list
 * and loader. The running flag and each task's active flag stop a cancelled chain even when a load
 * or fade is already under way.
 */
package com.baidu.appsearch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.util.Utility;

import java.lang.ref.WeakReference;
import java.util.List;

public class GoldenBearAppIconView extends ImageView {

    /**
     * Grows with each load and is taken modulo the list size, so the cycle keeps advancing across
     * restarts.
     */
    private int urlIndex;

    private boolean running;

    private IconRotateTask rotateTask;

    /**
     * While this still holds a bitmap, startRotate shows it at once and delays the first load.
     */
    private WeakReference<Bitmap> cachedBitmap;

    private List<String> imageUrls;

    private Context context;

    private ImageLoader2 imageLoader;

    public GoldenBearAppIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopRotate();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        startRotate(imageUrls, imageLoader);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRotate(imageUrls, imageLoader);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotate();
    }

    private void stopRotate() {
        if (rotateTask != null) {
            removeCallbacks(rotateTask);
            // A task that has already left the queue checks active in run and in its load
            // callbacks, so it will not post a successor.
            rotateTask.active = false;
        }
        running = false;
    }

    private class IconRotateTask implements Runnable {

        public boolean active = true;

        private boolean chained;

        @Override
        public void run() {
            if (!active) {
                return;
            }

            if (imageUrls.size() > 0) {
                // For example, with 3 URLs and urlIndex 4, this loads index 1 and leaves urlIndex
                // at 5.
                loadImage(imageUrls.get(urlIndex++ % imageUrls.size()));
            }
        }

        private void loadImage(String url) {
            imageLoader.load(context, url, new NoopLoadCallback() {

                @Override
                public void onLoadStarted() {
                    if (!active || chained) {
                        return;
                    }
                    chained = true;

                    // Chaining the next task from onLoadStarted and again from onLoadCompleted is
                    // limited by chained to one task per image, kept in rotateTask.
                    rotateTask = new IconRotateTask();
                    GoldenBearAppIconView.this.postDelayed(rotateTask, 2000);
                }

                @Override
                public void onLoadCompleted(String url, Drawable drawable) {
                    // The runnable runs after the fade, and only while running is still set.
                    showDrawable(drawable, new Runnable() {

                        @Override
                        public void run() {
                            if (!active || chained) {
                                return;
                            }
                            chained = true;

                            rotateTask = new IconRotateTask();
                            GoldenBearAppIconView.this.postDelayed(rotateTask, 2000);
                        }
                    });
                }
            });
        }

    }

    public void startRotate(List<String> urls, ImageLoader2 loader) {
        // An empty list or a null loader does nothing and leaves any current rotation as it is.
        if (Utility.ListUtil.isEmpty(urls) || loader == null) {
            return;
        }

        // Cancels the pending chain so the new one does not run alongside it.
        stopRotate();

        boolean isDefaultSet = false;

        if (cachedBitmap != null && cachedBitmap.get() != null) {
            setBackgroundDrawable(new BitmapDrawable(cachedBitmap.get()));
            isDefaultSet = true;
        }

        if (!running) {
            running = true;
            imageUrls = urls;
            imageLoader = loader;

            // When the cached image is already showing, the first load waits 2000 ms; otherwise it
            // starts right away.
            if (isDefaultSet) {
                rotateTask = new IconRotateTask();
                postDelayed(rotateTask, 2000);
            } else {
                rotateTask = new IconRotateTask();
                rotateTask.run();
            }
        }
    }

    private void showDrawable(final Drawable drawable, final Runnable action) {
        // With no background yet the image just fades in. Otherwise the old image first fades out
        // over 500 ms, so a swap takes about a second.
        if (getBackground() == null) {
            fadeIn(drawable, action);
        } else {
            fadeOutThenShow(drawable, action);
        }
    }

    private void fadeOutThenShow(final Drawable drawable, final Runnable action) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeIn(drawable, action);
            }

        });
        animator.start();
    }

    private void fadeIn(final Drawable drawable, final Runnable action) {
        setBackgroundDrawable(drawable);

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips scheduling the next task once stopRotate has cleared running.
                if (running) {
                    action.run();
                }
            }

        });
        animator.start();
    }

}

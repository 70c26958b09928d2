/*
 * Flies bitmaps across an activity's window on a transparent SurfaceView laid over the decor view.
 * createCover builds, attaches and shows the cover. Each translateSourceToTarget call turns the
 * source and target into rectangles in decor coordinates and queues a DownloadRule. A RenderThread
 * starts when the surface is created and waits on the cover's monitor while the queue is empty.
 * Otherwise it clears and redraws every queued rule about every 16 ms, recycles finished rules and
 * posts a listener callback to the handler. The rule lists are guarded by the cover's monitor, and
 * dismiss ends the thread by clearing mIsRun and notifying.
 */
package com.baidu.appsearch.lib.ui.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Keep
public final class DownLoadCover extends SurfaceView implements
        SurfaceHolder.Callback {
    public interface CoverProvider {
        public DownLoadCover getCover();
    }

    private List<DownloadRule> mRules = new ArrayList<DownloadRule>();
    private List<DownloadRule> mRecycles = new ArrayList<DownloadRule>();
    /**
     * Read by the render thread on each pass; volatile so that a false written by dismiss or
     * surfaceDestroyed on another thread is seen and ends the loop.
     */
    private volatile boolean mIsRun;
    private ViewGroup mContainer;
    private Thread mAnimationThread;
    /**
     * Tracks whether this view is currently in mContainer, so show and dismiss add and remove it
     * at most once.
     */
    private boolean isAdded;
    private static final boolean DEBUG = false;
    private static final String TAG = "DownLoadCover";
    /**
     * Display density used to work out each bitmap's scaled size; set once in createCover.
     */
    private int mDensityDpi;

    /**
     * Bound to the looper of the thread that constructs the cover, so completion callbacks run
     * there and not on the render thread.
     */
    private Handler mHandler = new Handler();
    /**
     * True while a canvas from lockCanvas is held, so surfaceCreated and the render thread do not
     * lock the holder again before the matching unlockCanvasAndPost.
     */
    private volatile boolean isLocked;

    /**
     * Private, so covers come only from createCover, which also sets mContainer for show. A
     * translucent format plus setZOrderOnTop makes the surface draw above the window while its
     * cleared pixels stay see-through.
     */
    private DownLoadCover(Context context) {
        super(context);
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    /**
     * The window format is made translucent as well, so the transparent surface composites over
     * the activity content. The cover fills the decor view and is shown at once; the render thread
     * starts later, when surfaceCreated is called.
     */
    public static DownLoadCover createCover(Activity act) {
        DownLoadCover cover = new DownLoadCover(act);
        Window win = act.getWindow();
        win.setFormat(PixelFormat.TRANSLUCENT);
        cover.mContainer = (ViewGroup) win.getDecorView();
        cover.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        cover.mDensityDpi = dm.densityDpi;
        cover.show();
        return cover;
    }

    /**
     * Returns true only on the call that actually adds the view; later calls return false until
     * dismiss.
     */
    public boolean show() {
        if (!isAdded) {
            isAdded = true;
            mContainer.addView(this);
            return true;
        }
        return false;
    }

    /**
     * Both lists are cleared and mIsRun is set false under the monitor, then notifyAll wakes a
     * render thread blocked in wait so it sees the flag and returns. The listener is dropped too,
     * so callbacks already posted to mHandler do nothing.
     */
    public void dismiss() {
        if (isAdded) {
            isAdded = false;
            mContainer.removeView(this);
        }
        synchronized (this) {
            mRules.clear();
            mRecycles.clear();
            mDownloadCoverListener = null;
            mIsRun = false;
            this.notifyAll();
        }
    }

    /**
     * Reuses a rule from the recycle pool, which the render thread has already reset, before
     * allocating a new one.
     */
    private DownloadRule getRule() {
        synchronized (this) {
            if (mRecycles.size() > 0) {
                return mRecycles.remove(0);
            } else {
                return new DownloadRule();
            }
        }
    }


    /**
     * A null bitmap queues nothing. If source is not a descendant of the decor view,
     * offsetDescendantRectToMyCoords throws and the rect stays in source's own coordinates.
     */
    public void translateSourceToTarget(View source, View target,
            Interpolator interpolator, int duration, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        Rect sourcerect = new Rect();

        try {
            source.getDrawingRect(sourcerect);
            mContainer.offsetDescendantRectToMyCoords(source, sourcerect);
        } catch (IllegalArgumentException e) {
        }
        translateSourceToTarget(sourcerect, target, interpolator, duration,
                bitmap);
    }

    /**
     * The given Rect is stored by reference, not copied, so changing it later moves a running
     * animation. A recycled rule's targetRect is overwritten in place, and the sizes taken at the
     * display density bound the bitmap region drawn each frame.
     */
    public void translateSourceToTarget(Rect sourcerect, View target,
            Interpolator interpolator, int duration, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        DownloadRule rule = getRule();
        rule.sourceRect = sourcerect;
        try {
            target.getDrawingRect(rule.targetRect);
            mContainer.offsetDescendantRectToMyCoords(target, rule.targetRect);
        } catch (IllegalArgumentException e) {
        }

        rule.interpolator = interpolator;
        rule.duration = duration;
        rule.bitmap = bitmap;
        rule.scaledWidth = bitmap.getScaledWidth(mDensityDpi);
        rule.scaledHeight = bitmap.getScaledHeight(mDensityDpi);

        // The default AccelerateInterpolator(2f) maps t to t to the fourth power, so vertical
        // motion starts slow and speeds up.
        if (rule.interpolator == null) {
            rule.interpolator = new AccelerateInterpolator(2f);
        }
        // notifyAll wakes the render thread if it is waiting on an empty list.
        synchronized (this) {
            mRules.add(rule);
            this.notifyAll();
        }
    }

    /**
     * One flight animation. Instances move between mRules and mRecycles; translateSourceToTarget
     * refills the fields a run needs and reset clears the timing state.
     */
    private static class DownloadRule {
        public Interpolator interpolator;
        public int duration;
        public Bitmap bitmap;
        private int scaledWidth;
        private int scaledHeight;
        private boolean finished;
        /**
         * -1 means not started. The first drawFrame stamps the clock, so timing runs from the
         * first rendered frame, not from when the rule was queued.
         */
        private long startTime = -1;
        public Rect sourceRect = new Rect();
        public Rect targetRect = new Rect();
        private Rect tempRect = new Rect();
        private RectF tempRectF = new RectF();

        /**
         * Returns true once elapsed time exceeds duration, and that last call draws nothing.
         * Horizontal position and the shrink from full size to half are linear in time, while
         * vertical position follows the interpolator, which bends the path. Example: duration 500
         * with 250 ms elapsed gives percent 0.5 and scale 0.75, with cx halfway between the
         * centres. With the default interpolator, fraction is 0.0625, so cy has moved only a
         * sixteenth of the way.
         */
        private boolean drawFrame(Canvas canvas) {
            if (finished) {
                startTime = -1;
                return true;
            }
            if (startTime == -1) {
                startTime = SystemClock.uptimeMillis();
            }
            float percent = (float) (SystemClock.uptimeMillis() - startTime)
                    / duration;
            if (percent > 1) {
                finished = true;
                return finished;
            }
            float scale = 1 - 0.5f * percent;
            float cx = sourceRect.exactCenterX()
                    + (targetRect.exactCenterX() - sourceRect.exactCenterX())
                    * percent;
            float fraction = interpolator.getInterpolation(percent);
            float cy = sourceRect.exactCenterY()
                    + (targetRect.exactCenterY() - sourceRect.exactCenterY())
                    * fraction;

            // The box keeps the source rect's size centred on (cx, cy), and scaling about that
            // centre shrinks it. The layer is bounded by the unscaled box, and restoreToCount
            // undoes the scale before the next rule.
            int halfWidth = sourceRect.width() / 2;
            int halfHeight = sourceRect.height() / 2;
            tempRectF.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
            final int count = canvas.saveLayer(tempRectF, null,
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
            canvas.scale(scale, scale, cx, cy);
            // Source region in bitmap pixels, stretched into the box.
            tempRect.set(0, 0, scaledWidth, scaledHeight);
            canvas.drawBitmap(bitmap, tempRect, tempRectF, null);
            canvas.restoreToCount(count);
            return finished;
        }

        @Override
        public String toString() {
            return "source:" + sourceRect.width() + "," + sourceRect.height()
                    + "  target:" + targetRect.width() + ","
                    + targetRect.height();
        }

        /**
         * Clears the timing state and drops the bitmap reference so that a pooled rule does not
         * keep it.
         */
        public void reset() {
            finished = false;
            startTime = -1;
            bitmap = null;
        }
    }

    /**
     * Posted once per finished rule. It reads the listener on the handler thread, so once dismiss
     * has cleared it nothing is called.
     */
    private Runnable mCallbackRunnable = new Runnable() {


        @Override
        public void run() {
            if (mDownloadCoverListener != null) {
                mDownloadCoverListener.onAfterAddDownloadItem();
            }
        }
    };

    /**
     * Clears the new surface once so no stale pixels show, then starts a render thread if none is
     * running. NoSuchFieldError is an Error, which the outer catch of Exception would not stop, so
     * it is caught around drawColor alone and the canvas is still posted.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Canvas canvas = null;
        try {
            if (!isLocked) {
                canvas = getHolder().lockCanvas();
                isLocked = canvas != null;
            }
            if (canvas != null) {
                try {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                } catch (NoSuchFieldError e) {
                }
                isLocked = false;
                getHolder().unlockCanvasAndPost(canvas);
            }
        } catch (Exception e) {
        }
        if (!mIsRun && mAnimationThread == null) {
            mIsRun = true;
            mAnimationThread = new RenderThread();
            mAnimationThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    /**
     * Stops the loop and interrupts the thread so that a pending wait or sleep throws and it
     * exits. Clearing the field lets the next surfaceCreated start a fresh thread.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsRun = false;
        try {
            if (mAnimationThread != null) {
                mAnimationThread.interrupt();
                mAnimationThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class RenderThread extends Thread {
        @Override
        public void run() {
            // Each frame, including its 16 ms sleep, runs while holding the monitor. Callers of
            // translateSourceToTarget and dismiss therefore get in only between frames or while
            // the thread waits.
            while (mIsRun) {
                synchronized (DownLoadCover.this) {
                    Canvas canvas = null;
                    try {
                        if (mRules.size() <= 0) {
                            // wait releases the monitor until translateSourceToTarget or dismiss
                            // calls notifyAll; mIsRun is checked again because dismiss also wakes
                            // it.
                            DownLoadCover.this.wait();
                        }
                        if (!mIsRun) {
                            return;
                        }
                        Iterator<DownloadRule> iter = mRules.iterator();

                        // If a canvas is already held or lockCanvas returns null, this pass draws
                        // nothing and the loop goes on.
                        if (!isLocked) {
                            canvas = getHolder().lockCanvas();
                            isLocked = canvas != null;
                        }

                        if (canvas != null) {
                            // Each frame starts from a transparent surface because every rule
                            // redraws itself at its new position.
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            while (iter.hasNext()) {
                                DownloadRule rule = iter.next();
                                // Finished rules are removed through the iterator so that removal
                                // is safe mid-iteration, and one callback is posted per rule.
                                if (rule.drawFrame(canvas)) {
                                    rule.reset();
                                    iter.remove();
                                    mRecycles.add(rule);
                                    mHandler.post(mCallbackRunnable);
                                }
                            }
                        }

                        // About 60 frames per second while work remains; with an empty list the
                        // next pass waits instead.
                        if (mRules.size() > 0) {
                            sleep(16);
                        }
                    } catch (Exception e) {
                        // stop rendering, e.g. when interrupted on surface destruction
                        return;
                    } finally {
                        // Releases the canvas even when the frame ended in an exception or a
                        // return.
                        if (canvas != null) {
                            try {
                                getHolder().unlockCanvasAndPost(canvas);
                                isLocked = false;
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Keep
    public static interface DownloadCoverListener {
        /**
         * onAfterAddDownloadItem is delivered on the handler thread after each animation ends.
         */
        void onBeginAddDownloadItem(ImageView image, Bitmap bitmap);

        void onAfterAddDownloadItem();
    }

    public void setDownloadCoverListener(DownloadCoverListener listener) {
        mDownloadCoverListener = listener;
    }

    private DownloadCoverListener mDownloadCoverListener;
}

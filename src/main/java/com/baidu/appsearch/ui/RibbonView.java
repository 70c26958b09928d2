/*
 * A falling-ribbon animation. While the view is attached, a handler loop about every 10 ms
 * advances each particle, removes those past the bottom, spawns a new one at most every 70 ms and
 * invalidates. Each particle starts at the top with a random x, rotation and one of four ribbon
 * bitmaps, falls at 300 px per second and drifts sideways at its own speed. It fades in over the
 * top fifth of the view and out over the bottom fifth. onDraw draws the live particles with one
 * shared Paint, whose alpha each particle sets before it draws.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.appsearch.AppResources;

import java.util.ArrayList;

public class RibbonView extends View {
    public RibbonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RibbonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private long lastSpawnTime = 0;

    /**
     * Each is cast to BitmapDrawable in initRibbons, so each must resolve to a bitmap drawable.
     */
    private static final int[] ribbonResIds = new int[] { AppResources.Drawable2.ribbon1,
            AppResources.Drawable2.ribbon2, AppResources.Drawable2.ribbon3, AppResources.Drawable2.ribbon4 };

    private Handler handler;

    private ArrayList<Bitmap> ribbonBitmaps;
    private ArrayList<RibbonParticle> particles;

    /**
     * Runs on every attach, so reattaching reloads the bitmaps, empties the particle list and
     * makes a new handler on the calling thread's looper.
     */
    private void initRibbons() {
        ribbonBitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < ribbonResIds.length; i++) {
            BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(ribbonResIds[i]);
            ribbonBitmaps.add(drawable.getBitmap());
        }
        particles = new ArrayList<RibbonParticle>();
        handler = new Handler() {
            public void handleMessage(Message msg) {

                if (msg.what == RibbonView.TIME_CODE) {
                    // Pending ticks are removed first so only one loop runs even if extra messages
                    // were queued.
                    removeMessages(RibbonView.TIME_CODE);
                    updateFrame();
                    sendEmptyMessageDelayed(RibbonView.TIME_CODE, 10L);
                }
                super.handleMessage(msg);
            };
        };
    }

    private void updateFrame() {
        long current = System.currentTimeMillis();
        // The index steps back after a removal so the next particle is not skipped.
        for (int i = 0; i < particles.size(); i++) {
            RibbonParticle p = particles.get(i);
            p.update(current);
            if (!p.alive) {
                particles.remove(i);
                i--;
            }
        }
        // At most one particle per tick, and only once 70 ms have passed since the last spawn.
        if (current - lastSpawnTime >= MILLISECONDS) {
            RibbonParticle particle = new RibbonParticle();
            particle.reset(current);
            particles.add(particle);
            lastSpawnTime = current;
        }

        invalidate();
    }

    final static int TIME_CODE = 1000;
    final static int MILLISECONDS = 70;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initRibbons();
        // Starts the tick loop; onDetachedFromWindow removes pending ticks to stop it.
        handler.sendEmptyMessage(TIME_CODE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeMessages(TIME_CODE);
        }
    }

    /**
     * Created in the first onDraw and shared by all particles.
     */
    Paint paint;

    class RibbonParticle {
        /**
         * Movement scales with the time since the last update, so a 20 ms gap moves a particle
         * down 6 px whatever the tick rate. The duration field here is a horizontal speed in px
         * per second.
         */
        void update(long currentTime) {
            long duration = currentTime - lastUpdateTime;
            lastUpdateTime = currentTime;
            y += 300 * duration / 1000.0f;
            x += this.duration * duration / 1000.0f;
            if (y > RibbonView.this.getHeight()) {
                alive = false;
            }
            int height = RibbonView.this.getHeight();
            // Before layout the height is 0 and alpha is left unchanged.
            if (height <= 0) {
                return;
            }

            // Fade in with integer height / 5: at height 500 and y 50, alpha = 255 * 50 / 100 =
            // 127.
            if (y <= height / 5) {
                alpha = (int) (255.0f * y / (height / 5));

            } else if (y <= height * 4 / 5) {
                alpha = 255;
            } else if (y <= height) {
                // Fade out over the last fifth: at height 500 and y 450, alpha = 255 * 50 / 100 =
                // 127.
                alpha = (int) (1.0f * 255 * (height - y) / (height / 5));
            } else {
                alpha = 0;
            }
        }

        void reset(long currentTime) {

            rotation = (float) (Math.random() * 360);
            alive = true;
            startTime = currentTime;
            lastUpdateTime = currentTime;
            bitmapIndex = (int) (Math.random() * ribbonBitmaps.size());
            x = (float) (RibbonView.this.getWidth() * Math.random());
            y = 0;
            // A horizontal speed from -300 to +300 px per second, so a ribbon may drift either
            // way.
            duration = (long) (300 - Math.random() * 600);
            alpha = 0;
        }

        void draw(Canvas canvas) {
            // Rotation turns about the bitmap's top-left corner before the move to (x, y).
            matrix = new Matrix();
            matrix.postRotate(rotation);
            matrix.postTranslate(x, y);
            paint.setAlpha(alpha);
            if (bitmapIndex < ribbonBitmaps.size()) {
                canvas.drawBitmap(ribbonBitmaps.get(bitmapIndex), matrix, paint);
            }
        }

        float x;
        float y;

        int bitmapIndex;

        long duration;

        long startTime;

        long lastUpdateTime;

        boolean alive;

        float rotation;
        Matrix matrix;
        int alpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
        }
        for (int i = 0; i < particles.size(); i++) {
            RibbonParticle particle = particles.get(i);
            particle.draw(canvas);
        }
    }
}

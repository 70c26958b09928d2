package com.baidu.sowhat.view.mask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导蒙层：在锚点处镂空，逐步展示各 MaskStep 的提示视图。点击进入下一步，全部结束后回调 onNext；
 * 可取消时按返回键结束并回调 onSkip。
 */
public class MaskBuilder {

    /** 蒙层结束回调 */
    public interface Callback {
        void onSkip();

        void onNext();
    }

    private View anchor;
    private boolean cancelable;
    /**
     * Fade-in length in milliseconds for show. It must not be negative; 0 shows the mask at once.
     */
    private int duration;
    private Callback callback;
    private final List<MaskStep> steps = new ArrayList<>();

    public MaskBuilder setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public MaskBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MaskBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public MaskBuilder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public MaskBuilder addStep(MaskStep step) {
        steps.add(step);
        return this;
    }

    /**
     * The mask reads the builder's step list directly, so steps added after build still show.
     */
    public Mask build() {
        return new Mask(this);
    }

    /** 已构建的蒙层 */
    public static class Mask {
        private final MaskBuilder builder;
        private MaskView maskView;
        private int stepIndex;

        Mask(MaskBuilder builder) {
            this.builder = builder;
        }

        public void show(Activity activity) {
            // Nothing is shown, and no callback fires, for a null or finishing activity or an
            // empty step list.
            if (activity == null || activity.isFinishing() || builder.steps.isEmpty()) {
                return;
            }
            // Added to the decor view so the mask covers the whole window.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            maskView = new MaskView(activity);
            maskView.setStep(builder.steps.get(0));
            decor.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            maskView.setAlpha(0f);
            maskView.animate().alpha(1f).setDuration(builder.duration).start();
            // Focus is needed for the key listener to receive the back key.
            maskView.requestFocus();
        }

        private void next() {
            stepIndex++;
            if (stepIndex < builder.steps.size()) {
                maskView.setStep(builder.steps.get(stepIndex));
                return;
            }
            // The mask is removed before onNext runs.
            dismiss();
            if (builder.callback != null) {
                builder.callback.onNext();
            }
        }

        private void skip() {
            dismiss();
            if (builder.callback != null) {
                builder.callback.onSkip();
            }
        }

        private void dismiss() {
            // The parent check makes a second dismiss do nothing.
            if (maskView != null && maskView.getParent() != null) {
                ((ViewGroup) maskView.getParent()).removeView(maskView);
            }
        }

        /** 画半透明背景并在锚点处镂空，提示视图放在镂空区域的上方或下方 */
        private class MaskView extends FrameLayout {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final RectF hole = new RectF();
            private final int[] location = new int[2];
            private MaskStep step;
            private View stepView;

            MaskView(Context context) {
                super(context);
                // FrameLayout skips onDraw unless this flag is cleared.
                setWillNotDraw(false);
                // A software layer makes the CLEAR paint cut a hole to what lies beneath, not
                // paint it black.
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                // Alpha 0xb2 is 178 of 255, about 70% black.
                paint.setColor(Color.argb(0xb2, 0, 0, 0));
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // Clickable, so a tap anywhere advances the mask and does not reach the views
                // beneath.
                setClickable(true);
                setFocusableInTouchMode(true);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        next();
                    }
                });
                setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Other keys, or back when not cancelable, are passed on to the activity.
                        if (keyCode != KeyEvent.KEYCODE_BACK || !builder.cancelable) {
                            return false;
                        }
                        // Both down and up are consumed, but only up skips, so one press skips
                        // once.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            skip();
                        }
                        return true;
                    }
                });
            }

            void setStep(MaskStep step) {
                this.step = step;
                if (stepView != null) {
                    removeView(stepView);
                }
                // Each step gets a fresh view; the previous one is removed first.
                stepView = step.inflateView(LayoutInflater.from(getContext()));
                addView(stepView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                requestLayout();
                invalidate();
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                // super lays out the children first; the step view is then moved into place next
                // to the hole.
                super.onLayout(changed, left, top, right, bottom);
                View anchor = builder.anchor;
                if (anchor == null || stepView == null) {
                    return;
                }
                int[] self = new int[2];
                getLocationInWindow(self);
                anchor.getLocationInWindow(location);
                // The anchor's window position minus this view's gives the hole in this view's
                // coordinates. The step offsets stretch it upward and downward.
                int l = location[0] - self[0];
                int t = location[1] - self[1];
                hole.set(l, t - step.getTopOffset(), l + anchor.getWidth(),
                        t + anchor.getHeight() + step.getBottomOffset());
                int w = stepView.getMeasuredWidth();
                int h = stepView.getMeasuredHeight();
                // The view is centred on the hole but kept on screen. Example: centerX 50 and w
                // 200 give -50, which is clamped to 0.
                int x = Math.max(0, Math.min((int) hole.centerX() - w / 2, getWidth() - w));
                // A hole in the top half puts the step view below it; otherwise the view goes
                // above it.
                int y = hole.centerY() < getHeight() / 2 ? (int) hole.bottom : (int) hole.top - h;
                stepView.layout(x, y, x + w, y + h);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                if (builder.anchor != null && step != null) {
                    // The slot size is in dp. Example: slot size 8 at density 3 gives a radius of
                    // 24 px.
                    float radius = step.getSlotSize() * getResources().getDisplayMetrics().density;
                    canvas.drawRoundRect(hole, radius, radius, clearPaint);
                }
            }
        }
    }
}

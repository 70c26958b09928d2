package com.baidu.appsearch.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * 多层进度条：背景为layer-list，每层（按层id）的level（0~10000）即该层进度。
 */
public class LayerProgressbar extends View {

    /** 动画时长 */
    private static final long ANIM_DURATION = 300;

    private ProgressListener progressListener;

    /**
     * At most one animator per layer id, kept so a later set or animate can cancel it.
     */
    private final SparseArray<ValueAnimator> animators = new SparseArray<ValueAnimator>();

    /**
     * 某一层进度变化时回调
     */
    public interface ProgressListener {
        void onLayerProgressChanged(int id);
    }

    public LayerProgressbar(Context context) {
        super(context);
    }

    public LayerProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Returns null when the background is not a LayerDrawable or has no layer with this id.
     * Setters then do nothing.
     */
    private Drawable getLayer(int id) {
        Drawable background = getBackground();
        if (background instanceof LayerDrawable) {
            return ((LayerDrawable) background).findDrawableByLayerId(id);
        }
        return null;
    }

    public int getLayerLevel(int id) {
        Drawable layer = getLayer(id);
        return layer == null ? 0 : layer.getLevel();
    }

    /**
     * Cancels any running animation first, or its next frame would overwrite this level.
     */
    public void setLayerLevel(int id, int level) {
        ValueAnimator running = animators.get(id);
        if (running != null) {
            running.cancel();
            animators.remove(id);
        }
        applyLevel(id, level);
    }

    private void applyLevel(int id, int level) {
        Drawable layer = getLayer(id);
        if (layer == null) {
            return;
        }
        // setLevel returns true only on change, so redraw happens only then. The listener is still
        // called every time.
        if (layer.setLevel(level)) {
            invalidate();
        }
        if (progressListener != null) {
            progressListener.onLayerProgressChanged(id);
        }
    }

    /**
     * 从当前进度动画过渡到level
     */
    public void animateLayerLevel(final int id, int level) {
        // Stops any running animation where it stands, so the new one starts from the level shown
        // now.
        setLayerLevel(id, getLayerLevel(id));
        // For example, from 2000 to 8000 over 300 ms, with intermediate levels applied per frame.
        ValueAnimator animator = ValueAnimator.ofInt(getLayerLevel(id), level);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyLevel(id, (Integer) animation.getAnimatedValue());
            }
        });
        animators.put(id, animator);
        animator.start();
    }

    /**
     * Progress uses the same 0-10000 scale as level, with no conversion.
     */
    public int getLayerProgress(int id) {
        return getLayerLevel(id);
    }

    public void setLayerProgress(int id, int progress) {
        setLayerLevel(id, progress);
    }

    public void animateLayerProgress(int id, int progress) {
        animateLayerLevel(id, progress);
    }
}

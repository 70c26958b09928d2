/*
 * ImageView that shows a loading animation. A LoadingDrawable wraps a renderer and is set as the
 * image. The view starts the drawable when attached or shown and stops it when detached or hidden.
 */
package com.baidu.sowhat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LoadingView extends ImageView  {

    private LoadingDrawable drawable;

    public LoadingView(Context context) {
        super(context);
    }

    /**
     * Only this constructor creates the default renderer. With the single-argument constructor,
     * drawable stays null and start and stop do nothing until setLoadingRenderer is called.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer(context, attrs);
    }

    private void initRenderer(Context context, AttributeSet attrs) {
        try {
            setLoadingRenderer(createRenderer(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoadingRenderer(LoadingAnimBase renderer) {
        drawable = new LoadingDrawable(renderer);
        setImageDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // The animation runs only while both the view whose visibility changed and this view are
        // VISIBLE; any other case stops it.
        boolean startAnimationFlag = visibility == View.VISIBLE && this.getVisibility() == View.VISIBLE;
        if (startAnimationFlag) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        if (drawable != null) {
            drawable.start();
        }
    }

    private void stopAnimation() {
        if (drawable != null) {
            drawable.stop();
        }
    }

    private LoadingAnimBase createRenderer(Context context) throws Exception {
        return new DefaultLoadingRenderer(context);
    }

}

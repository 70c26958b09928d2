/*
 * ImageView that forwards lifecycle events to an optional LoadingViewController. Becoming visible,
 * attaching to a window or adding an attach listener calls showIfPending, while any other
 * visibility or detaching calls onStop. show and hide delegate directly. With no controller set,
 * each of these does nothing, which also covers calls made before the controller is assigned.
 */
package com.baidu.appsearch.lib.ui.loading;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 加载动画只在可见且已附着到窗口时播放，不可见或从窗口分离时停止。
 */
public class LoadingView extends ImageView {

    private LoadingViewController loadingViewController;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (loadingViewController != null) {
            if (visibility == VISIBLE) {
                loadingViewController.showIfPending();
            } else {
                loadingViewController.onStop();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadingViewController != null) {
            loadingViewController.showIfPending();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadingViewController != null) {
            loadingViewController.onStop();
        }
    }

    @Override
    public void addOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
        super.addOnAttachStateChangeListener(listener);
        if (loadingViewController != null) {
            loadingViewController.showIfPending();
        }
    }

    public void show() {
        if (loadingViewController != null) {
            loadingViewController.show();
        }
    }

    public void hide() {
        if (loadingViewController != null) {
            loadingViewController.hide();
        }
    }

    @Nullable
    /* package */ LoadingViewController getLoadingViewController() {
        return loadingViewController;
    }

    /* package */ void setLoadingViewController(@Nullable LoadingViewController loadingViewController) {
        this.loadingViewController = loadingViewController;
    }
}

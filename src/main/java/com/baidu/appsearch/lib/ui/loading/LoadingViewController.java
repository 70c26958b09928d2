/*
 * Tracks whether a loading view's animation is shown, and defers a show until the view is visible.
 * Subclasses do the drawing in performShow and performHide. The view is held weakly and may be
 * gone by the time a call runs.
 */
package com.baidu.appsearch.lib.ui.loading;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Description: 控制加载动画显示和隐藏
 *
 */

abstract class LoadingViewController {
    protected static final Handler handler = new Handler();

    private WeakReference<? extends LoadingView> viewRef;
    private boolean shown;
    private boolean pendingShow;

    protected LoadingView getLoadingView() {
        return viewRef == null ? null : viewRef.get();
    }

    void showIfPending() {
        if (pendingShow) {
            show();
            pendingShow = false;
        }
    }

    /**
     * Records whether the animation was shown so that showIfPending can restore it; a pending show
     * that never ran is dropped.
     */
    void onStop() {
        if (shown || pendingShow) {
            pendingShow = shown;
        }
        hide();
    }

    void show() {
        LoadingView indicatorView = getLoadingView();
        if (indicatorView == null) {
            return;
        }
        // Hides first so that a repeated show starts from a clean state; if performShow returns
        // false, the animation also ends hidden.
        hide();
        if (indicatorView.getVisibility() != View.VISIBLE) {
            pendingShow = true;
            return;
        }
        shown = performShow(indicatorView);
        if (!shown) {
            hide();
        }
    }

    void hide() {
        performHide(getLoadingView());
        shown = false;
    }

    protected abstract boolean performShow(@NonNull LoadingView indicatorView);

    protected abstract void performHide(@Nullable LoadingView indicatorView);
}

/*
 * Base layout for download buttons that tells an attached ViewVisibilityListener when the view
 * becomes visible or invisible. Window attach, the end of a temporary detach and a visibility
 * change to VISIBLE report visible; detach, the start of a temporary detach and other visibility
 * changes report invisible. Subclasses get the context and a LayoutInflater from init, which every
 * constructor calls and which subclasses override to inflate their own content.
 */
package com.baidu.appsearch.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class AbsDownloadView extends RelativeLayout {
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * Set once the view reaches a window, so setDownloadController knows whether a visibility
     * state can be reported right away.
     */
    private boolean attached = false;

    public AbsDownloadView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AbsDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AbsDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // In the layout editor no inflater is fetched, so subclasses must check isInEditMode
        // before using inflater.
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (downloadController != null) {
            downloadController.onViewVisible();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (downloadController != null) {
            downloadController.onViewInvisible();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (downloadController != null) {
            if (visibility == View.VISIBLE) {
                downloadController.onViewVisible();
            } else {
                downloadController.onViewInvisible();
            }
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (downloadController != null) {
            downloadController.onViewInvisible();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        attached = true;
        if (downloadController != null) {
            downloadController.onViewVisible();
        }
    }

    private ViewVisibilityListener downloadController;

    /**
     * When the view is already attached, the new listener immediately receives the current
     * visibility; otherwise it first hears from onAttachedToWindow. Passing null stops all
     * callbacks, since each one checks for null.
     */
    public void setDownloadController(ViewVisibilityListener viewVisibilityListener) {
        downloadController = viewVisibilityListener;
        if (attached && downloadController != null) {
            if (getVisibility() == VISIBLE) {
                downloadController.onViewVisible();
            } else {
                downloadController.onViewInvisible();
            }
        }
    }
}

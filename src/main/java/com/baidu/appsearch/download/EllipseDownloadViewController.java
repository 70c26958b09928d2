/*
 * Gives download controllers whose view is an EllipseDownloadView shared drawing helpers: a yellow
 * filled style, a progress-bar background, label text and a switch between the cover image and the
 * progress bar. The constructor casts the view, so any other AbsDownloadView type throws
 * ClassCastException.
 */
package com.baidu.appsearch.download;

import android.view.View;

import com.baidu.appsearch.ab.R;
import com.baidu.appsearch.util.Utility;

/**
 * 能处理下载界面逻辑的抽象类。渲染的样式为圆角的。
 * 
 */
public abstract class EllipseDownloadViewController extends AppDownloadController {
    protected EllipseDownloadView ellipseView;

    public EllipseDownloadViewController(AbsDownloadView downloadBtn) {
        super(downloadBtn);
        ellipseView = (EllipseDownloadView) downloadBtn;
    }

    public void applyStyle() {
        ellipseView.textView.setTextColor(getContext().getResources()
                .getColor(Utility.ThemeAttrHelper.getAttrResId(getContext(),
                        R.attr.custom_attr_downloadbutton_pre_text_color)));
        ellipseView.coverImage.setBackgroundResource(R.drawable.common_gradient_yellow_round_normal);
    }

    /**
     * 设置进度条的背景
     */
    public void setSecondaryBackground(int backgroundRes) {
        if (ellipseView.progressBar != null) {
            ellipseView.progressBar.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * Shows the cover image and hides the progress bar; showButtonView below does the exact
     * reverse.
     */
    public void showProgressView() {
        setVisibilityIfChanged(ellipseView.coverImage, View.VISIBLE);
        setVisibilityIfChanged(ellipseView.progressBar, View.GONE);
    }

    public void setActive(boolean active) {}

    public void setButtonText(int id) {
        if (ellipseView.textView != null) {
            ellipseView.textView.setText(id);
        }
    }

    /**
     * Skips null views and calls setVisibility only when the value actually changes.
     */
    protected void setVisibilityIfChanged(View v, int visibility) {
        if (v != null && v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    public void showButtonView() {
        setVisibilityIfChanged(ellipseView.coverImage, View.GONE);
        setVisibilityIfChanged(ellipseView.progressBar, View.VISIBLE);
    }
}

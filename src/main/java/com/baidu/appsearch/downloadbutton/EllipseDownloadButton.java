/*
 * Styles an ellipse-shaped download button in response to download callbacks. It changes the text,
 * colours and backgrounds of an EllipseDownloadView and the visibility of its cover image and
 * progress bar. Each callback first applies a layout or style (showNormalState, setYellowStyle,
 * setFeedDownloadStyle, resetLayout) and then sets the label, so the label ends up on top of the
 * chosen style. Colours come from theme attributes resolved against the view's context, and
 * visibility changes go through setViewVisibility.
 */
package com.baidu.appsearch.downloadbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.download.AbsDownloadView;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.util.Utility;

public class EllipseDownloadButton extends DownloadButtonController {

    protected int textColor = 0xff22B4FF;
    protected boolean progressVisible = true;

    protected EllipseDownloadView ellipseView;
    /**
     * When true, setIconRes swaps the four recommend icons for their white variants. It starts
     * false.
     */
    private boolean whiteIcons;

    public EllipseDownloadButton(AbsDownloadView view) {
        super(view);
        // The cast requires an EllipseDownloadView; any other AbsDownloadView throws
        // ClassCastException here.
        ellipseView = (EllipseDownloadView) view;
        ellipseView.setLayout(AppResources.Layout2.cardstore_app_download_layout);
    }

    @Override
    public void onDownloadQueued(DownloadInfo downloadInfo) {
        setYellowStyle();
        setButtonText(AppResources.String.pause);
    }

    @Override
    public void onDownloadStarted(DownloadInfo downloadInfo) {
        showNormalState();
        setButtonText(AppResources.String.wait);
    }

    @Override
    public void onDownloadProgress(DownloadInfo downloadInfo) {
        showNormalState();
        setButtonText(AppResources.String.resume);
    }

    protected void setYellowStyle() {
        // resolveAttr turns a theme attribute into a colour resource id, which getColor then
        // converts to a colour, so the yellow tone follows the current theme.
        int colorStyle = Utility.ThemeAttrHelper
                .resolveAttr(getViewContext(), AppResource.Attr.custom_attr_border_button_yellow);
        ellipseView.textView.setTextColor(getViewContext().getResources()
                .getColor(colorStyle));
        ellipseView.coverImage.setBackgroundResource(AppResource.Drawable.common_yellow_border_round_bg);
        setProgressBackground(AppResource.Drawable.colorful_progressbar_layer_for_appcontent_small);
    }

    private Context getViewContext() {
        return ellipseView.getContext();
    }

    public void showNormalState() {
        // Shows the cover and hides the progress bar, then applies the theme's pre-text colour and
        // the yellow gradient background. This is used for the started, progress and paused
        // callbacks.
        setViewVisibility(ellipseView.coverImage, View.VISIBLE);
        setViewVisibility(ellipseView.progressBar, View.GONE);
        ellipseView.textView.setTextColor(getViewContext().getResources()
                .getColor(Utility.ThemeAttrHelper.resolveAttr(getViewContext(),
                        AppResource.Attr.custom_attr_downloadbutton_pre_text_color)));
        ellipseView.coverImage.setBackgroundResource(AppResource.Drawable.common_gradient_yellow_round_normal);
    }

    public void setProgressBackground(int resId) {
        // These setters tolerate layouts that lack the view. setYellowStyle and
        // setFeedDownloadStyle, however, use textView directly.
        if (ellipseView.progressBar != null) {
            ellipseView.progressBar.setBackgroundResource(resId);
        }
    }

    public void setButtonBackground(int resId) {
        if (ellipseView.coverImage != null) {
            ellipseView.coverImage.setBackgroundResource(resId);
        }
    }

    public void setIconRes(int resId) {
        if (ellipseView.textView == null) {
            return;
        }
        // A value of -1 clears the left drawable. Any other id is loaded, possibly after being
        // swapped for its white variant; ids outside the four listed pairs pass through unchanged.
        if (resId != -1) {
            if (whiteIcons) {
                // 将非白色icon换成白色
                if (resId == AppResources.Drawable2.common_recommend_download) {
                    resId = AppResources.Drawable2.app_icon_download_white;
                } else if (resId == AppResources.Drawable2.common_recommend_install) {
                    resId = AppResources.Drawable2.app_icon_install_white;
                } else if (resId == AppResources.Drawable2.common_recommend_open) {
                    resId = AppResources.Drawable2.app_icon_launch_white;
                } else if (resId == AppResources.Drawable2.common_recommend_update) {
                    resId = AppResources.Drawable2.app_icon_update_white;
                }
            }
            Drawable drawable = null;
            drawable = ellipseView.textView.getContext().getResources().getDrawable(resId);
            // setCompoundDrawables uses the drawable's existing bounds, so bounds are set to the
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ellipseView.textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            ellipseView.textView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void resetLayout() {
        showButtonOnly();
    }

    public void setButtonText(int resId) {
        if (ellipseView.textView != null) {
            ellipseView.textView.setText(resId);
        }
    }

    /**
     * 显示下载按钮
     */
    protected void showButtonOnly() {
        setViewVisibility(ellipseView.coverImage, View.VISIBLE);
        setViewVisibility(ellipseView.progressBar, View.GONE);
    }

    // 为了避免重复设置相同的visibility造成的重绘，特别写个方法处理相同情况。
    protected void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    // 该类重写bindDownloadInfo方法，可以修改一些其他的属性
    @Override
    public void bindDownloadInfo(DownloadInfo downloadInfo) {
        // Without a progress bar the info is not bound at all and the view's enabled state stays
        // as it was. Otherwise the view is re-enabled before delegating to the superclass.
        if (ellipseView.progressBar == null) {
            return;
        }
        ellipseView.setEnabled(true);
        super.bindDownloadInfo(downloadInfo);
    }

    protected void setFeedDownloadStyle() {
        ellipseView.textView.setTextColor(ellipseView.getContext().getResources()
                .getColor(AppResources.Color2.feed_download_color_orange));
        setButtonBackground(AppResources.Drawable2.feed_oringe_download_icon);
        setProgressBackground(AppResources.Drawable2.colorful_progressbar_layer_for_appcontent_small);
    }

    @Override
    public void onDownloadCompleted(DownloadInfo downloadInfo) {
    }

    @Override
    public void onDownloadPaused(DownloadInfo downloadInfo) {
        // Both resetLayout and showNormalState show the cover and hide the progress bar.
        // showNormalState also sets the theme text colour and the yellow gradient background.
        resetLayout();
        showNormalState();
        setButtonText(AppResources.String.launcher);
    }

    @Override
    public void onDownloadFailed(DownloadInfo downloadInfo) {
        // On failure the steps run in this order: reset the layout, set the default download icon,
        // apply the feed style (orange text, background and progress layer), then set the
        // redownload label.
        resetLayout();
        setIconRes(getDefaultIconRes());
        setFeedDownloadStyle();
        setButtonText(AppResources.String.redownload);
    }
    @Override
    public void onProgressChanged(long downloadBytes, int currentProgress, long currentSpeed) {

    }

    /**
     * Subclasses override this to choose the icon shown after a failed download.
     */
    protected int getDefaultIconRes() {
        return AppResources.Drawable2.common_recommend_download;
    }
}

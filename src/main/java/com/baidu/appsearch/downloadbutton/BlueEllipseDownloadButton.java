/*
 * Keeps an ellipse download button fixed to a blue progress background and a blue cover image.
 * Skin updates are switched off and the parent's base styling is replaced by a no-op.
 */
package com.baidu.appsearch.downloadbutton;

import com.baidu.appsearch.resources.AppResource;
import com.baidu.appsearch.download.AbsDownloadView;
import com.baidu.appsearch.download.AppDownloadController2;

/**
 * <p>
 *     蓝色底，白色字
 * </p>
 */
public class BlueEllipseDownloadButton extends AppDownloadController2 {

    public BlueEllipseDownloadButton(AbsDownloadView view) {
        super(view);
        // In the layout editor preview the constructor stops here, so no styling is applied.
        if (ellipseView.isInEditMode()) {
            return;
        }
        // 这个按钮的皮肤是固定的，不需要做皮肤改变
        this.updateEnabled = false;

        applyBaseStyle();
        
        ellipseView.progressBar.setBackgroundResource(AppResource.drawable.blue_progress_back);
        ellipseView.coverImage.setBackgroundResource(AppResource.drawable.blue_download_button_height54);
    }

    @Override
    public void applyStyle() {
        // Reapplies the same two backgrounds as the constructor and then shows the progress view.
        ellipseView.progressBar.setBackgroundResource(AppResource.drawable.blue_progress_back);
        ellipseView.coverImage.setBackgroundResource(AppResource.drawable.blue_download_button_height54);
        showProgressView();
    }

    @Override
    protected void applyBaseStyle() {
        // 不使用基础样式
    }
}

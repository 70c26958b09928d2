/*
 * Game download button built on AppDownloadController2 that turns on size info and sets a
 * dedicated cover icon. The cover is set again in applyStyle, after the parent's styling, so it is
 * the last one applied.
 */
package com.baidu.appsearch.downloadbutton;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.download.AbsDownloadView;
import com.baidu.appsearch.download.AppDownloadController2;

/**
 * 新游馆下载按钮
 */
public class NewGameDownloadButton extends AppDownloadController2 {

    /**
     * Construct a new game download button
     */
    public NewGameDownloadButton(AbsDownloadView view) {
        super(view);
        // In the layout editor the constructor stops after the parent setup, skipping size info
        // and the custom cover.
        if (ellipseView.isInEditMode()) {
            return;
        }
        setShowSizeInfo(true);
        ellipseView.coverImage.setBackgroundResource(AppResources.Drawable2.new_game_download_icon);
    }


    @Override
    public void applyStyle() {
        super.applyStyle();
        ellipseView.coverImage.setBackgroundResource(AppResources.Drawable2.new_game_download_icon);
    }
}

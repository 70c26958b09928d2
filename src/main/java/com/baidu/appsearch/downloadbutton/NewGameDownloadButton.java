package com.baidu.appsearch.downloadbutton;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.download.AbsDownloadView;

/**
 * 新游馆下载按钮
 */
public class NewGameDownloadButton extends BaseDownloadButton {

    /**
     * Construct a new game download button
     */
    public NewGameDownloadButton(AbsDownloadView view) {
        super(view);
        // In the layout editor only the base setup runs, with no size info and no custom icon.
        if (mRoundButton.isInEditMode()) {
            return;
        }
        setShowSize(true);
        mRoundButton.rotateProgress.setBackgroundResource(AppResources.Drawable2.new_game_download_icon);
    }


    /**
     * Sets the icon again after the base style is applied, since applyStyle can otherwise replace
     * it.
     */
    @Override
    public void applyStyle() {
        super.applyStyle();
        mRoundButton.rotateProgress.setBackgroundResource(AppResources.Drawable2.new_game_download_icon);
    }
}

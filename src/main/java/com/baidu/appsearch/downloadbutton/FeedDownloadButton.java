/*
 * Download button for feed items. The superclass sets up each state, size info is hidden, and the
 * will-download and update labels are replaced with feed wording. When opened is true, the update
 * label switches to the open wording.
 */
package com.baidu.appsearch.downloadbutton;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.download.AbsDownloadView;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.AppResources;

public class FeedDownloadButton extends AppDownloadController2 {
    private boolean opened = false;

    public FeedDownloadButton(AbsDownloadView absDownloadView) {
        super(absDownloadView);
        setShowSizeInfo(false);
    }

    @Override
    public void onWillDownload(SrvAppInfo downloadInfo) {
        super.onWillDownload(downloadInfo);
        setButtonText(AppResources.String.feed_download_will);
    }

    @Override
    public void onUpdate(SrvAppInfo downloadInfo) {
        super.onUpdate(downloadInfo);
        // opened starts false and is not changed in this class, so by default the update wording
        // is shown.
        if (opened) {
            setButtonText(AppResources.String.feed_download_open);
        } else {
            setButtonText(AppResources.String.feed_download_update);
        }
    }

    public void setTextSize(int unit, float textSize) {
        ellipseView.textView.setTextSize(unit, textSize);
    }

}

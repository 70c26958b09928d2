/*
 * Sends each download action through the download manager's special-network-type hint, using an
 * Activity context. startDownload first replaces a non-Activity context with the current Activity
 * from the lifecycle manager. Each of the three entry points then passes an anonymous
 * DownloadAppSource whose start() holds the real work: downloadApp plus button feedback for a new
 * download, and redownload for retry and redownload. The context field is shared with
 * BaseDownloadAction, and the replacement stays in it, so later retry or redownload calls use that
 * Activity too.
 */
package com.baidu.appsearch.download;

import android.app.Activity;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppSource;

/**
 * 在Activity里直接下载
 */
public class ActivityDownloadAction extends BaseDownloadAction {
    @Override
    public void startDownload() {
        // Only a non-Activity context is replaced. If the lifecycle manager returns null or a
        // non-Activity object, the original context is kept and passed on as is.
        if (!(context instanceof Activity)) {
            Object o = CoreInterface.getFactory().getActivityLifecycleManager()
                    .getCurrentActivity();
            if (o != null && o instanceof Activity) {
                // context不是Activity时, 使用当前的Activity作为上下文
                context = (Activity) o;
            }

        }
        CoreInterface.getFactory().getDownloadManager()
                .showDownloadHintInSpecialNetType(context,
                        new DownloadAppSource() {
                            @Override
                            public SrvAppInfo getAppInfo() {
                                return appInfo;
                            }

                            @Override
                            public void start() {
                                // Order inside start(): queue the download, play the button
                                // animation, send the DownloadStart event to the controller, then
                                // call checkDownloadStatus with 0.
                                CoreInterface.getFactory().getDownloadManager()
                                        .downloadApp(appInfo);
                                showDownloadAnimation(appInfo);
                                buttonView.touchDownloadButtonListener(
                                        AppDownloadController.ButtonEvent.DownloadStart);
                                CoreInterface.getFactory().getDownloadManager()
                                        .checkDownloadStatus(0);
                            }

                            // stop() is empty, so nothing is undone here if the hint step ends
                            // without starting.
                            @Override
                            public void stop() {
                            }
                        });
    }

    private void showDownloadAnimation(final SrvAppInfo info) {
        buttonView.showDownloadAnimation();
    }

    /**
     * Overrides the base retry, which calls checkDownloadStatus and then redownload directly. Here
     * only redownload runs, deferred to start() of the source given to the hint step, the same as
     * redownload() below.
     */
    @Override
    public void retryDownload() {
        // 重试下载
        CoreInterface.getFactory().getDownloadManager()
                .showDownloadHintInSpecialNetType(context,
                        new DownloadAppSource() {
                            @Override
                            public SrvAppInfo getAppInfo() {
                                return appInfo;
                            }

                            @Override
                            public void start() {
                                CoreInterface.getFactory().getDownloadManager()
                                        .redownload(appInfo);
                            }

                            @Override
                            public void stop() {
                            }
                        });

    }

    @Override
    public void redownload() {
        CoreInterface.getFactory().getDownloadManager()
                .showDownloadHintInSpecialNetType(context,
                        new DownloadAppSource() {
                            @Override
                            public SrvAppInfo getAppInfo() {
                                return appInfo;
                            }

                            @Override
                            public void start() {
                                CoreInterface.getFactory().getDownloadManager()
                                        .redownload(appInfo);
                            }

                            @Override
                            public void stop() {
                            }
                        });
    }

    /**
     * Nothing to reset: the action keeps its appInfo, context and button references.
     */
    @Override
    public void onReset() {
    }
}

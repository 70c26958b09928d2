/*
 * Turns download-button actions into download manager calls. startDownload, retryDownload and
 * redownload share one three-way choice. When the context is an Activity or can show a dialog, the
 * work goes into a DownloadAppSource whose start callback the manager's special-network hint
 * invokes. Otherwise, if the float download tip was shown before, the work runs at once; if not,
 * the tip is marked shown and a toast appears, with no download. The context, app info, button
 * view and statistic recorder come from BaseDownloadAction.
 */
package com.baidu.appsearch.downloadmodule;

import android.app.Activity;
import android.os.AsyncTask;

import com.baidu.appsearch.R;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppSource;
import com.baidu.appsearch.download.AppDownloadController;
import com.baidu.appsearch.download.BaseDownloadAction;
import com.baidu.appsearch.lib.ui.FloatDownloadTipSetting;
import com.baidu.appsearch.util.Utility;

public class DownloadActionHandler extends BaseDownloadAction {

    /**
     * No per-action state is kept here, so there is nothing to reset.
     */
    @Override
    public void onReset() {

    }

    @Override
    public void startDownload() {
        // Example from a non-Activity context that cannot show dialogs: the first call only stores
        // the tip flag and shows the toast, and a second call takes the direct branch and
        // downloads.
        if ((context instanceof Activity) || Utility.AppStateUtility.canShowDialog(context)) {
            CoreInterface.getFactory().getDownloadManager().showDownloadHintInSpecialNetType(context,
                    new DownloadAppSource() {
                        @Override
                        public SrvAppInfo getAppInfo() {
                            return appInfo;
                        }

                        @Override
                        public void start() {
                            // downloadApp and checkDownloadStatus(0) run on the shared AsyncTask
                            // pool, off the calling thread; the button event below fires right
                            // away without waiting for them.
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    CoreInterface.getFactory().getDownloadManager().downloadApp(appInfo);
                                    CoreInterface.getFactory().getDownloadManager().checkDownloadStatus(0);
                                }
                            });
                            buttonView.touchDownloadButtonListener(AppDownloadController.ButtonEvent.DownloadStart);
                        }

                        // The stop callback does nothing, so the download only starts through
                        // start.
                        @Override
                        public void stop() {

                        }
                    });
        } else if (FloatDownloadTipSetting.isTipShown(context)) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    CoreInterface.getFactory().getDownloadManager().downloadApp(appInfo);
                    CoreInterface.getFactory().getDownloadManager().checkDownloadStatus(0);
                }
            });
            buttonView.touchDownloadButtonListener(AppDownloadController.ButtonEvent.DownloadStart);
        } else {
            // Only the first blocked call lands here; the stored flag sends later calls to the
            // branch above.
            FloatDownloadTipSetting.setTipShown(context, true);
            Utility.ToastUtility.show(context, R.string.floatview_download_tip, false);
        }
    }

    @Override
    public void retryDownload() {
        if ((context instanceof Activity) || Utility.AppStateUtility.canShowDialog(context)) {
            CoreInterface.getFactory().getDownloadManager().showDownloadHintInSpecialNetType(context,
                    new DownloadAppSource() {
                        @Override
                        public SrvAppInfo getAppInfo() {
                            return DownloadActionHandler.this.appInfo;
                        }

                        @Override
                        public void start() {
                            // Status check comes before redownload, as in the direct branch; this
                            // path also calls cancelWifiOrder, and both paths record statistic
                            // 013502.
                            CoreInterface.getFactory().getDownloadManager().checkDownloadStatus(0);
                            CoreInterface.getFactory().getDownloadManager().redownload(DownloadActionHandler.this.appInfo);
                            CoreInterface.getFactory().getDownloadManager()
                                    .cancelWifiOrder(DownloadActionHandler.this.appInfo);
                            recordStatistic("013502");
                        }

                        @Override
                        public void stop() {

                        }
                    });
        } else if (FloatDownloadTipSetting.isTipShown(context)) {
            // These calls run on the calling thread, unlike startDownload, and cancelWifiOrder is
            // not called on this path.
            CoreInterface.getFactory().getDownloadManager().checkDownloadStatus(0);
            CoreInterface.getFactory().getDownloadManager().redownload(appInfo);
            recordStatistic("013502");
        } else {
            FloatDownloadTipSetting.setTipShown(context, true);
            Utility.ToastUtility.show(context, R.string.floatview_download_tip, false);
        }
    }

    @Override
    public void redownload() {
        if (context instanceof Activity || Utility.AppStateUtility.canShowDialog(context)) {
            CoreInterface.getFactory().getDownloadManager().showDownloadHintInSpecialNetType(context,
                    new DownloadAppSource() {
                        @Override
                        public SrvAppInfo getAppInfo() {
                            return DownloadActionHandler.this.appInfo;
                        }

                        @Override
                        public void start() {
                            // Unlike retryDownload, no checkDownloadStatus call comes first, and
                            // the statistic recorded is 013504.
                            CoreInterface.getFactory().getDownloadManager().redownload(DownloadActionHandler.this.appInfo);
                            CoreInterface.getFactory().getDownloadManager()
                                    .cancelWifiOrder(DownloadActionHandler.this.appInfo);
                            recordStatistic("013504");
                        }

                        @Override
                        public void stop() {

                        }
                    });
        } else if (FloatDownloadTipSetting.isTipShown(context)) {
            // Direct path: redownload and the statistic only, on the calling thread.
            CoreInterface.getFactory().getDownloadManager().redownload(appInfo);
            recordStatistic("013504");
        } else {
            FloatDownloadTipSetting.setTipShown(context, true);
            Utility.ToastUtility.show(context, R.string.floatview_download_tip, false);
        }
    }
}

/*
 * Holds the app, context, controller and statistics page id that a download button's actions run
 * against, and maps each action onto the download manager or app manager. The setters must be
 * called before the actions, and most actions return silently while appInfo is null.
 * handleDownloadClick chooses its path by context. An Activity, or a context that can show
 * dialogs, goes through the network hint to promptUpdate, which may ask the user to confirm an
 * update whose signature does not match. Other contexts update directly once the floating tip has
 * been shown; on the first click they only show that tip.
 */
package com.baidu.appsearch.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.appsearch.ab.R;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppSource;
import com.baidu.appsearch.lib.ui.FloatDownloadTipSetting;
import com.baidu.appsearch.util.Utility;

/**
 * 下载相关动作的基类
 *
 */
public abstract class BaseDownloadAction implements DownloadAction {

    /**
     * Shared with subclasses; ActivityDownloadAction may replace context with the current
     * Activity.
     */
    protected SrvAppInfo appInfo;
    protected Context context;
    protected AppDownloadController buttonView;
    protected String statPageId;

    @Override
    public void setAppInfo(SrvAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setButtonView(AppDownloadController buttonView) {
        this.buttonView = buttonView;
    }

    @Override
    public void setStatPageId(String statPageId) {
        this.statPageId = statPageId;
    }

    @Override
    public void onReset() {
    }

    @Override
    public void startDownload() {
        if (appInfo != null) {
            CoreInterface.getFactory().getDownloadManager().downloadApp(appInfo);
        }
    }

    @Override
    public void retryDownload() {
        if (appInfo != null) {
            // Status check runs before redownload, so retryDownload differs from redownload only
            // by this extra call.
            CoreInterface.getFactory().getDownloadManager().checkDownloadStatus(0);
            CoreInterface.getFactory().getDownloadManager().redownload(appInfo);
        }
    }

    @Override
    public void redownload() {
        if (appInfo != null) {
            CoreInterface.getFactory().getDownloadManager().redownload(appInfo);
        }
    }

    @Override
    public void pauseDownload() {
        if (appInfo != null) {
            CoreInterface.getFactory().getDownloadManager().pauseItemDownload(appInfo, true);
        }
    }

    @Override
    public void installApp() {
        if (appInfo != null) {
            // Installation is addressed by the app's key, not its package name.
            CoreInterface.getFactory().getAppManager().installApk(appInfo.getKey());
        }
    }

    @Override
    public void openApp() {
        if (appInfo != null) {
            // Opening is skipped when the target is the host app itself, matched by package name
            // against context, which must be non-null here.
            if (TextUtils.equals(context.getPackageName(),
                    appInfo.getPackageName())) {
                return;
            }
            CoreInterface.getFactory().getAppManager()
                    .openApp(appInfo.getPackageName());
        }
    }

    @Override
    public void handleDownloadClick() {

        // The dialog path is taken for any Activity context, or for another context that
        // Utility.StreamReader.canShowDialog accepts.
        if ((context instanceof Activity) || Utility.StreamReader.canShowDialog(context)) {
            CoreInterface.getFactory().getDownloadManager()
                    .showDownloadHintInSpecialNetType(context,
                            new DownloadAppSource() {
                                @Override
                                public SrvAppInfo getAppInfo() {
                                    return appInfo;
                                }

                                @Override
                                public void start() {
                                    promptUpdate(appInfo);
                                }

                                @Override
                                public void stop() {
                                }
                            });
        }
        else if (FloatDownloadTipSetting.isTipShown(context)) {
            // After the tip has been shown, later clicks from a non-dialog context update the app
            // at once and record statistic 013504.
            CoreInterface.getFactory().getAppManager().updateFromSrvAppInfo(appInfo);
            recordStatistic("013504");
        } else {
            // The first click in such a context only marks the tip as shown and shows a toast. No
            // download starts, so the user has to click again.
            FloatDownloadTipSetting.setTipShown(context, true);
            Utility.ThemeAttrHelper.showToast(context, R.string.floatview_download_tip, false);
        }
    }

    @Override
    public void showRedownloadConfirm() {
        // There is no null check here: appInfo is passed to the dialog call as it is.
        CoreInterface.getFactory()
                .getAppManager()
                .showRedownloadResComfirmDialog(appInfo);
    }

    /**
     * Needs a non-null appInfo, since its docid and from param are read; statPageId is passed as
     * whatever was last set.
     */
    protected void recordStatistic(String uemid) {
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueListUEStatisticCache(uemid, appInfo.getDocid(), statPageId, appInfo.getFromParam());
    }

    private void promptUpdate(final SrvAppInfo info) {
        // This local appInfo is the installed copy and shadows the field of the same name.
        InstalledAppInfo appInfo = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(info.getPackageName());
        // With no installed copy or no update info, the click does nothing.
        if (appInfo == null || appInfo.getUpdateInfo() == null) {
            return;
        }
        // 判断升级签名是否冲突
        if (TextUtils.isEmpty(appInfo.getUpdateInfo().getServerSignmd5())
                || !TextUtils.equals(appInfo.getUpdateInfo().getServerSignmd5(),
                        appInfo.getSignMd5())) {

            // A missing server signature, or one that differs from the installed signature, asks
            // the user first. Both buttons share this listener, but it acts only on
            // BUTTON_POSITIVE, which dismisses the dialog, updates and animates.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();
                        CoreInterface.getFactory().getAppManager()
                                .updateFromSrvAppInfo(info);
                        buttonView.showDownloadAnimation();
                    }
                }
            };
            buttonView.getDialogBuilder(context)
                    .withNegativeButton(R.string.cancel_confirm, listener)
                    .withTitleId(R.string.appsupdatable_tips)
                    .withPositiveButton(R.string.resume, listener)
                    .withMessageId(
                            R.string.install_update_signmd5_conflict_dialog_content_download)
                    .create().show();
        } else {
            // Matching signatures update at once and start the animation.
            CoreInterface.getFactory().getAppManager().updateFromSrvAppInfo(info);
            buttonView.showDownloadAnimation();
        }
    }
}

/*
 * Receiver for the app-manager notification. Each broadcast dismisses that notification, then
 * either moves the download named in the intent to the top or, with no name, runs update-all.
 * Update-all resumes paused or failed downloads of updatable apps, starts update downloads for
 * apps with no download entry, warns about signature conflicts and records one statistic. The
 * fields are refilled on every broadcast and read by handleUpdatableApps.
 */
package com.baidu.appsearch.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.IAppManager;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.push.AppManagerPushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationDownloadReceiver extends BroadcastReceiver {

    private Context mContext;
    private ConcurrentHashMap<String, DownloadAppInfo> mDownloadAppMap = null;
    private IAppManager mAppManager = null;
    private String mTopAppKey = null;

    public NotificationDownloadReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context.getApplicationContext();
        StorageUtils.cancelNotification(mContext, AppManagerPushMessage.getAppManagerNotificationId());
        mAppManager = CoreInterface.getFactory().getAppManager();
        mDownloadAppMap = mAppManager.getAllDownloadAppMap();
        // The extra carries the key of the download to move to the top; a missing or empty value
        // means update all.
        mTopAppKey = intent.getStringExtra("notification_top_download");
        if(TextUtils.isEmpty(mTopAppKey)) {
            handleUpdatableApps();
        } else {
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013246");
            CoreInterface.getFactory().getAppManager().updateTopApp(mTopAppKey);
        }
    }

    /**
     * 一键更新全部 处理逻辑
     *
     */
    private void handleUpdatableApps() {

        // On mobile data without Wi-Fi the user is warned that data will be used, but the updates
        // still proceed.
        if (Utility.StreamReader.isMobileConnected(mContext
                .getApplicationContext())
                && !Utility.StreamReader.isWifiConnected(mContext
                .getApplicationContext())) {
            Utility.ThemeAttrHelper.showToast(mContext, mContext.getResources().getString(AppResources.String
                    .download_used_data), true);

        }
        int signConflictNum = 0;
        int updateAllNum =0;
        List<DownloadAppInfo> updateApps = new ArrayList<DownloadAppInfo>();
        List<DownloadAppInfo> resumeApps = new ArrayList<DownloadAppInfo>();
        List<SrvAppInfo> srvInfos = CoreInterface.getFactory().getAppManager()
                .getUpDatebleAppList();
        // Apps whose download exists and is neither paused nor failed, such as one already
        // downloading, are left untouched.
        for (SrvAppInfo info : srvInfos) {
            DownloadAppInfo downloadAppInfo = mDownloadAppMap.get(info.getKey());
            // An app with no download entry gets its update download below.
            if (downloadAppInfo == null) {
                downloadAppInfo = new DownloadAppInfo();
                downloadAppInfo.setAppInfo(info);
                updateApps.add(downloadAppInfo);
            } else if (downloadAppInfo.getState() == DownloadInfo.DownloadState.PAUSED
                    || downloadAppInfo.isDownloadFailed()) {
                resumeApps.add(downloadAppInfo);
            }
        }

        // 继续下载暂停或失败的应用
        CoreInterface.getFactory().getDownloadManager()
                .resumeItemsdownload(resumeApps, true);

        // 下载可更新应用
        for (DownloadAppInfo updateApp : updateApps) {

            // The installed copy is looked up by package name to get its pending update.
            InstalledAppInfo appInfo = CoreInterface.getFactory().getAppManager()
                    .getInstalledAppByPackageName(updateApp.getAppInfo().getPackageName());
            // Only installed apps with an update and no bytes downloaded yet are started; flag 1
            // excludes an app.
            if (appInfo != null && appInfo.getUpdateInfo() != null && updateApp.getCurrentBytes() == 0) {

                if (appInfo.hasFlag(1L)) {
                    // 带有该标记的应用不更新
                    continue;
                }

                // The update downloads under the new version's key, as the updates tab binds it.
                updateApp.getAppInfo().setVersionCode(appInfo.getUpdateInfo().getNewVersionCode());
                updateApp.getAppInfo().setKey(Utility.OpenAppUtil.buildAppKey(appInfo.getPackageName(),
                        appInfo.getUpdateInfo().getNewVersionCode()));
                // The rewritten server info, with the new version code and key, is handed to the
                // app manager to start the update.
                CoreInterface.getFactory().getAppManager().updateFromSrvAppInfo(updateApp.getAppInfo());
                updateAllNum ++;
                // 签名冲突应用数
                if (!TextUtils.isEmpty(updateApp.getAppInfo().getSignmd5())
                        && !TextUtils.isEmpty(updateApp.getAppInfo().getServerSignmd5())
                        && !updateApp.getAppInfo().getSignmd5().equals(updateApp.getAppInfo().mServerSignmd5)) {
                    signConflictNum ++;
                }
            }
        }

        // The conflict toast shows only when the auto-open-install setting is also on.
        if (signConflictNum > 0 && SettingsHelper.isAutoOpenInstallApk(mContext)) {
            Utility.ThemeAttrHelper.showToast(
                    mContext,
                    mContext.getResources()
                            .getString(AppResources.String.myapp_updateall_signmd5_conflict_apps, signConflictNum),
                    true);
        }

        // Example: starting 2 updates records "013243", while starting 1 or 0 records "013242".
        if(updateAllNum > 1) {
            CoreInterface.getFactory().getUEStatisticProcesser().
                    addOnlyKeyUEStatisticCache("013243");
        } else {
            CoreInterface.getFactory().getUEStatisticProcesser().
                    addOnlyKeyUEStatisticCache("013242");
        }

    }
}

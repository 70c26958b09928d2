/*
 * Drives a download button from an app's install state and download state, choosing its label and
 * style and what a tap does. setDownloadStatus compares the server-side SrvAppInfo with the
 * installed package. It may rewrite the info's key, version and fromParam to point at a pending
 * update, then routes to onInstalled, onUpdate or a state-based setter. The click listener makes
 * the same comparison to choose between opening the app, starting an update or a state action.
 * Afterwards it calls setDownloadStatus again so the label follows the new state.
 */
package com.baidu.appsearch.downloadbutton;

import android.text.TextUtils;
import android.view.View;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.download.AbsDownloadView;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class DefaultDownloadButton extends AppDownloadController2 {

    public DefaultDownloadButton(AbsDownloadView absDownloadView) {
        super(absDownloadView);
    }

    @Override
    public void onDownloading(SrvAppInfo downloadInfo) {
        setButtonText(AppResources.String.pause);
        applyBorderStyle();
    }

    @Override
    public void onWaitingDownload(SrvAppInfo downloadInfo) {
        applyStyle();
        setButtonText(AppResources.String.wait);
    }

    @Override
    public void onPaused(SrvAppInfo downloadInfo) {
        applyStyle();
        // The download manager checks by key and package name whether a paused download is waiting
        // for Wi-Fi. If it is, the button shows the Wi-Fi-order label instead of resume and skips
        // the progress refresh.
        if (CoreInterface.getFactory().getDownloadManager().isWifiOrderDownload(downloadInfo.getKey(), downloadInfo.getPackageName())) {
            setButtonText(AppResource.String.wifi_order_down);
        } else {
            updateOneProgressView(downloadInfo);
            setButtonText(AppResource.String.resume);
        }
    }

    @Override
    protected View.OnClickListener getOnClickListener() {
        // The listener is built once and cached in mOnClickListener, so repeated calls return the
        // same object. It reads mAppInfo at click time, so a later setDownloadStatus changes what
        // the next tap acts on.
        if (mOnClickListener == null) {
            mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Every way out of onClick calls exitViewOnClick to pair with the enterViewOnClick
                // above. With no bound app, a tap does nothing else.
                if (mAppInfo == null) {
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                touchDownloadButtonListener(ButtonEvent.DownloadClick);
                // The installed app and the download state are looked up before branching, because
                // several branches need the state.
                InstalledAppInfo appInfo = CoreInterface.getFactory()
                        .getAppManager().getInstalledAppByPackageName(mAppInfo.getPackageName());
                DownloadInfo.DownloadState state = CoreInterface.getFactory().getDownloadManager().getSrvAppInfoDownloadState(mAppInfo);

                // 已安装
                if (appInfo != null) {
                    // key与已安装的不同，且versionCode高于已安装的
                    if ((!TextUtils.equals(appInfo.getKey(), mAppInfo.getKey()))
                            && (appInfo.getVersionCode() < mAppInfo.getVersionCode())) {
                        // The server build has a different key and a newer version. If it matches
                        // the installed app's pending update and nothing has been downloaded yet,
                        // the tap starts the update download. Otherwise the current download state
                        // decides the action.
                        if (appInfo.getUpdateInfo() != null
                                && TextUtils.equals(appInfo.getUpdateInfo().getKey(), mAppInfo.getKey())
                                && state == DownloadInfo.DownloadState.WILLDOWNLOAD) {
                            // 与已安装应用的升级信息一致，此时升级
                            mDownloadHandler.handleDownloadClick();
                        } else {
                            handleAction(state);
                        }
                    } else {
                        // When the key is the same or the server version is not newer, the tap
                        // opens the installed app.
                        mDownloadHandler.openApp();
                    }
                } else {
                    // 未安装
                    handleAction(state);
                }

                // The button is refreshed from mAppInfo after the action, so its label reflects
                // the state the action produced.
                setDownloadStatus(mAppInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
            };
        }
        return mOnClickListener;
    };

    @Override
    public void updateOneProgressView(SrvAppInfo packageName) {
    }

    @Override
    public void setDownloadStatus(SrvAppInfo appInfo) {
        // With no app or no view there is nothing to show, and mAppInfo keeps its previous value.
        if (appInfo == null || mDownloadView == null) {
            return;
        }
        mAppInfo = appInfo;
        setupButtonViews();
        InstalledAppInfo installedAppInfo = CoreInterface.getFactory()
                .getAppManager().getInstalledAppByPackageName(appInfo.getPackageName());
        IDownloadManager manager = CoreInterface.getFactory().getDownloadManager();

        if (installedAppInfo != null) {
            // 已安装应用有升级信息，且key或versionCode与已安装的相同时，改用升级版本的key和versionCode
            if ((installedAppInfo.getUpdateInfo() != null)
                    && ((TextUtils.equals(installedAppInfo.getKey(), appInfo.getKey()))
                            || installedAppInfo.getVersionCode() == appInfo.getVersionCode())) {
                // Example: installed versionCode 10, server info versionCode 10, update
                // newVersionCode 12. The info's key becomes buildKey(package, 12) and its
                // versionCode becomes 12. The caller's SrvAppInfo object itself is changed and
                // then stored in mAppInfo.
                appInfo.setKey(Utility.OpenAppUtil.buildKey(installedAppInfo.getPackageName(),
                        installedAppInfo.getUpdateInfo().getNewVersionCode()));
                appInfo.setVersionCode(installedAppInfo.getUpdateInfo().getNewVersionCode());

                // 升级信息加入到fromParam中
                if (TextUtils.isEmpty(appInfo.getFromParam())) {
                    // The update type is added to fromParam only once. An empty value becomes
                    // "updatetype_<type>", "search" becomes "search@updatetype_<type>", and a
                    // value that already contains "updatetype_" is left alone.
                    appInfo.setFromParam("updatetype_" + installedAppInfo.getUpdateInfo().getUpdateType());
                } else if (!appInfo.getFromParam().contains("updatetype_")) {
                    // 避免重复添加updatetype
                    appInfo.setFromParam(appInfo.getFromParam() + "@updatetype_" + installedAppInfo.getUpdateInfo().getUpdateType());
                }
                mAppInfo = appInfo;
            }

            // The state is read after the possible rewrite, so it refers to the update build's key
            // and not the installed one.
            DownloadInfo.DownloadState state = manager.getSrvAppInfoDownloadState(mAppInfo);

            // 已安装，key相同或versionCode大于等于appInfo中的versionCode，且未下载，设为已安装状态
            if (((TextUtils.equals(installedAppInfo.getKey(), mAppInfo.getKey()))
                        || installedAppInfo.getVersionCode() >= mAppInfo.getVersionCode())
                        && state == DownloadInfo.DownloadState.WILLDOWNLOAD) {
                // Continuing the example, 10 >= 12 is false. Unless the keys are equal, the
                // rewritten info falls through to the update branch or the state branch.
                touchDownloadButtonListener(ButtonEvent.InstallFinish);
                onInstalled(appInfo);
            } else if (installedAppInfo.getUpdateInfo() != null
                    && TextUtils.equals(installedAppInfo.getUpdateInfo().getKey(), mAppInfo.getKey())
                    && state == DownloadInfo.DownloadState.WILLDOWNLOAD) {
                // 与已安装应用的升级信息一致，显示升级
                onUpdate(appInfo);
            } else {
                // Any download already in progress, paused or finished, or a newer server build
                // that is not the known update, is shown by its download state.
                setDownloadStateStatus(state);
            }
        } else {
            // 未安装
            setDownloadStateStatus(manager.getSrvAppInfoDownloadState(mAppInfo));
        }
        // This runs after the last read of installedAppInfo; nothing after this point may use it.
        InstalledAppInfo.recycle(installedAppInfo);
    }
}

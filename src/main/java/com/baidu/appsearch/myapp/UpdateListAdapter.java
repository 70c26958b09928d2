/*
 * Backs the update page. It loads upgradable apps from the app manager, splits them into
 * pendingUpdateList (update type 3) and manualUpdateList (other types), and shows each group under
 * a header card with one row per app. loadUpdateData rebuilds every list, refreshUpdateAllBar
 * sizes and labels the bottom all-update bar, and buildItemList replaces the adapter's items.
 * Header cards get an UpdateActions, where card type 3 means manualUpdateList, 4 means
 * pendingUpdateList and a negative value means both. Every download state change re-runs
 * loadUpdateData on the main thread.
 */
package com.baidu.appsearch.myapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.ThrottledClickListener;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.BaseListAdapter;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.downloadcard.DownloadHeaderCard;
import com.baidu.appsearch.downloadmodel.DownloadHeaderData;
import com.baidu.appsearch.lib.ui.CommonDialog.Builder;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.myapp.model.AppInstallState;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用更新列表的适配器类
 */
public class UpdateListAdapter extends BaseListAdapter implements OnDownloadStateChangeListener {

    /**
     * 自动更新列表
     */
    private List<AppInstallState> pendingUpdateList;

    /**
     * 手动更新列表
     */
    private List<AppInstallState> manualUpdateList;

    /**
     * 全部更新列表
     */
    private List<InstalledAppInfo> upgradableAppList;

    /**
     * Scratch list rebuilt by buildItemList and then passed to insertAll after removeAll.
     */
    private List<CommonItemInfo> itemList;

    /**
     * 更新界面的“全部更新”按钮
     */
    private View updateAllBar = null;

    /**
     * 所有的app是否都已下载完成(底部全部更新按钮)
     */
    private boolean allDownloaded = false;

    /**
     * Host for the confirmation dialogs opened from the all-update bar.
     */
    private Activity activity;

    /**
     * Moves download callbacks onto the main thread; its queue is cleared in unregisterListeners.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context passed to the constructor, used for resources, settings, network checks and
     * toasts.
     */
    private Context appContext;

    public UpdateListAdapter(Context context, Activity activity) {
        super(context, activity);
        appContext = context;
        this.activity = activity;
        // Stays registered for the adapter's lifetime until unregisterListeners is called.
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(this);
    }

    /**
     * 添加 action 事件到全部更新cardview
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        BaseViewHolder vh = super.onCreateViewHolder(container, viewType);

        BaseCardCreator creator = vh.getCardCreator();
        if (creator != null) {
            switch (viewType) {
                // Only header cards, view type 5109, get an UpdateActions; the cast assumes the
                // creator for that type is a DownloadHeaderCard.
                case 5109:
                    ((DownloadHeaderCard) creator).setAppOperator(new UpdateActions());
            }
        }

        return vh;
    }

    /**
     * 根据读取的app更新信息集合构造items
     */
    public void buildItemList() {

        // Precondition: loadUpdateData has already created itemList and both source lists.
        itemList.clear();

        if (manualUpdateList.size() > 0) {
            CommonItemInfo item = new CommonItemInfo(5109);
            DownloadHeaderData data = new DownloadHeaderData();
            // Header type 3 labels the manualUpdateList group, matching the type 3 branches in
            // UpdateActions, pauseDownloads and installDownloadedApps.
            data.setType(3);
            item.setItemData(data);
            itemList.add(item);

            for (int i = 0; i < manualUpdateList.size(); ++i) {
                CommonItemInfo commonItemInfo = new CommonItemInfo(11010);
                commonItemInfo.setItemData(manualUpdateList.get(i));
                itemList.add(commonItemInfo);
            }
        }

        if (pendingUpdateList.size() > 0) {

            CommonItemInfo item = new CommonItemInfo(5109);
            DownloadHeaderData data = new DownloadHeaderData();
            // Header type 4 labels the pendingUpdateList group. Example: two manual apps and one
            // pending app give five items: header 3, two rows, header 4, one row.
            data.setType(4);
            item.setItemData(data);
            itemList.add(item);

            for (int i = 0; i < pendingUpdateList.size(); ++i) {
                CommonItemInfo commonItemInfo = new CommonItemInfo(11010);
                commonItemInfo.setItemData(pendingUpdateList.get(i));
                itemList.add(commonItemInfo);
            }
        }
        // Replaces the adapter's contents wholesale, so every reload redraws the full list.
        if (itemList != null) {
            removeAll();
            insertAll(itemList);
        }
    }

    /**
     * 获取可更新的应用列表
     * @return 是否有可更新的应用
     */
    public boolean loadUpdateData() {
        // Each call starts from fresh lists, so a reload keeps no entries from the previous one.
        pendingUpdateList = new ArrayList<>();
        manualUpdateList = new ArrayList<>();
        itemList = new ArrayList<>();
        upgradableAppList = new ArrayList<>();
        List<SrvAppInfo> tempList = CoreInterface.getFactory().getAppManager().getUpDatebleAppList();
        if (tempList != null) {
            for (SrvAppInfo appInfo : tempList) {
                AppInstallState appInstallState = new AppInstallState(appInfo);
                // Entries lacking installed or server info are dropped. Entries with installed
                // info but no update info still count in upgradableAppList but join neither group.
                if (appInstallState.installedInfo != null && appInstallState.srvAppInfo != null) {
                    upgradableAppList.add(appInstallState.installedInfo);
                    if (appInstallState.installedInfo.getUpdateInfo() != null) {
                        // Update type 3 goes to pendingUpdateList; every other type goes to
                        // manualUpdateList, which is shown under card type 3.
                        if (appInstallState.installedInfo.getUpdateInfo().getUpdateType() == 3) {
                            pendingUpdateList.add(appInstallState);
                        } else {
                            manualUpdateList.add(appInstallState);
                        }
                    }

                }
            }
        }
        // Runs before buildItemList and needs setUpdateAllView to have been called, since it
        // writes to updateAllBar.
        refreshUpdateAllBar();
        buildItemList();

        // True when at least one app landed in either group, which can differ from
        // upgradableAppList being non-empty.
        if (!Utility.ListUtil.isEmpty(pendingUpdateList) || !Utility.ListUtil.isEmpty(manualUpdateList)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置全部更新布局
     */
    public void setUpdateAllView(View updateAllView) {
        updateAllBar = updateAllView;
        // Starts hidden; refreshUpdateAllBar shows it once there is something upgradable.
        updateAllBar.setVisibility(View.GONE);
    }

    /**
     * 刷新更新页“全部更新”按钮上的显示文字
     */
    private void refreshUpdateAllBar() {

        //当全部更新按钮不可用,初始化为true
        allDownloaded = true;

        // With nothing upgradable the bar is hidden and the size pass is skipped, leaving
        // allDownloaded true.
        if (upgradableAppList.size() == 0) {
            updateAllBar.setVisibility(View.GONE);
            return;
        } else {
            updateAllBar.setVisibility(View.VISIBLE);
        }

        // needSize sums the full new package size of every app that still needs fetching.
        // savedSize sums what will actually be fetched, so needSize minus savedSize is the amount
        // patches save.
        long needSize = 0;
        long savedSize = 0;
        for (InstalledAppInfo appInfo : upgradableAppList) {
            if (appInfo.getUpdateInfo() == null) {
                continue;
            }
            DownloadInfo downloadInfo = CoreInterface.getFactory().getDownloadManager()
                    .getDownloadAppInfoByKey(appInfo.getKey());
            if (downloadInfo == null) {
                allDownloaded = false;
                // Not yet downloaded: a patch, when offered, is what gets fetched. Example: a 10
                // MB package with a 3 MB patch adds 10 to needSize and 3 to savedSize, a saving of
                // 7 MB. Without patch or package size, the installed APK size is used for both, so
                // there is no saving.
                if (appInfo.getUpdateInfo().getPatchSize() > 0) {
                    needSize += appInfo.getUpdateInfo().getNewPackageSize();
                    savedSize += appInfo.getUpdateInfo().getPatchSize();
                } else if (appInfo.getUpdateInfo().getNewPackageSize() > 0) {
                    needSize += appInfo.getUpdateInfo().getNewPackageSize();
                    savedSize += appInfo.getUpdateInfo().getNewPackageSize();
                } else {
                    needSize += appInfo.getApkSizeLong();
                    savedSize += appInfo.getApkSizeLong();
                }
            } else {
                // A failed download counts as not started, and its full size is added again.
                if (downloadInfo.getState() == DownloadInfo.DownloadState.DOWNLOAD_ERROR) {
                    if (appInfo.getUpdateInfo().getPatchSize() > 0) {
                        needSize += appInfo.getUpdateInfo().getNewPackageSize();
                        savedSize += appInfo.getUpdateInfo().getPatchSize();
                    } else if (appInfo.getUpdateInfo().getNewPackageSize() > 0) {
                        needSize += appInfo.getUpdateInfo().getNewPackageSize();
                        savedSize += appInfo.getUpdateInfo().getNewPackageSize();
                    } else {
                        needSize += appInfo.getApkSizeLong();
                        savedSize += appInfo.getApkSizeLong();
                    }
                }
                // A paused download adds only its unfinished share. Example: a 3000-byte patch at
                // progress 40 adds 3000 - 3000*40/100 = 1800 to savedSize; multiplying before
                // dividing keeps the integer result from dropping to zero.
                if (downloadInfo.getState() == DownloadInfo.DownloadState.PAUSED) {
                    if (appInfo.getUpdateInfo().getPatchSize() > 0) {
                        needSize += appInfo.getUpdateInfo().getNewPackageSize();
                        savedSize += appInfo.getUpdateInfo().getPatchSize()
                                - appInfo.getUpdateInfo().getPatchSize() * downloadInfo.getProgress() / 100;
                    } else if (appInfo.getUpdateInfo().getNewPackageSize() > 0) {
                        needSize += appInfo.getUpdateInfo().getNewPackageSize();
                        savedSize += appInfo.getUpdateInfo().getNewPackageSize()
                                - appInfo.getUpdateInfo().getNewPackageSize() * downloadInfo.getProgress() / 100;
                    } else {
                        needSize += appInfo.getApkSizeLong();
                        savedSize += appInfo.getApkSizeLong() - appInfo.getApkSizeLong() * downloadInfo.getProgress() / 100;
                    }
                }
                // Downloads that are still running add no size, so needSize can be zero while
                // allDownloaded is false.
                if (downloadInfo.getState() != DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
                    allDownloaded = false;
                }
            }
        }

        // When everything is downloaded and the settings enable both automatic opening and silent
        // install, the bar is hidden and no click listener is set.
        if (allDownloaded && SettingsHelper.isAutoOpenInstallApk(appContext)
                && SettingsHelper.isSilentInstallSetting(appContext)) {
            updateAllBar.setVisibility(View.GONE);
            return;
        }

        TextView updateAllBtn = (TextView) updateAllBar.findViewById(AppResources.Id.updateall_info_btn);

        // A needSize of zero means no app needs fetching. The button offers install-all when every
        // download finished, and otherwise offers to pause the ones still running.
        if (needSize <= 0) {
            if (allDownloaded) {
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("012814", "allintastall");
                String text = appContext.getResources().getString(AppResources.String.myapp_btn_install_all);
                updateAllBtn.setText(text);
            } else {
                String text = appContext.getResources().getString(AppResources.String.myapp_update_pause);
                updateAllBtn.setText(text);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("012814", "allpause");
            }
        } else {
            String needSizeStr = Utility.Validator.formatSize(needSize, true, "0.0");
            String savedSizeStr = Utility.Validator.formatSize(needSize - savedSize, true, "0.0");

            String updateFormat = appContext.getResources().getString(AppResources.String.myapp_btn_update_onekey);
            String saveFormat = appContext.getResources().getString(AppResources.String.myapp_btn_save_onekey);
            // When savedSize reaches needSize there is no saving to show, so only the total goes
            // into the label; otherwise both the total and the saving are formatted in.
            if (needSize <= savedSize) {
                updateAllBtn.setText(String.format(updateFormat, needSizeStr));
            } else {
                updateAllBtn.setText(String.format(saveFormat, needSizeStr, savedSizeStr));
            }
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("012814", "allupdate");
        }
        // The sizes are captured now, but allDownloaded is read from the field at click time, so a
        // later refresh can change which branch a click takes.
        final long finalSaveSize = needSize - savedSize;
        final long finalNeedSize = needSize;
        updateAllBtn.setOnClickListener(new ThrottledClickListener() {

            @Override
            public void onThrottledClick(View v) {
                // The three branches match the three labels: install downloaded apps after
                // confirmation, pause running downloads, or start updates after a network check
                // and confirmation.
                if (allDownloaded) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int buttonId) {
                            if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                                CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addValueListUEStatisticCache("013753", "alldownloaded");
                                installDownloadedApps(-1);
                            } else if (buttonId == DialogInterface.BUTTON_NEGATIVE) {
                                CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addValueListUEStatisticCache("013756", "alldownloaded");
                            }
                        }
                    };

                    // The count in the tip is upgradableAppList's size, which includes apps
                    // without update info.
                    String tips = appContext.getString(AppResources.String.myapp_update_onekey_confirm_downloaded,
                            upgradableAppList.size());
                    // The second message is used only when auto-install is both possible and
                    // enabled.
                    if (Utility.InstallHelper.canAutoInstall(appContext)
                            && CoreInterface.getFactory().getCommonTools().isAutoInstallEnabled()) {
                        tips = appContext.getString(AppResources.String.myapp_update_onekey_confirm_downloaded2,
                                upgradableAppList.size());
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache("013785", "autoinstall");
                    } else {
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache("013785", "selfinstall");
                    }
                    showUpdateConfirmDialog(activity, listener, tips);
                } else if (finalNeedSize <= 0) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013784");
                    pauseDownloads(-1);
                } else {
                    // Without a network the click ends with a toast, and any exception from
                    // showing it is ignored.
                    if (!Utility.StreamReader.isNetworkAvailable(appContext)) {
                        try {
                            Utility.ThemeAttrHelper.showToast(appContext,
                                    AppResources.String.downloadall_network_not_aviliable, false);
                        } catch (Exception e) {
                        }
                        return;
                    }

                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int buttonId) {
                            if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                                updateAllApps(appContext, upgradableAppList);
                                CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addValueListUEStatisticCache("013753",
                                                Utility.StreamReader.isWifi(appContext) ? "wifi" : "gprs");
                            } else if (buttonId == DialogInterface.BUTTON_NEGATIVE) {
                                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013756");
                            }
                        }
                    };

                    String tips = null;
                    // On Wi-Fi the tip shows the app count; otherwise it shows finalSaveSize, the
                    // needSize minus savedSize value, formatted as a file size.
                    if (Utility.StreamReader.isWifi(appContext)) {
                        tips = appContext.getString(AppResources.String.myapp_update_onekey_confirm, upgradableAppList.size());
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("011420", "wifi");
                    } else {
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("011420", "gprs");
                        tips = appContext.getString(AppResources.String.myapp_update_onekey_by_netflow_confirm,
                                Formatter.formatFileSize(appContext, finalSaveSize));
                    }
                    showUpdateConfirmDialog(activity, listener, tips);
                }

                // Recorded for every click except one that returned early for lack of a network.
                String tempSize = "" + upgradableAppList.size();
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("012815",
                        "全部升级", tempSize);
            }
        });
    }

    /**
     * 全部更新，但函数里会根据不同的情况进行不同的弹框，如果确定按钮则会更新
     */
    public void updateAllApps(final Context context, final List<InstalledAppInfo> updateableApps) {
        // Off Wi-Fi, updates start at once with a toast when free flow is on, and otherwise only
        // after the user confirms; on Wi-Fi they start immediately.
        if (!Utility.StreamReader.isWifi(context)) {
            String tips = context.getString(AppResources.String.myapp_update_onekey_by_netflow_confirm1);
            if (CoreInterface.getFactory().getFreeFlowManager().isFreeFlowEnabled()) {
                Utility.ThemeAttrHelper.showToast(context, "本次下载免流量", true);
                CoreInterface.getFactory().getAppManager().updateAll(updateableApps);
            } else {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            CoreInterface.getFactory().getAppManager().updateAll(updateableApps);
                        }
                    }
                };
                // This cannot loop: showUpdateConfirmDialog calls back into updateAllApps only
                // when free flow is enabled, and this branch runs only when it is disabled.
                showUpdateConfirmDialog(context, listener, tips);
            }
        } else {
            CoreInterface.getFactory().getAppManager().updateAll(updateableApps);
        }
    }

    /**
     * 免流量时直接全部更新，否则弹出确认框
     */
    private void showUpdateConfirmDialog(final Context context, final DialogInterface.OnClickListener dialogListener,
                                         final String tips) {
        try {
            // With free flow enabled, the dialog and dialogListener are skipped and updateAllApps
            // runs on the whole upgradableAppList, whatever the tips or listener were.
            if (CoreInterface.getFactory().getFreeFlowManager().isFreeFlowEnabled()) {
                Utility.ThemeAttrHelper.showToast(appContext, "本次下载免流量", true);
                updateAllApps(context, upgradableAppList);
            } else {
                // Both buttons report to the same dialogListener, which tells them apart by button
                // id.
                new Builder(ApplicationModule.getAppContext(), context)
                        .setNegativeButton(AppResources.String.cancel_confirm, dialogListener)
                        .setTitle(AppResources.String.myapp_update_onekey)
                        .setPositiveButton(AppResources.String.update, dialogListener)
                        .setPositiveButtonStyle(1)
                        .setMessage(tips).create().show();
            }
        } catch (Exception e) {
            // Any failure building or showing the dialog is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Actions handed to header cards. Each method takes the card type: 3 for manualUpdateList and
     * 4 for pendingUpdateList, with a negative value covering both in getUpdateStatus, pauseByType
     * and installByType.
     */
    public class UpdateActions {

        public int getUpdateStatus(int type) {
            boolean allDownloaded = true;
            boolean noDownload = false;
            // A negative type checks both groups; type 3 checks the manual group and type 4 the
            // pending group.
            if (type < 0 || type == 3) {
                for (AppInstallState appInstallState : manualUpdateList) {
                    DownloadState downloadState = CoreInterface.getFactory().getDownloadManager()
                            .getSrvAppInfoDownloadState(appInstallState.srvAppInfo);
                    if (downloadState != DownloadState.DOWNLOAD_FINISH) {
                        allDownloaded = false;
                    }
                    if (downloadState == DownloadState.PAUSED || downloadState == DownloadState.WILLDOWNLOAD) {
                        noDownload = true;
                    }
                }
            }
            if (type < 0 || type == 4) {
                for (AppInstallState appInstallState : pendingUpdateList) {
                    DownloadState downloadState = CoreInterface.getFactory().getDownloadManager()
                            .getSrvAppInfoDownloadState(appInstallState.srvAppInfo);
                    if (downloadState != DownloadState.DOWNLOAD_FINISH) {
                        allDownloaded = false;
                    }
                    if (downloadState == DownloadState.PAUSED || downloadState == DownloadState.WILLDOWNLOAD) {
                        noDownload = true;
                    }
                }
            }
            // Returns 2 when every checked app has finished downloading, including when the
            // checked lists are empty. Returns 0 when any is paused or waiting, even if others are
            // running, and 1 otherwise. Example: one finished app and one paused app give 0.
            if (allDownloaded) {
                return 2;
            } else if (noDownload) {
                return 0;
            } else {
                return 1;
            }
        }

        public void updateSelectedApps(int type, Activity activity) {
            // Only types 3 and 4 act here; a negative type does nothing, unlike in the other
            // actions.
            if (type == 3) {
                List<InstalledAppInfo> updateAppList = new ArrayList<>();
                for (AppInstallState appInstallState : manualUpdateList) {
                    updateAppList.add(appInstallState.installedInfo);
                }
                // Goes through updateAllApps, so the Wi-Fi and free-flow rules and the
                // confirmation apply to a single group too.
                updateAllApps(activity, updateAppList);
            } else if (type == 4) {
                List<InstalledAppInfo> updateAppList = new ArrayList<>();
                for (AppInstallState appInstallState : pendingUpdateList) {
                    updateAppList.add(appInstallState.installedInfo);
                }
                updateAllApps(activity, updateAppList);
            }

        }

        public void pauseByType(int cardType) {
            pauseDownloads(cardType);
        }

        public void installByType(int cardType) {
            installDownloadedApps(cardType);
        }
    }

    /**
     * 暂停指定下载卡片内的所有下载任务
     */
    public void pauseDownloads(int type) {

        // Each app's download record is looked up by key; apps with no record are skipped.
        if (type < 0 || type == 3) {
            for (AppInstallState manualUpdateItem : manualUpdateList) {
                DownloadInfo downloadInfo = CoreInterface.getFactory().getDownloadManager()
                        .getDownloadAppInfoByKey(manualUpdateItem.installedInfo.getKey());
                if (downloadInfo != null) {
                    CoreInterface.getFactory().getDownloadManager().pause(downloadInfo.getDownloadId());
                }
            }
        }

        if (type < 0 || type == 4) {
            for (AppInstallState pendingUpdateItem : pendingUpdateList) {
                DownloadInfo downloadInfo = CoreInterface.getFactory().getDownloadManager()
                        .getDownloadAppInfoByKey(pendingUpdateItem.installedInfo.getKey());
                if (downloadInfo != null) {
                    CoreInterface.getFactory().getDownloadManager().pause(downloadInfo.getDownloadId());
                }
            }
        }
    }

    @Override
    public void onDownloadStateChanged(String pkgName, long studioId, final DownloadState currentState) {
        // Posted to the main looper so loadUpdateData and its view updates run on the UI thread,
        // whichever thread reports the change; each state change reloads everything.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUpdateData();
            }
        });
    }

    @Override
    public void onProgressChanged(long finishedSize, int finishedNumber, long totalSize) {

    }

    public void unregisterListeners() {
        CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(this);
        // Also drops any reload still queued, so none runs after the listener is removed.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void installDownloadedApps(int type) {
        if (type < 0 || type == 3) {
            for (AppInstallState appState : manualUpdateList) {
                DownloadAppInfo downloadAppInfo = CoreInterface
                        .getFactory().getDownloadManager()
                        .getDownloadAppInfoByKey(appState.installedInfo.getKey());
                // Only finished downloads are installed; the others are left untouched.
                if (downloadAppInfo != null && downloadAppInfo.getState() == DownloadState.DOWNLOAD_FINISH) {
                    CoreInterface.getFactory().getAppManager().installApk(downloadAppInfo.getAppInfo().getKey());
                }
            }
        }
        if (type < 0 || type == 4) {
            for (AppInstallState appState : pendingUpdateList) {
                DownloadAppInfo downloadAppInfo = CoreInterface
                        .getFactory().getDownloadManager()
                        .getDownloadAppInfoByKey(appState.installedInfo.getKey());
                if (downloadAppInfo != null && downloadAppInfo.getState() == DownloadState.DOWNLOAD_FINISH) {
                    CoreInterface.getFactory().getAppManager().installApk(downloadAppInfo.getAppInfo().getKey());
                }
            }
        }

    }
}

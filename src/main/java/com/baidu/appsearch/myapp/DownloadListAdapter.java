/*
 * Drives a list of apps still downloading, apps downloaded but not installed, and a header for
 * download tasks. reloadApps asks the app manager for both app lists and wraps each entry in a
 * DownloadItem2. It then calls rebuildItems, which flattens them into CommonItemInfo rows with
 * header rows of type 5109 and replaces the adapter's contents. Each view holder's card gets a
 * DownloadActions bound to this adapter, and its callbacks pause, resume, delete, install and
 * toggle edit or select-all state on the shared fields. The static confirm methods show dialogs
 * first and then call into those actions. reloadApps must run before rebuildItems,
 * hasPausedDownload or any DownloadActions list method, since it creates the lists.
 */
package com.baidu.appsearch.myapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.BaseListAdapter;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.download2.DownloadTaskManager;
import com.baidu.appsearch.downloadcard.DownloadHeaderCard;
import com.baidu.appsearch.downloadmodel.DownloadHeaderData;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.myapp.card.DownloadingCard;
import com.baidu.appsearch.myapp.card.UninstalledAppCard;
import com.baidu.appsearch.myapp.model.DownloadItem2;
import com.baidu.appsearch.ui.TextCheckBox;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.serverconfig.ServerSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 正在下载和已下载未安装应用列表的适配器
 *
 */
public class DownloadListAdapter extends BaseListAdapter {
    /**
     * Created in reloadApps and null before the first reload; rows of type 11004 are built from
     * it.
     */
    private List<DownloadItem2> downloadingApps;

    /**
     * Entries here are wrapped with the flag true in reloadApps; deleteAllUninstalled empties it
     * without reloading.
     */
    private List<DownloadItem2> uninstalledApps;

    /**
     * Scratch row list, cleared and refilled on each rebuildItems and then handed to insertAll.
     */
    private List<CommonItemInfo> items;

    /**
     * Created lazily by getSelectedIds; setEditMode empties it on every mode change.
     */
    private List<Long> selectedIds;

    private boolean editMode;

    /**
     * Static so the static dialog helpers can reach it; each construction overwrites it, and
     * helpers run before any construction see null.
     */
    private static Context appContext;

    /**
     * Select-all flag shared by every DownloadActions; reset after a batch delete, or after a
     * single delete that leaves the downloading list empty.
     */
    private boolean allChecked;

    /**
     * Keeping the application context means the static field holds no reference to the activity
     * passed in.
     */
    public DownloadListAdapter(Context context, Activity activity, MyAppFragment container) {
        super(context, activity);
        appContext = context.getApplicationContext();
        mContainer = container;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class builds the holder and card; only the card types that need callbacks are
        // given a fresh DownloadActions bound to this adapter.
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        BaseCardCreator creator = baseViewHolder.getCardCreator();
        if (creator != null) {
            // 5109 is the header row type written by rebuildItems; each holder gets its own
            // DownloadActions, but all of them act on this one adapter's state.
            if (viewType == 5109) {
                ((DownloadHeaderCard) creator).setAppDownloadGroup(new DownloadActions());
            }
            // 11004 is the row type rebuildItems uses for both downloading and uninstalled items.
            if (viewType == 11004) {
                ((DownloadingCard) creator).setListener(new DownloadActions());
            }
            // 11006 is the grid of downloaded apps; the creator is cast to UninstalledAppCard.
            if (viewType == 11006) {
                ((UninstalledAppCard) creator).setOperator(new DownloadActions());
            }
        }
        return baseViewHolder;
    }

    /**
     * 重新构建页面的内容，主要是在页面上插入正在下载、未安装和下载任务标题的地方。
     */
    public void rebuildItems() {
        // Rows are rebuilt from scratch in a fixed order. For example, 2 downloading, 1
        // uninstalled and 3 tasks give 6 rows: header type 0 with count 2, two rows, header type 2
        // with count 1, one row, and a header of type 5.
        items.clear();
        if (downloadingApps.size() > 0) {
            CommonItemInfo itemWaitIntall = new CommonItemInfo(5109);
            DownloadHeaderData headerData = new DownloadHeaderData();
            headerData.setType(0);
            headerData.setCount(downloadingApps.size());
            itemWaitIntall.setItemData(headerData);
            items.add(itemWaitIntall);
        }
        for (int i = 0; i < downloadingApps.size(); i++) {
            CommonItemInfo item = new CommonItemInfo(11004);
            item.setItemData(downloadingApps.get(i));
            items.add(item);
        }
        if (uninstalledApps.size() > 0) {
            CommonItemInfo itemWaitUpdate = new CommonItemInfo(5109);
            DownloadHeaderData headerData = new DownloadHeaderData();
            headerData.setType(2);
            headerData.setCount(uninstalledApps.size());
            itemWaitUpdate.setItemData(headerData);
            items.add(itemWaitUpdate);
            for (int i = 0; i < uninstalledApps.size(); i++) {
                CommonItemInfo item = new CommonItemInfo(11004);
                item.setItemData(uninstalledApps.get(i));
                items.add(item);
            }
        }
        // 把下载列表也添加进来
        int count = DownloadTaskManager.getInstance(appContext).getTotalCount();
        // The task header carries no count, and no task rows follow it in this list.
        if (count > 0) {
            CommonItemInfo item = new CommonItemInfo(5109);
            DownloadHeaderData headerData = new DownloadHeaderData();
            headerData.setType(5);
            item.setItemData(headerData);
            items.add(item);
        }
        // Contents are swapped wholesale instead of updated row by row.
        removeAll();
        insertAll(items);
    }

    /**
     * 把需要显示的应用重新读出来
     *
     * @return true 正在下载、未安装列表或下载任务中有一个不为空；false：三者都是空的
     */
    public boolean reloadApps() {
        // New list objects are made on each reload; DownloadActions reads the fields on each call,
        // so it sees the new lists.
        uninstalledApps = new ArrayList<DownloadItem2>();
        downloadingApps = new ArrayList<DownloadItem2>();
        items = new ArrayList<CommonItemInfo>();
        List<DownloadAppInfo> tmpDownloadingApps = CoreInterface.getFactory().getAppManager()
                .getDownloadingAppList();
        List<DownloadAppInfo> tmpUninstalledApps = CoreInterface.getFactory().getAppManager().getUninstallApp();
        // A null list from the app manager is treated as empty.
        if (tmpDownloadingApps != null) {
            for (DownloadAppInfo i : tmpDownloadingApps) {
                downloadingApps.add(new DownloadItem2(i));
            }
        }
        if (tmpUninstalledApps != null) {
            for (DownloadAppInfo i : tmpUninstalledApps) {
                uninstalledApps.add(new DownloadItem2(i, true));
            }
        }
        rebuildItems();
        // Because == binds tighter than &&, this is (all three empty) ? false : true. For example,
        // no downloading apps, no uninstalled apps and two tasks give true. The task count is read
        // again here, after rebuildItems.
        return true == Utility.ListUtil.isEmpty(downloadingApps)
                && Utility.ListUtil.isEmpty(uninstalledApps)
                && DownloadTaskManager.getInstance(appContext).getTotalCount() <= 0 ? false
                : true;
    }

    /**
     * A null info does nothing; otherwise the one app goes through the batch path as a one-element
     * list, which picks the single-app statistic and the animated removal.
     */
    public static void confirmDeleteApp(final DownloadAppInfo info, final DownloadActions actions,
                                        final View v, Activity activity) {
        if (info == null) {
            return;
        }
        List<DownloadAppInfo> infos = new ArrayList<DownloadAppInfo>();
        infos.add(info);
        confirmDeleteApps(infos, actions, v, activity);
    }

    /**
     * Running or queued downloads are paused before asking, so they stop while the dialog is open;
     * cancelling later resumes only those downloads.
     */
    public static void confirmDeleteApps(final List<DownloadAppInfo> infos, final DownloadActions actions, final View v, Activity activity) {
        boolean pausedAny = false;
        final List<DownloadAppInfo> pausedInfos = new ArrayList<DownloadAppInfo>();
        for (DownloadAppInfo info : infos) {
            if (info != null
                    && (info.getState() == DownloadInfo.DownloadState.DOWNLOADING
                    || info.getState() == DownloadInfo.DownloadState.WAITINGDOWNLOAD)) {
                CoreInterface.getFactory().getDownloadManager().pause(info.getDownloadId());
                pausedInfos.add(info);
                pausedAny = true;
            }
        }
        // A final copy is needed because the anonymous listeners below capture it.
        final boolean wasPaused = pausedAny;
        // With the prompt turned off, deletion runs at once and the downloads paused above are
        // never resumed.
        if (!SettingsHelper.isDeleteDownloadingItemShowDialog(v.getContext())) {
            deleteApps(infos, pausedAny, v, actions);
            return;
        }
        LayoutInflater li = (LayoutInflater) v.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(AppResources.Layout2.dialog_checkbox, null);
        final TextCheckBox checkBox = (TextCheckBox) dialogView
                .findViewById(AppResources.Id.checkbox);
        // The box starts unticked on every call; a tick means do not ask again.
        checkBox.setChecked(false);
        checkBox.setText(AppResources.String.download_delete_dialog_show_tip);
        CommonDialog dlg = new CommonDialog.Builder(ApplicationModule.getAppContext(), activity)
                .setTitle(AppResources.String.dialog_title)
                .setMessage(AppResources.String.download_canceldown_confirm)
                .setCustomView(dialogView)
                .setPositiveButton(AppResources.String.clear_cached_apk_dialog_title,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stored flag is the inverse of the box: unticked keeps the
                                // prompt on, ticked turns it off for later deletes.
                                if (!checkBox.isChecked()) {
                                    SettingsHelper.setDeleteDownloadingItemShowDialog(v.getContext(),
                                            true);
                                } else {
                                    SettingsHelper.setDeleteDownloadingItemShowDialog(v.getContext(),
                                            false);
                                }
                                deleteApps(infos, wasPaused, v, actions);
                            }
                        }).setNegativeButton(AppResources.String.libui_common_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel records one of three statistics: one app that was paused, one app
                        // that was not, or several apps, each with the network type name.
                        if (infos.size() == 1) {
                            if (wasPaused) {
                                CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addValueListUEStatisticCache("791729",
                                                Utility.NetUtility.getNetworkTypeName(ApplicationModule.getAppContext()));
                            } else {
                                CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addValueListUEStatisticCache("791727",
                                                Utility.NetUtility.getNetworkTypeName(ApplicationModule.getAppContext()));
                            }
                        } else {
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addValueListUEStatisticCache("791731",
                                            Utility.NetUtility.getNetworkTypeName(ApplicationModule.getAppContext()));
                        }
                        // Only downloads paused by this method's flow are restarted.
                        if (wasPaused) {
                            actions.resumePaused(pausedInfos);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing without a button, for example by back, resumes the same
                        // downloads but records no statistic.
                        if (wasPaused) {
                            actions.resumePaused(pausedInfos);
                        }
                    }
                }).setPositiveButtonStyle(1).build();

        // Any exception from show is swallowed; no listener then runs, so downloads paused above
        // stay paused.
        try {
            dlg.show();
        } catch (Exception e) {}
    }

    /**
     * Chooses the route by count. One app has its view animated away and is deleted when the
     * animation ends; several are deleted together with no animation. Each route logs its own
     * statistic with the network type, and pausedAny only picks between the two single-app
     * statistics.
     */
    private static void deleteApps(List<DownloadAppInfo> infos,
                                   boolean pausedAny, final View v, DownloadActions actions) {
        if (infos.size() == 1) {
            if (pausedAny) {
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("791728",
                                Utility.NetUtility.getNetworkTypeName(ApplicationModule.getAppContext()));
            } else {
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("791726",
                                Utility.NetUtility.getNetworkTypeName(ApplicationModule.getAppContext()));
            }
            removeWithAnimation(infos.get(0), v, actions);
        } else {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache("791730",
                            Utility.NetUtility.getNetworkTypeName(ApplicationModule.getAppContext()));
            // 在这里批量删除应用
            actions.deleteAppList(infos);
        }
    }

    /**
     * Shrinks v from full size to zero around its centre over 300 ms. Only in onAnimationEnd is
     * the app deleted, so the row vanishes before the list refreshes.
     */
    public static void removeWithAnimation(final DownloadAppInfo info,
                                           final View v, final DownloadActions actions) {
        ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                actions.deleteApp(info);
            }
        });
        v.startAnimation(animation);
    }

    /**
     * Checks only the downloading list, stopping at the first item whose app info is PAUSED; an
     * empty list gives false.
     */
    public boolean hasPausedDownload() {
        for (DownloadItem2 item : downloadingApps) {
            if (item.getAppInfo() != null
                    && item.getAppInfo().getState() == DownloadInfo.DownloadState.PAUSED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both buttons share one listener that acts only on BUTTON_POSITIVE, so cancel just closes the
     * dialog. The message embeds the uninstalled count at call time and switches to the one-key
     * text when silent install is both available and enabled; appContext must already be set by a
     * constructor.
     */
    public static void confirmInstallAll(final DownloadActions actions, Activity activity) {
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    actions.installAllUninstalled();
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("012785");
                }
            }
        };
        // 默认信息提示语
        String message = ApplicationModule.getAppContext()
                .getString(AppResources.String.myapp_confirm_install_all_downloaded, actions.getUninstalledCount());
        // 更新信息提示语
        if (Utility.InstallUtility.isSilentInstallAvailable(appContext)
                && SettingsHelper.isSilentInstallSetting(appContext)) {
            message = appContext.getString(
                    AppResources.String.myapp_update_onekey_confirm_downloaded2,
                    actions.getUninstalledCount());
        }
        new CommonDialog.Builder(ApplicationModule.getAppContext(), activity)
                .setNegativeButton(AppResources.String.cancel_confirm, dialogListener)
                .setTitle(AppResources.String.myapp_install_all)
                .setPositiveButton(AppResources.String.myapp_install_all, dialogListener)
                .setPositiveButtonStyle(2)
                .setMessage(message).build().show();

    }

    /**
     * Three outcomes: with no network a toast is shown and nothing resumes; on a non-Wi-Fi network
     * the user is asked and downloads resume only on OK; on Wi-Fi they resume at once.
     */
    public static void confirmStartAll(final DownloadActions actions, Activity activity) {
        if (!Utility.StreamReader.isNetworkAvailable(appContext)) {
            Utility.ThemeAttrHelper.showToast(appContext, AppResources.String.downloadall_network_not_aviliable, true);
        } else {
            if (!Utility.StreamReader.isWifiConnected(appContext)) {
                CommonDialog dlg = new CommonDialog.Builder(ApplicationModule.getAppContext(), activity)
                        .setTitle(AppResources.String.dialog_title)
                        .setMessage(AppResources.String.downloadall_not_wifi)
                        .setPositiveButton(AppResources.String.libui_common_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        actions.resumeAll();
                                    }
                                }).setPositiveButtonStyle(1).setNegativeButton(
                                AppResources.String.libui_common_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).build();
                dlg.show();

            } else {
                actions.resumeAll();
            }
        }
    }

    /**
     * Inner class, so every instance reads and writes the enclosing adapter's lists and flags, and
     * each card's instance sees the same state. Methods that change state end with
     * notifyDataSetChanged or rebuildItems so the list redraws.
     */
    public class DownloadActions {
        public boolean isAllChecked() {
            return allChecked;
        }

        public void setAllChecked(boolean ac) {
            allChecked = ac;
            notifyDataSetChanged();
        }

        public boolean hasPausedDownloads() {
            return hasPausedDownload();
        }

        /**
         * The condition comes down to state != DOWNLOADING, so paused, waiting and any other
         * non-running item is resumed and its Wi-Fi-only order is cancelled.
         */
        public void resumeAll() {
            for (DownloadItem2 item : downloadingApps) {
                DownloadAppInfo info = item.getAppInfo();
                if (info != null && !(info.getState() == DownloadInfo.DownloadState.DOWNLOADING
                        && info.getState() != DownloadInfo.DownloadState.PAUSED)) {
                    CoreInterface.getFactory().getDownloadManager().resume(info.getDownloadId(), true);
                    CoreInterface.getFactory().getDownloadManager().cancelWifiOrder(info.getAppInfo());
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Called only from the delete dialog with the exact downloads it paused, so no state check
         * is made; these were running or waiting when paused.
         */
        private void resumePaused(List<DownloadAppInfo> infos) {
            for (DownloadAppInfo info : infos) {
                CoreInterface.getFactory().getDownloadManager().resume(info.getDownloadId(), true);
                CoreInterface.getFactory().getDownloadManager().cancelWifiOrder(info.getAppInfo());
            }
            notifyDataSetChanged();
        }

        public void pauseAll() {
            CoreInterface.getFactory().getAppManager().pauseAllDownload(true);
            notifyDataSetChanged();
        }

        public boolean isEditMode() {
            return editMode;
        }

        /**
         * Every switch of edit mode, on or off, empties the selection before redrawing.
         */
        public void setEditMode(boolean editMode) {
            DownloadListAdapter.this.editMode = editMode;
            clearSelectedIds();
            notifyDataSetChanged();
        }

        /**
         * After the app manager deletes the record, the fragment is asked to reload. The
         * select-all flag is reset only when downloadingApps, still the list from the last reload,
         * is already empty.
         */
        public void deleteApp(DownloadAppInfo info) {
            CoreInterface.getFactory().getAppManager()
                    .deleteFromAppItemDao(info.getAppInfo(), true, true, false);
            if (mContainer != null && mContainer instanceof MyAppFragment) {
                ((MyAppFragment) mContainer).refreshData();
            }
            if (downloadingApps.size() == 0) {
                setAllChecked(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Batch form: deletes each entry, refreshes the fragment once, then clears select-all,
         * which also redraws.
         */
        public void deleteAppList(List<DownloadAppInfo> infos) {
            for (DownloadAppInfo di : infos) {
                CoreInterface.getFactory().getAppManager()
                        .deleteFromAppItemDao(di.getAppInfo(), true, true, false);
            }
            if (mContainer != null && mContainer instanceof MyAppFragment) {
                ((MyAppFragment) mContainer).refreshData();
            }
            setAllChecked(false);
        }

        /**
         * Entries with a null app info are skipped. The local list is cleared and rows are rebuilt
         * directly instead of reloading, then edit mode is left, which clears the selection and
         * redraws.
         */
        public void deleteAllUninstalled() {
            for (Iterator<DownloadItem2> itr = uninstalledApps.iterator(); itr.hasNext();) {
                DownloadAppInfo info = itr.next().getAppInfo();
                if (info == null) {
                    continue;
                }
                CoreInterface.getFactory().getAppManager()
                        .deleteFromAppItemDao(info.getAppInfo(), true, true, false);
            }
            uninstalledApps.clear();
            rebuildItems();
            setEditMode(false);
        }

        public List<Long> getSelectedIds() {
            return DownloadListAdapter.this.getSelectedIds();
        }

        /**
         * Installs by the key of the inner app info, so info must not be null.
         */
        public void installApp(DownloadAppInfo info) {
            CoreInterface.getFactory().getAppManager()
                    .installApk(info.getAppInfo().getKey());
        }

        /**
         * Starts one install per uninstalled item, in list order; null wrappers are skipped.
         */
        public void installAllUninstalled() {
            for (int i = 0; i < uninstalledApps.size(); i++) {
                DownloadItem2 di = uninstalledApps.get(i);
                if (di != null) {
                    CoreInterface.getFactory().getAppManager()
                            .installApk(di.getAppInfo().getAppInfo().getKey());
                }
            }
        }

        public int getUninstalledCount() {
            return uninstalledApps.size();
        }
    }

    /**
     * Creates the list on first use and returns the live list itself, so callers' changes are what
     * clearSelectedIds later empties.
     */
    public List<Long> getSelectedIds() {
        if (selectedIds == null) {
            selectedIds = new ArrayList<Long>();
        }
        return selectedIds;
    }

    public void clearSelectedIds() {
        if (selectedIds == null) {
            return;
        }
        selectedIds.clear();
    }

    /**
     * A null appInfo means clean every downloaded app; otherwise just that one. When the prompt
     * setting is off, the action runs at once and no statistic is logged.
     */
    public static void confirmCleanDownloaded(final DownloadAppInfo appInfo, Context context, final DownloadActions action, final Activity activity) {
        String msg = "";
        String title = "";
        if  (SettingsHelper.isDeleteDownloadedItemShowDialog(context)) {
            if (appInfo == null) {
                msg = context.getResources().getString(AppResources.String.downloaded_clean_hint);
                title = context.getResources().getString(AppResources.String.downloaded_clean_all_title);
            } else {
                msg = String.format(context.getResources().getString(AppResources.String.downloaded_clean_one_hint));
                title = context.getResources().getString(AppResources.String.dialog_title);
            }
            LayoutInflater li = LayoutInflater.from(context);
            View dialogView = li.inflate(AppResources.Layout2.dialog_checkbox, null);
            final TextCheckBox checkBox = (TextCheckBox) dialogView
                    .findViewById(AppResources.Id.checkbox);
            checkBox.setChecked(false);
            checkBox.setText(AppResources.String.downloaded_clean_delete_file);
            CommonDialog dlg = new CommonDialog.Builder(ApplicationModule.getAppContext(), activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(AppResources.String.clear_cached_apk_dialog_title,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // For one app, the statistic records 1 if the box was ticked
                                    // and 0 if not, plus the app key and network type; the stored
                                    // prompt flag becomes the inverse of the box.
                                    if (appInfo != null) {
                                        int isCheckedChange = 0;
                                        if (checkBox.isChecked()) {
                                            isCheckedChange = 1;
                                        }
                                        CoreInterface.getFactory().getUEStatisticProcesser()
                                                .addValueListUEStatisticCache("012787",
                                                        isCheckedChange + "", appInfo.getAppInfo().getKey(), 
                                                        Utility.NetUtility.getNetworkTypeName(appContext));                                    
                                        
                                        SettingsHelper.setDeleteDownloadedItemShowDialog(activity,
                                                !checkBox.isChecked());
                                        
                                        action.deleteApp(appInfo);
                                    } else {
                                        // Cleaning all deletes every uninstalled record and leaves
                                        // the prompt setting unchanged.
                                        action.deleteAllUninstalled();
                                        CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addOnlyKeyUEStatisticCache("012788");
                                    }
                                    dialog.dismiss();
                                    
                                }
                            }).setNegativeButton(AppResources.String.libui_common_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CoreInterface.getFactory().getUEStatisticProcesser()
                                            .addOnlyKeyUEStatisticCache("012736");
                                }
                            }).setPositiveButtonStyle(1).build();
            ServerSettings settings = ServerSettings.getInstance(appContext);
            // The checkbox is attached only for a single app and only when the server setting is
            // on. Otherwise the box stays unticked, so confirming always keeps the prompt on.
            if (appInfo != null && settings.isDeleteNoMoreTip()) {
                dlg.setCustomView(dialogView);
            }
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            dlg.show();     
        } else {
            if (appInfo != null) {
                action.deleteApp(appInfo);
            } else {
                action.deleteAllUninstalled();
            }
        }        
    }
}

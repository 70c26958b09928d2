/*
 * Builds and drives a two-section download list. loadData snapshots pending and finished downloads
 * from DownloadTaskManager into two lists of SelectableDownloadInfo wrappers. refreshItems then
 * flattens them into card items, each section being an optional header followed by one card per
 * download, and replaces the adapter contents with them. Each header, downloading and finished
 * card creator gets a fresh DownloadActions, an inner class through which cards read and change
 * the adapter's select-all, edit-mode and selection state and pause, resume or delete tasks; each
 * change ends in a full data-set refresh. loadData must run before refreshItems, hasPausedTask or
 * any list-walking action, because the lists start out null.
 */
package com.baidu.appsearch.download2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.BaseListAdapter;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.downloadcard.DownloadHeaderCard;
import com.baidu.appsearch.downloadcard.DownloadedFileCardCreator;
import com.baidu.appsearch.downloadcard.DownloadingCardCreator;
import com.baidu.appsearch.downloadmodel.DownloadHeaderData;
import com.baidu.appsearch.downloadmodel.SelectableDownloadInfo;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends BaseListAdapter {

    /**
     * Application context, so the DownloadTaskManager lookups do not hold on to the activity.
     */
    private Context appContext;

    /**
     * Wrappers around pending downloads, rebuilt by loadData; they feed the first section and the
     * pause, resume and paused-check loops.
     */
    private List<SelectableDownloadInfo> downloadingItems;

    private List<SelectableDownloadInfo> finishedItems;

    /**
     * Flattened card items in display order, rebuilt on every refreshItems call.
     */
    private List<CommonItemInfo> items;

    private boolean selectAll;

    private boolean editMode;

    // ids of the selected downloads
    private List<Long> selectedIds;

    /**
     * Position of the finished-section header in items: one for the downloading header plus one
     * per downloading item. For example, with 3 downloading items it is 4, and with none it is 0,
     * which is also where the finished header lands.
     */
    private int headerCount;

    /**
     * Handler bound to the thread that built the adapter, used to defer item refreshes to that
     * thread's message loop.
     */
    private Handler handler;

    /**
     * mContainer is not declared here, so it is the container field of the base adapter;
     * deleteTask and deleteTasks use it to refresh the loading state.
     */
    public DownloadListAdapter(Context context, Activity activity, DownloadListContainer container) {
        super(context, activity);
        appContext = context.getApplicationContext();
        handler = new Handler();
        mContainer = container;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int resId) {
        // The base adapter creates the holder; this override only wires a new DownloadActions into
        // the three download card types, cast by their resource id.
        BaseViewHolder holder = super.onCreateViewHolder(parent, resId);
        BaseCardCreator creator = holder.getCardCreator();
        if (creator != null) {
            // header card
            if (resId == 5109) {
                ((DownloadHeaderCard)creator).setDownloadGroup(new DownloadActions());
            }

            // downloading card
            if (resId == 5110) {
                ((DownloadingCardCreator)creator).setData(new DownloadActions());
            }

            // downloaded file card
            if (resId == 5111) {
                ((DownloadedFileCardCreator)creator).setData(new DownloadActions());
            }
        }
        return holder;
    }

    public void refreshItems() {

        // Clears first, so repeated calls rebuild the list from the two source lists instead of
        // appending to it.
        items.clear();
        headerCount = 0;

        // 正在下载的列表
        if (downloadingItems.size() > 0) {
            // The downloading header counts toward headerCount, so the finished header's position
            // is shifted past it.
            headerCount += 1;
            CommonItemInfo headerItem = new CommonItemInfo(5109);
            DownloadHeaderData data = new DownloadHeaderData();
            data.setType(0);
            data.setCount(downloadingItems.size());
            headerItem.setItemData(data);
            items.add(headerItem);
        }

        // Each downloading card also advances headerCount; the finished items below do not,
        // because they come after the position it records.
        for (int i = 0; i < downloadingItems.size(); i++) {
            CommonItemInfo item = new CommonItemInfo(5110);
            item.setItemData(downloadingItems.get(i));
            items.add(item);
            headerCount += 1;
        }

        // 已下载列表的标题
        if (finishedItems.size() > 0) {
            // The finished header is built like the downloading one, with type 1 instead of 0 and
            // the finished count.
            CommonItemInfo headerItem = new CommonItemInfo(5109);
            DownloadHeaderData data = new DownloadHeaderData();
            data.setType(1);
            data.setCount(finishedItems.size());
            headerItem.setItemData(data);
            items.add(headerItem);
        }

        // 已下载文件列表
        for (int i = 0; i < finishedItems.size(); i++) {
            CommonItemInfo item = new CommonItemInfo(5111);
            item.setItemData(finishedItems.get(i));
            items.add(item);
        }

        // Drops whatever the base adapter held and inserts the freshly built list.
        removeAll();
        insertAll(items);
    }

    /**
     * Returns true when at least one card was produced, which needs at least one pending or
     * finished download; with both empty, items stays empty and the result is false.
     */
    public boolean loadData() {
        finishedItems = new ArrayList<SelectableDownloadInfo>();
        downloadingItems = new ArrayList<SelectableDownloadInfo>();
        items = new ArrayList<CommonItemInfo>();

        for (DownloadInfo info : DownloadTaskManager.getInstance(appContext).getPendingDownloads()) {
            SelectableDownloadInfo selectInfo = new SelectableDownloadInfo(info);
            downloadingItems.add(selectInfo);
        }

        for (DownloadInfo info : DownloadTaskManager.getInstance(appContext).getFinishedDownloads()) {
            SelectableDownloadInfo selectInfo = new SelectableDownloadInfo(info);
            finishedItems.add(selectInfo);
        }
        refreshItems();
        return items.size() > 0;
    }

    public static void removeWithAnimation(final DownloadInfo info, View appView,
            final DownloadActions operator) {
        // Shrinks the view from full size to zero on both axes around its own center over 300 ms,
        // and deletes the task only when the animation ends.
        ScaleAnimation alphaAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The info passed in is deleted as is; it is not re-read at this point.
                operator.deleteTask(info);
            }
        });
        appView.startAnimation(alphaAnimation);
    }

    /**
     * A null info returns without showing a dialog; otherwise the single id goes through the same
     * confirmation path as batch deletes.
     */
    public static void deleteDownloadTask(final DownloadInfo info, final DownloadActions operator, final View appView,
            final boolean isBatch, Activity activity) {
        if (info == null) {
            return;
        }
        final List<Long> ids = new ArrayList<Long>();
        ids.add(info.getDownloadId());

        showDeleteConfirm(ids, operator, appView, isBatch, activity);
    }

    public static void showDeleteConfirm(final List<Long> ids, final DownloadActions operator,
            final View appView, final boolean isBatch, Activity activity) {
        // Before asking, every downloading or waiting task among the ids is paused and recorded,
        // so that cancelling can resume exactly those tasks and no others. Ids that no longer
        // resolve to an info are skipped.
        boolean hasPaused = false;
        final List<DownloadInfo> pausedInfos = new ArrayList<DownloadInfo>();
        for (Long id : ids) {
            DownloadInfo info = CoreInterface.getFactory().getDownloadManager().getDownloadInfoById(id);
            if (info != null) {
                if (info.getState() == DownloadInfo.DownloadState.DOWNLOADING
                        || info.getState() == DownloadInfo.DownloadState.WAITINGDOWNLOAD) {
                    CoreInterface.getFactory().getDownloadManager().pause(info.getDownloadId());
                    pausedInfos.add(info);
                    hasPaused = true;
                }
            }
        }

        // Copied into a final local because the anonymous listeners below can only capture
        // effectively final variables, and hasPaused is reassigned in the loop.
        final boolean hasPausedTask = hasPaused;

        CommonDialog dialog = new CommonDialog.Builder(ApplicationModule.getAppContext(), activity)
                .setTitle(AppResources.string.dialog_title)
                .setMessage(AppResources.string.download_file_delete_confirm)
                .setPositiveButton(AppResources.string.clear_cached_apk_dialog_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A single id with a view is removed with the shrink animation, its info
                        // looked up again by id at click time; anything else is deleted as a batch
                        // without animation.
                        if (ids.size() == 1 && appView != null) {
                            if (isBatch) {
                                // isBatch only picks which statistic id is recorded; the deletion
                                // path is the same for both.
                                CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addValueListUEStatisticCache(
                                                "791728",
                                                Utility.NetUtility.getNetworkTypeName(ApplicationModule.getAppContext()));
                            } else {
                                CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addValueListUEStatisticCache(
                                                "791726",
                                                Utility.NetUtility.getNetworkTypeName(ApplicationModule.getAppContext()));
                            }
                            removeWithAnimation(
                                    CoreInterface.getFactory().getDownloadManager()
                                            .getDownloadInfoById(ids.get(0)), appView, operator);
                        } else {
                            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791730",
                                    Utility.NetUtility.getNetworkTypeName(ApplicationModule.getAppContext()));
                            operator.deleteTasks(ids);
                        }
                    }
                }).setNegativeButton(AppResources.string.libui_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the confirm branch, the cancel branch picks its single-item
                        // statistic without checking appView.
                        if (ids.size() == 1) {
                            if (isBatch) {
                                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791729",
                                        Utility.NetUtility.getNetworkTypeName(ApplicationModule.getAppContext()));
                            } else {
                                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791727",
                                        Utility.NetUtility.getNetworkTypeName(ApplicationModule.getAppContext()));
                            }
                        } else {
                            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791731",
                                    Utility.NetUtility.getNetworkTypeName(ApplicationModule.getAppContext()));
                        }
                        // Cancelling resumes only the tasks paused above.
                        if (hasPausedTask) {
                            operator.resumeTasks(pausedInfos);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing with back or outside touch resumes the paused tasks like the
                        // cancel button does, but records no statistic.
                        if (hasPausedTask) {
                            operator.resumeTasks(pausedInfos);
                        }
                    }
                }).setPositiveButtonStyle(1).build();

        // Any exception thrown while showing the dialog is caught and dropped.
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Reports whether any downloading item is currently PAUSED; it reads each info's live state
     * rather than a cached flag.
     */
    public boolean hasPausedTask() {
        for (SelectableDownloadInfo info : downloadingItems) {
            if (info.getDownloadInfo().getState() == DownloadInfo.DownloadState.PAUSED) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no network it only shows a toast. On a non-Wi-Fi connection it asks first and resumes
     * all tasks on OK, and on Wi-Fi it resumes all at once.
     */
    public static void startAllDownloads(final DownloadActions operator, Activity activity) {
        if (!Utility.StreamReader.isNetworkConnected(activity.getApplicationContext())) {
            Utility.ThemeAttrHelper.showToast(activity.getApplicationContext(), AppResources.string.downloadall_network_not_aviliable, true);
            return;
        }

        if (!Utility.StreamReader.isWifiConnected(activity.getApplicationContext())) {
            CommonDialog dialog = new CommonDialog.Builder(ApplicationModule.getAppContext(), activity).setTitle(AppResources.string.dialog_title).setMessage(
                    AppResources.string.downloadall_not_wifi).setPositiveButton(AppResources.string.libui_common_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    operator.resumeAll();
                }
            }).setPositiveButtonStyle(1).setNegativeButton(AppResources.string.libui_common_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).build();
            dialog.show();
        } else {
            operator.resumeAll();
        }
    }

    /**
     * Creates the list lazily, so callers always get a non-null list, and it is the same instance
     * the select methods update.
     */
    public List<Long> getSelectedIds() {
        if (selectedIds == null) {
            selectedIds = new ArrayList<Long>();
        }
        return selectedIds;
    }

    public void selectId(long id) {
        if (selectedIds == null) {
            selectedIds = new ArrayList<Long>();
        }

        // Duplicates are not checked, so selecting an id twice stores it twice and one deselect
        // removes only one copy.
        selectedIds.add(id);
        // Posted rather than called directly, so the refresh of the item at headerCount, the
        // finished header, runs later on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListAdapter.this.notifyItemChanged(headerCount);
            }
        });
    }

    public void deselectId(long id) {
        if (selectedIds == null) {
            selectedIds = new ArrayList<Long>();
        }

        // Long.valueOf makes this call remove(Object), which removes the matching id; passing a
        // primitive long cannot reach remove(int), so the boxing is explicit.
        selectedIds.remove(Long.valueOf(id));
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListAdapter.this.notifyItemChanged(headerCount);
            }
        });
    }

    /**
     * Does nothing when no selection was ever made, and it posts no item refresh, unlike select
     * and deselect.
     */
    public void clearSelectedIds() {
        if (selectedIds == null) {
            return;
        }
        selectedIds.clear();
    }

    /**
     * Non-static inner class, so every instance reads and writes the fields of the adapter that
     * created it; all instances share that one state.
     */
    public class DownloadActions {

        public boolean getSelectAll() {
            return selectAll;
        }

        public void setSelectAll(boolean value) {
            selectAll = value;
            notifyDataSetChanged();
        }

        public boolean hasPaused() {
            return hasPausedTask();
        }

        /**
         * Resumes every downloading item, including ones already running, through
         * DownloadTaskManager, then refreshes the whole list.
         */
        public void resumeAll() {

            for (SelectableDownloadInfo info : downloadingItems) {
                DownloadTaskManager.getInstance(appContext).resumeDownload(info.getDownloadInfo());
            }

            notifyDataSetChanged();
        }

        /**
         * Private, yet the static confirm dialog reaches it because it is declared inside the same
         * top-level class.
         */
        private void resumeTasks(List<DownloadInfo> infos) {
            for (DownloadInfo info : infos) {
                DownloadTaskManager.getInstance(appContext).resumeDownload(info);
            }
            notifyDataSetChanged();
        }

        public void pauseAll() {

            for (SelectableDownloadInfo info : downloadingItems) {
                DownloadTaskManager.getInstance(appContext).pauseDownload(info.getDownloadInfo());
            }

            notifyDataSetChanged();
        }

        public boolean getEditMode() {
            return editMode;
        }

        /**
         * Toggling either way unchecks every finished item and empties the selection, so no
         * selection survives a mode change; downloading items keep their checked state.
         */
        public void setEditMode(boolean value) {
            editMode = value;
            for (SelectableDownloadInfo info : finishedItems) {
                info.setChecked(false);
            }
            clearSelectedIds();
            notifyDataSetChanged();
        }

        /**
         * The second argument is passed as true, the same as in deleteTasks. The container refresh
         * runs only if mContainer is a DownloadListContainer.
         */
        public void deleteTask(final DownloadInfo info) {

            DownloadTaskManager.getInstance(appContext).removeDownload(info,true);
            if (mContainer != null && mContainer instanceof DownloadListContainer) {
                ((DownloadListContainer)mContainer).refreshLoadingState();
            }
            notifyDataSetChanged();
        }

        /**
         * Removes each id in order, then refreshes the container state and the list once for the
         * whole batch.
         */
        public void deleteTasks(final List<Long> ids) {
            for (long id : ids) {
                DownloadTaskManager.getInstance(appContext).removeDownload(id,true);
            }
            if (mContainer != null && mContainer instanceof DownloadListContainer) {
                ((DownloadListContainer)mContainer).refreshLoadingState();
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the same lazily created list as getSelectedIds, so cards share one selection
         * with the adapter.
         */
        public List<Long> getSelectedIdList() {
            return getSelectedIds();
        }
    }
}

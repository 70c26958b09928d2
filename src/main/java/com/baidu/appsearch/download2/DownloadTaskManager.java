/*
 * Keeps a process-wide cache of non-APK downloads whose MIME type is recognised, split into two
 * maps keyed by download id: finished tasks, and pending ones (downloading, paused or waiting).
 * The maps are filled from the download manager's full list when the singleton is built.
 * State-change callbacks then add, move or drop entries, and every count or list getter re-reads
 * the manager first. That re-read only updates ids already in a map, so a new task enters only
 * through the initial load or a DOWNLOADING or DOWNLOAD_FINISH callback. Other methods pass pause,
 * resume, restart, cancel and delete calls to the manager and open finished files.
 */
package com.baidu.appsearch.download2;

import android.content.Context;
import android.content.Intent;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DownloadTaskManager implements OnDownloadStateChangeListener {
    private final Context appContext;
    private HashMap<Long, DownloadInfo> pendingDownloads;// 下载中、暂停或等待下载的列表

    private HashMap<Long, DownloadInfo> finishedDownloads;// 已下载完成的列表
    private static DownloadTaskManager instance;

    /**
     * Locking on the class lets only one instance be created across threads. The context given on
     * later calls is ignored.
     */
    public static DownloadTaskManager getInstance(Context appContext) {
        synchronized (DownloadTaskManager.class) {
            if (instance == null) {
                instance = new DownloadTaskManager(appContext);
            }
            return instance;
        }
    }

    private DownloadTaskManager(Context context) {
        // Only the application context is kept, so the singleton does not hold an activity.
        // openDownloadedFile starts activities from it.
        appContext = context.getApplicationContext();
        pendingDownloads = new HashMap<Long, DownloadInfo>();
        finishedDownloads = new HashMap<Long, DownloadInfo>();
        // The maps are filled before the listener is registered, so callbacks always find both
        // maps built.
        loadInitialDownloads();
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(this);
    }

    /*
     * 初始化下载的列表
     */
    private void loadInitialDownloads() {
        for (DownloadInfo info : CoreInterface.getFactory().getDownloadManager().getAllDownloads()) {

            // APK downloads are left out of this list.
            if (info.getMimetype().equals(
                    "application/vnd.android.package-archive")) {
                continue;
            }

            // Files whose name gives no recognised MIME type (an empty result) are also left out.
            if (Utility.FileUtils.getMimeType(info.getFileName()).equals(""))
                continue;

            // Tasks in any other state, such as error or delete, are not stored.
            if (info.getState().equals(DownloadInfo.DownloadState.DOWNLOAD_FINISH)) {
                finishedDownloads.put(info.getDownloadId(), info);
            } else if (info.getState().equals(
                    DownloadInfo.DownloadState.DOWNLOADING)
                    || info.getState().equals(DownloadInfo.DownloadState.PAUSED)
                    || info.getState().equals(DownloadInfo.DownloadState.WAITINGDOWNLOAD)) {
                pendingDownloads.put(info.getDownloadId(), info);
            }
        }
    }

    /*
     * 刷新列表中已有任务的状态
     * */
    private void refreshDownloadMaps() {
        for (DownloadInfo info : CoreInterface.getFactory().getDownloadManager().getAllDownloads()) {

            if (info.getMimetype().equals(
                    "application/vnd.android.package-archive")) {
                continue;
            }

            if (Utility.FileUtils.getMimeType(info.getFileName()).equals(""))
                continue;

            // Only ids already in a map are updated. A task in a state outside the four listed
            // keeps its old entry.
            if (finishedDownloads.containsKey(info.getDownloadId())
                    || pendingDownloads.containsKey(info.getDownloadId())) {
                if (info.getState().equals(DownloadInfo.DownloadState.DOWNLOAD_FINISH)) {
                    finishedDownloads.put(info.getDownloadId(), info);
                } else if (info.getState().equals(
                        DownloadInfo.DownloadState.DOWNLOADING)
                        || info.getState().equals(DownloadInfo.DownloadState.PAUSED)
                        || info.getState().equals(DownloadInfo.DownloadState.WAITINGDOWNLOAD)) {
                    pendingDownloads.put(info.getDownloadId(), info);
                }
            }
        }
    }

    /*
     * 返回正在下载的任务的数目
     */
    public int getDownloadingCount() {
        // Each getter re-syncs first, so it counts the manager's current info objects.
        refreshDownloadMaps();
        return pendingDownloads.size();
    }

    /*
     * 返回已经下载完成的任务的数目
     */
    public int getFinishedCount() {
        refreshDownloadMaps();
        return finishedDownloads.size();
    }

    /*
     * 返回所有任务的数目
     */
    public int getTotalCount() {
        refreshDownloadMaps();
        return finishedDownloads.size() + pendingDownloads.size();
    }

    /**
     * 根据下载信息删除下载的任务
     * @param info 要删除的下载任务的信息
     * @param cancelOnly true时取消任务，false时删除任务
     */
    public void removeDownload(DownloadInfo info, boolean cancelOnly) {
        // Negative ids are ignored. The id is dropped from both maps before the manager call, so
        // getters stop showing it at once; the re-sync never re-adds an id that no map holds.
        if (info == null || info.getDownloadId() < 0) {
            return;
        }
        finishedDownloads.remove(info.getDownloadId());
        pendingDownloads.remove(info.getDownloadId());
        // When cancelOnly is false the task is deleted; when it is true it is cancelled.
        if (!cancelOnly) {
            CoreInterface.getFactory().getDownloadManager().delete(info.getDownloadId());
            return;
        }
        CoreInterface.getFactory().getDownloadManager().cancle(info.getDownloadId());
    }

    public void removeDownload(long id, boolean cancelOnly) {
        if (id < 0) {
            return;
        }
        finishedDownloads.remove(id);
        pendingDownloads.remove(id);
        if (!cancelOnly) {
            CoreInterface.getFactory().getDownloadManager().delete(id);
            return;
        }
        CoreInterface.getFactory().getDownloadManager().cancle(id);
    }

    /**
     * 根据参数info打开下载好的文件
     * @param info 要被打开文件的下载信息
     * @return 打开成功返回true，失败返回false
     */
    public boolean openDownloadedFile(DownloadInfo info) {
        // A null intent means no way to open the file was found. Success and failure are each
        // logged under their own statistics key.
        Intent intent = Utility.FileUtils.getOpenFileIntent(appContext, info.getFileName());
        if (intent != null) {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("791717");

            appContext.startActivity(intent);
            return true;
        } else {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("791718");

            return false;
        }
    }

    /**
     * 根据参数info暂停下载文件
     */
    public void pauseDownload(DownloadInfo info) {
        CoreInterface.getFactory().getDownloadManager().pause(info.getDownloadId());
    }

    /**
     * 根据参数info恢复下载文件
     */
    public void resumeDownload(DownloadInfo info) {
        CoreInterface.getFactory().getDownloadManager()
                .resume(info.getDownloadId(), true);
    }

    /**
     * 根据参数info重新下载文件
     */
    public void restartDownload(DownloadInfo info) {
        // A restart is a new download built from the same uri, file name and MIME type, not a
        // resume of the old id.
        CoreInterface.getFactory()
                .getDownloadManager()
                .downloadWithPath(info.getDownloadUri(), info.getFileName(), info.getMimetype(),
                        true);
    }

    /*
     * 返回下载完成的任务列表
     */
    public List<DownloadInfo> getFinishedDownloads() {
        refreshDownloadMaps();
        // It returns a copy, so callers cannot change the map. HashMap values come in no fixed
        // order.
        return new ArrayList<>(finishedDownloads.values());
    }

    /*
     * 返回正在下载的任务列表
     */
    public List<DownloadInfo> getPendingDownloads() {
        refreshDownloadMaps();
        return new ArrayList<>(pendingDownloads.values());
    }

    /**
     * 对文件名中最后一个"_"（没有时为"."）之前的部分做摘要，再拼接上之后的部分
     * @param filename 原文件名
     * @return 处理后的文件名
     */
    public static String getUniqueFileName(String filename) {
        // The split is at the last "_" when one exists past index 0, otherwise at the last ".".
        // For example, "abc_12.txt" gives the MD5 of "abc" plus "_12.txt", and "report.pdf" gives
        // the MD5 of "report" plus ".pdf". A name with neither character, such as "_x", gives
        // pointMark -1, so the whole name is hashed with no suffix.
        int pointMark = filename.lastIndexOf(filename.lastIndexOf("_") > 0 ? "_" : ".");
        String poststr = "";
        if (pointMark > 0) {
            poststr = filename.substring(pointMark);
        }
        return (pointMark < 0 ? Utility.MD5.getMD5(filename)
                : Utility.MD5.getMD5(filename.substring(0, pointMark)))
                + poststr;
    }

    @Override
    public void onProgressChanged(long id, int progress, long total) {

    }

    @Override
    public void onDownloadStateChanged(String requestKey, long downloadId,
                                       DownloadInfo.DownloadState state) {
        // The current info is fetched from the manager, and every check below reads its state
        // rather than the state argument.
        DownloadInfo downloadInfo = CoreInterface.getFactory().getDownloadManager()
                .getDownloadInfoById(downloadId);

        if (downloadInfo.getMimetype().equals(
                "application/vnd.android.package-archive")) {
            return;
        }

        if (Utility.FileUtils.getMimeType(downloadInfo.getFileName()).equals(""))
            return;

        // Only four states are handled here. A PAUSED or WAITINGDOWNLOAD callback leaves the maps
        // as they are.
        if (downloadInfo.getState().equals(DownloadInfo.DownloadState.DOWNLOADING)) {
            pendingDownloads.put(downloadId, downloadInfo);
            finishedDownloads.remove(downloadId);
        }
        if (downloadInfo.getState().equals(DownloadInfo.DownloadState.DOWNLOAD_FINISH)) {
            finishedDownloads.put(downloadId, downloadInfo);
            pendingDownloads.remove(downloadId);

            // The finished file's MIME category is logged as a statistics value.
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache(
                            "791715",
                            Utility.FileUtils.getMimeType(downloadInfo
                                    .getFileName()));
        }
        // A deleted task is removed from both maps.
        if (downloadInfo.getState().equals(DownloadInfo.DownloadState.DELETE)) {
            pendingDownloads.remove(downloadId);
            finishedDownloads.remove(downloadId);
        }
        // An error only logs the failure type; the task stays in whichever map holds it.
        if (downloadInfo.getState().equals(DownloadInfo.DownloadState.DOWNLOAD_ERROR)) {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache("791716",
                            String.valueOf(downloadInfo.getDownloadFailedType()));
        }
    }

}

package com.baidu.appsearch.downloads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.appsearch.pulginapp.PluginManagerProxy;
import com.baidu.down.common.FileMsg;
import com.baidu.down.common.StatisticInfo;
import com.baidu.down.common.TaskObserver;
import com.baidu.megapp.maruntime.Download;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理器：维护 downloads 表中的下载任务，交给下载引擎（DownloadManagerProxy）执行，
 * 并在主线程通知状态和进度的变化。
 */
public final class DownloadManager {
    private static DownloadManager instance;

    /** 进度通知的最小间隔 */
    private static final long MIN_PROGRESS_INTERVAL = 200L;

    public interface OnStateChangeListener {
        void onStateChanged(long id, Download download);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(long id, int progress, long bytes);
    }

    private final Context context;
    private final DownloadStore store;
    private final DownloadManagerProxy proxy;
    private final ConcurrentHashMap<Long, Download> downloads = new ConcurrentHashMap<Long, Download>();
    /**
     * Copy-on-write lists let the main thread iterate while other threads register or unregister
     * listeners.
     */
    private final List<OnStateChangeListener> stateListeners = new CopyOnWriteArrayList<OnStateChangeListener>();
    private final List<OnProgressChangeListener> progressListeners =
            new CopyOnWriteArrayList<OnProgressChangeListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs database writes in submission order, so an older save cannot overwrite
     * a newer one.
     */
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    private boolean mobileNetDownloadIndicated = false;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    private DownloadManager(Context ctx) {
        context = ctx.getApplicationContext();
        store = DownloadStore.getInstance(context);
        // Loads synchronously on whichever thread first calls getInstance.
        for (Download d : store.loadAll()) {
            // 进程重启时，未结束的任务记为自动暂停，由 startAllDownloading 或回到 Wi-Fi 时继续
            if (d.getState() == Download.DownloadState.DOWNLOADING
                    || d.getState() == Download.DownloadState.WAITING) {
                d.setState(Download.DownloadState.PAUSE);
                d.setAuto_pause(true);
            }
            downloads.put(d.getId(), d);
        }
        proxy = DownloadManagerProxy.getInstance(context);
        proxy.setMaxDownloadThread(DownloadSettings2.getThreadCount(context) + 1);
        proxy.addObserver(new EngineObserver());
    }

    public static void setAllowRequestConfig(Context context, boolean value) {
        DownloadManagerProxy.setAllowRequestConfig(value);
    }

    /** 插件拉起事件只接受插件列表中的包 */
    public static boolean isInPluginList(String packageName) {
        return PluginManagerProxy.getInstance().isInPluginList(packageName);
    }

    public void registerOnStateChangeListener(OnStateChangeListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void unRegisterOnStateChangeListener(OnStateChangeListener listener) {
        stateListeners.remove(listener);
    }

    public void registerOnProgressChangeListener(OnProgressChangeListener listener) {
        if (listener != null && !progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void unRegisterOnProgressChangeListener(OnProgressChangeListener listener) {
        progressListeners.remove(listener);
    }

    public void runAsync(Runnable runnable) {
        dbExecutor.execute(runnable);
    }

    public Download getDownloadInfo(long id) {
        return downloads.get(id);
    }

    /**
     * Returns the first match. Map order is unspecified, so with duplicate URLs any one of them
     * may come back.
     */
    public Download getDownloadInfoByUrl(String url) {
        for (Download d : downloads.values()) {
            if (TextUtils.equals(d.getUri(), url)) {
                return d;
            }
        }
        return null;
    }

    public List<Download> getAllDownloads() {
        return new ArrayList<Download>(downloads.values());
    }

    public boolean hasDownloading() {
        for (Download d : downloads.values()) {
            if (d.getState() == Download.DownloadState.DOWNLOADING
                    || d.getState() == Download.DownloadState.WAITING) {
                return true;
            }
        }
        return false;
    }

    /** 下载文件要保存的目录 */
    public String generateDownloadPath(Download download) {
        String savedPath = download.getSaved_path_for_user();
        File dir = DownloadPaths.chooseDownloadFile(context, download.getTotal_bytes(),
                TextUtils.isEmpty(savedPath) ? null : savedPath, false, null, null);
        // Returns null when no directory can be chosen.
        return dir == null ? null : dir.getPath();
    }

    /** 返回 {进行中的任务数, 它们还需的字节数} */
    public long[] getCurrentDownloadsStorageNeed() {
        long count = 0;
        long need = 0;
        for (Download d : downloads.values()) {
            if (d.getState() == Download.DownloadState.DOWNLOADING
                    || d.getState() == Download.DownloadState.WAITING) {
                count++;
                // Clamped at zero for tasks whose current bytes exceed the total. Example: 100/40
                // and 0/10 give {2, 60}.
                need += Math.max(0, d.getTotal_bytes() - d.getCurrent_bytes());
            }
        }
        return new long[] {count, need};
    }

    public long getDowloadNeedStorage(long id) {
        Download d = downloads.get(id);
        // This is the full size, not the remaining bytes. An unknown id gives 0.
        return d == null ? 0 : d.getTotal_bytes();
    }

    public StatisticInfo getStatistic(long id) {
        return proxy.getStatisticInfo(id);
    }

    public boolean isMobileNetDownloadIndicated() {
        return mobileNetDownloadIndicated;
    }

    public void setMobileNetDownloadIndicated(boolean indicated) {
        mobileNetDownloadIndicated = indicated;
    }

    public void setMaxDownloadThread(int maxThreads) {
        proxy.setMaxDownloadThread(maxThreads);
    }

    /** 新建下载任务，返回下载 id，失败返回 -1 */
    public long start(Download download) {
        // The path is generated only when none is set, and it can still end up null.
        if (TextUtils.isEmpty(download.getSaved_path_for_user())) {
            download.setSaved_path_for_user(generateDownloadPath(download));
        }
        download.setState(Download.DownloadState.WAITING);
        download.setCurrent_bytes(0L);
        long id = store.insertDownload(download);
        // When the insert fails the task is not kept, no one is notified and the engine is not
        // started.
        if (id < 0) {
            return -1;
        }
        // The id must be set before the put and the notify, because listeners and the map key on
        // it.
        download.setId(id);
        downloads.put(id, download);
        notifyStateChanged(download);
        startTask(download);
        return id;
    }

    /** 批量新建，返回各任务的 id */
    public long[] start(Download... list) {
        long[] ids = new long[list.length];
        for (int i = 0; i < list.length; i++) {
            // A null entry yields -1 and does not stop the rest.
            ids[i] = list[i] == null ? -1 : start(list[i]);
        }
        return ids;
    }

    private void startTask(Download d) {
        FileMsg msg = new FileMsg();
        msg.mId = d.getId();
        msg.mUrl = d.getUri();
        msg.mSavedPath = d.getSaved_path_for_user();
        msg.mFilename = d.get_data();
        msg.mMimetype = d.getMimetype();
        msg.mETag = d.getEtag();
        // Resumes from the saved offset only when the server supports ranges. Otherwise it
        // restarts from byte 0.
        msg.mTransferredBytes = d.getSupport_range() ? d.getCurrent_bytes() : 0L;
        msg.mFileLength = d.getTotal_bytes();
        proxy.startDownload(msg);
    }

    public void pause(long id) {
        pause(id, true);
    }

    /**
     * @param isUserPause 用户暂停；否则记为自动暂停，Wi-Fi 恢复时重新开始
     */
    public void pause(long id, boolean isUserPause) {
        Download d = downloads.get(id);
        // Finished tasks are ignored. An already paused task is sent to the engine again.
        if (d == null || d.getState() == Download.DownloadState.FINISH) {
            return;
        }
        proxy.pauseDownload(d.getUri(), id);
        // auto_pause marks pauses that restartAutoPausedDownloads and startAllDownloading may
        // undo. User pauses stay paused.
        d.setAuto_pause(!isUserPause);
        d.setState(Download.DownloadState.PAUSE);
        save(d);
        notifyStateChanged(d);
    }

    public void pause(long... ids) {
        for (long id : ids) {
            pause(id, true);
        }
    }

    public void resume(long id) {
        resume(id, false);
    }

    public void resume(long id, boolean flag) {
        Download d = downloads.get(id);
        // Only FINISH and DOWNLOADING are skipped, so PAUSE, WAITING and FAILED tasks are all
        // resubmitted.
        if (d == null || d.getState() == Download.DownloadState.FINISH
                || d.getState() == Download.DownloadState.DOWNLOADING) {
            return;
        }
        d.setAuto_pause(false);
        d.setFailedreason("");
        d.setState(Download.DownloadState.WAITING);
        save(d);
        notifyStateChanged(d);
        startTask(d);
    }

    /** 继续所有未完成的下载 */
    public void startAllDownloading() {
        for (Download d : downloads.values()) {
            // User-paused tasks are skipped. Auto-paused and WAITING tasks are resubmitted, and
            // FAILED ones are left alone.
            if (d.getState() == Download.DownloadState.PAUSE && !d.getAuto_pause()) {
                continue;
            }
            if (d.getState() == Download.DownloadState.PAUSE
                    || d.getState() == Download.DownloadState.WAITING) {
                resume(d.getId());
            }
        }
    }

    /** 回到 Wi-Fi 时恢复自动暂停的下载 */
    public void restartAutoPausedDownloads() {
        for (Download d : downloads.values()) {
            if (d.getState() == Download.DownloadState.PAUSE && d.getAuto_pause()) {
                resume(d.getId());
            }
        }
    }

    /** 离开 Wi-Fi 时自动暂停仅 Wi-Fi 的下载 */
    public void handleWifiOnlyDownloads() {
        for (Download d : downloads.values()) {
            // Pauses with isUserPause false, so restartAutoPausedDownloads can resume these tasks
            // later.
            if (d.isWifiOnly() && (d.getState() == Download.DownloadState.DOWNLOADING
                    || d.getState() == Download.DownloadState.WAITING)) {
                pause(d.getId(), false);
            }
        }
    }

    /** 取消下载：停止任务，删除文件和记录 */
    public void cancel(long id) {
        // Removed from the map first, so engine callbacks that arrive later find no task in
        // active().
        Download d = downloads.remove(id);
        if (d == null) {
            return;
        }
        proxy.stopDownload(d.getUri(), id, true);
        if (!TextUtils.isEmpty(d.get_data())) {
            new File(d.getDownloadFileName()).delete();
        }
        removeRecord(id);
        // The state is set before notifying, because the posted runnable checks that it still
        // matches.
        d.setState(Download.DownloadState.CANCEL);
        notifyStateChanged(d);
    }

    public void cancel(long... ids) {
        for (long id : ids) {
            cancel(id);
        }
    }

    /** 删除下载记录，文件由调用者处理 */
    public void delete(long id) {
        Download d = downloads.remove(id);
        if (d == null) {
            return;
        }
        // No state notification is posted for a delete.
        if (d.getState() != Download.DownloadState.FINISH) {
            proxy.stopDownload(d.getUri(), id, false);
        }
        removeRecord(id);
    }

    public void updateDownloadUri(long id, String uri) {
        Download d = downloads.get(id);
        if (d != null) {
            d.setUri(uri);
            save(d);
        }
    }

    public void updateDownloadStateIntoDb(long id, Download.DownloadState state) {
        Download d = downloads.get(id);
        if (d != null) {
            // Changes only memory and the database. No listener is notified.
            d.setState(state);
            save(d);
        }
    }

    public void setAllNotificationShowed() {
        for (Download d : downloads.values()) {
            if (!d.getNotificationshowed()) {
                d.setNotificationshowed(true);
                // Writes on the calling thread, unlike save(), which uses the database executor.
                store.updateDownload(d);
            }
        }
    }

    private void save(final Download d) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                store.updateDownload(d);
            }
        });
    }

    private void removeRecord(final long id) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                store.deleteDownload(id);
            }
        });
    }

    private void notifyStateChanged(final Download d) {
        // The id and state are captured now. The runnable compares them with the live object when
        // it runs.
        final long id = d.getId();
        final Download.DownloadState state = d.getState();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 状态已变的旧通知不再发出（监听者读的是任务当前的状态，新状态另有通知）
                if (d.getState() != state) {
                    return;
                }
                for (OnStateChangeListener l : stateListeners) {
                    l.onStateChanged(id, d);
                }
            }
        });
    }

    private void notifyProgressChanged(final Download d) {
        final long id = d.getId();
        // Values are captured at post time, so each notification reports the progress as it was
        // then.
        final int progress = d.getProgress();
        final long bytes = d.getCurrent_bytes();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnProgressChangeListener l : progressListeners) {
                    l.onProgressChanged(id, progress, bytes);
                }
            }
        });
    }

    /** 任务仍在进行（未被暂停、取消）时才接受引擎的回调 */
    private Download active(long id) {
        Download d = downloads.get(id);
        // Removed tasks also return null. WAITING, DOWNLOADING and FAILED tasks still accept
        // callbacks.
        if (d == null || d.getState() == Download.DownloadState.PAUSE
                || d.getState() == Download.DownloadState.FINISH) {
            return null;
        }
        return d;
    }

    /** 下载引擎的回调，在引擎线程上到达 */
    private final class EngineObserver implements TaskObserver {
        @Override
        public void onDownloadStart(long id, long fileLength, String etag) {
            Download d = active(id);
            if (d == null) {
                return;
            }
            // A non-positive length or an empty etag keeps the earlier value.
            if (fileLength > 0) {
                d.setTotal_bytes(fileLength);
            }
            if (!TextUtils.isEmpty(etag)) {
                d.setEtag(etag);
            }
            d.setState(Download.DownloadState.DOWNLOADING);
            save(d);
            notifyStateChanged(d);
        }

        @Override
        public void onDownloadProgress(long id, long transferredBytes, long speed) {
            Download d = active(id);
            if (d == null) {
                return;
            }
            d.setCurrent_bytes(transferredBytes);
            d.mLastSpeed = speed;
            long now = System.currentTimeMillis();
            // Strictly greater than: callbacks at 1000, 1150 and 1201 ms notify at 1000 and 1201.
            if (now - d.mLastProgressNotiStamp > MIN_PROGRESS_INTERVAL) {
                d.mLastProgressNotiStamp = now;
                notifyProgressChanged(d);
            }
        }

        @Override
        public void onDownloadSuccess(long id, long fileLength) {
            Download d = active(id);
            if (d == null) {
                return;
            }
            d.setTotal_bytes(fileLength);
            d.setCurrent_bytes(fileLength);
            d.setState(Download.DownloadState.FINISH);
            save(d);
            // Progress is posted before state, so listeners see the full size before FINISH. After
            // FINISH, active() rejects any further callbacks.
            notifyProgressChanged(d);
            notifyStateChanged(d);
        }

        @Override
        public void onDownloadFail(long id, String reason, int failedType) {
            Download d = active(id);
            if (d == null) {
                return;
            }
            d.setFailedreason(reason);
            d.setFailed_type(failedType);
            d.setState(Download.DownloadState.FAILED);
            save(d);
            notifyStateChanged(d);
        }
    }
}

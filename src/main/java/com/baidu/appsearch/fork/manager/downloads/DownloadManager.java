/*
 * Downloads plugin files through the Android system download service and keeps its own record of
 * each download, both in memory and in DownloadDao. start enqueues a request, records the download
 * under the system download id, reads its first status and stores it. After that, a
 * ContentObserver on the downloads provider calls queryAndUpdataDownloadStatus on each row change,
 * which updates byte counts and passes the state to changeState. changeState writes the map and
 * the DAO and posts state and progress callbacks to listeners on the main thread. The constructor
 * reloads stored downloads and purges those the system no longer has. pause and resume write the
 * provider row directly, and cancel removes the download everywhere.
 */
package com.baidu.appsearch.fork.manager.downloads;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.appsearch.fork.ForkSDK;
import com.baidu.appsearch.fork.manager.DebugConfig;
import com.baidu.appsearch.fork.manager.ForkManager;
import com.baidu.appsearch.fork.manager.util.DebugFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lazily created singleton whose map, DAO and observer make up the shared state that every public
 * method below reads or changes.
 */
@Keep
public class DownloadManager {
    /**
     * Has the same value as DebugConfig.debug, since "& true" changes nothing; besides gating
     * logs, it decides in start whether a download is shown in the system downloads UI and
     * notification.
     */
    public static final boolean DEBUG = DebugConfig.debug & true;
    private static final String TAG = "DownloadManager";

    /**
     * Used both as the external files subdirectory that start downloads into and as a segment of
     * the path helpers, so these paths match only while both use this value.
     */
    private static final String PATH_PLUGINS = "plugins";
    private static final String PATH_COMPONENT = "component";

    /**
     * Watched by register, and used with a download id appended for the direct status writes in
     * pause and resume.
     */
    public static final Uri DOWNLOAD_URI = Uri.parse("content://downloads/my_downloads");
    public static final String PATH_SEPARATOR = "/";
    /**
     * Joins the component ID and the timestamp in getComponentInstallPath.
     */
    public static final String PATH_COMPONENT_INSTALLED_SEPARATOR = "_";

    private Context mApplicationContext;
    private android.app.DownloadManager mDownloadManager;
    private DownloadDao mDownloadDao;

    /**
     * Minimum milliseconds between progress callbacks for one download, checked against that
     * download's mLastProgressNotiStamp.
     */
    private static final long MIN_PROGRESS_INTERVAL = 200L;
    /**
     * Minimum milliseconds between DAO writes when changeState is called with an unchanged state
     * and progress saving on, checked against mLastProgressSaveStamp.
     */
    private static final long MIN_PROGRESS_SAVE_INTERVAL = 2000L;

    /**
     * Active downloads keyed by system download id; entries are added by start and readAllDownload
     * and removed only by the CANCEL branch of changeState.
     */
    private ConcurrentHashMap<Long, Download> mDownloadMap = new ConcurrentHashMap<>();

    /**
     * Each listener list is guarded by synchronizing on the list itself, both when registering and
     * while dispatching.
     */
    private List<StateChangeListener> mOnStateChangeListeners = new ArrayList<>();
    private List<OnProgressChangeListener> mOnProgressChangeListeners = new ArrayList<>();

    /**
     * Bound to the main looper, so every state and progress callback runs on the main thread
     * whatever thread reported the change.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private static DownloadManager sInstance;

    /**
     * The first call runs the constructor, which queries the DAO and the system download service
     * for every stored download, so it does I/O.
     */
    public static synchronized DownloadManager getInstance() {
        if (null == sInstance) {
            synchronized (DownloadManager.class) {
                if (null == sInstance) {
                    sInstance = new DownloadManager();
                }
            }
        }
        return sInstance;
    }

    public android.app.DownloadManager getAndroidDownloadManager() {
        return mDownloadManager;
    }

    public DownloadDao getDownloadDao() {
        return mDownloadDao;
    }

    /**
     * Returns the manager's own map, so changes made through it change what every lookup here
     * sees.
     */
    public ConcurrentHashMap<Long, Download> getAllDownloadMap() {
        return mDownloadMap;
    }

    /**
     * A live view of the map's values, so it reflects later additions and cancels.
     */
    public Collection<Download> getAllDownloads() {
        return mDownloadMap.values();
    }

    /**
     * The service and DAO are fetched first because register and readAllDownload both use them;
     * the observer is registered before stored downloads are read.
     */
    private DownloadManager() {
        mApplicationContext = ForkManager.getApplicationContext();
        mDownloadManager = (android.app.DownloadManager) mApplicationContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mDownloadDao = DownloadDao.getInstance(mApplicationContext);

        register();
        readAllDownload();
    }

    /**
     * Only the observer is removed; sInstance stays set, so later getInstance calls return this
     * instance with no observer registered.
     */
    public void onDestroy() {
        unRegister();
    }

    /**
     * 根据指定的下载地址，获取对应的文件名
     */
    public static String getFileNameByDownloadUrl(String downloadUrl) {
        // Null or empty input is rejected with a NullPointerException instead of returning a name.
        if (TextUtils.isEmpty(downloadUrl)) {
            throw new NullPointerException(
                "public static String getFileNameByDownloadUrl(String downloadUrl): \n"
                    + " TextUtils.isEmpty(downloadUrl).");
        }

        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf(PATH_SEPARATOR) + 1, downloadUrl.length());

        if (DEBUG) {
            final StringBuilder sb = new StringBuilder();
            sb.append("public static String getFileNameByDownloadUrl(String downloadUrl): \n");
            sb.append(" String fileName = downloadUrl.substring(downloadUrl.lastIndexOf(PATH_SEPARATOR) + 1,");
            sb.append(" downloadUrl.length()): \n");
            sb.append(" downloadUrl=").append(DebugFormatter.format(downloadUrl)).append("\n");
            sb.append(" return fileName=").append(DebugFormatter.format(fileName));
            Log.d(TAG, sb.toString());
        }

        return fileName;
    }

    /**
     * 获取插件的下载父目录
     */
    public static String getDownloadParentPath() {
        // Names the same directory that start passes to setDestinationInExternalFilesDir, with a
        // trailing separator added.
        final String downloadParentPath =
            ForkManager.getApplicationContext().getExternalFilesDir(null) + PATH_SEPARATOR + PATH_PLUGINS
                + PATH_SEPARATOR;
        if (DEBUG) {
            final StringBuilder sb = new StringBuilder();
            sb.append("public static String getDownloadParentPath(): \n");
            sb.append(" String downloadParentPath = Environment.getExternalStoragePublicDirectory(PATH_PLUGINS)");
            sb.append(" + PATH_SEPARATOR:\n");
            sb.append(" return downloadParentPath=").append(DebugFormatter.format(downloadParentPath));
            Log.d(TAG, sb.toString());
        }
        return downloadParentPath;
    }

    /**
     * 根据指定的文件名获取该文件下载所在的路径
     */
    public static String getDownloadPathWithFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException(
                "public static String getDownloadPathWithFileName(String fileName): \n" + " TextUtils.isEmpty(fileName).");
        }

        // Matches where start puts the file: setDestinationInExternalFilesDir resolves "/" +
        // fileName under the "plugins" external files directory, so the same fileName yields this
        // path.
        final String downloadPathWithFileName =
            ForkManager.getApplicationContext().getExternalFilesDir(null) + PATH_SEPARATOR + PATH_PLUGINS + PATH_SEPARATOR
                + fileName;

        if (DEBUG) {
            final StringBuilder sb = new StringBuilder();
            sb.append("public static String getDownloadPathWithFileName(String fileName): \n");
            sb.append(
                    " String downloadPathWithFileName = Environment.getExternalStoragePublicDirectory"
                        + "(PATH_PLUGINS) + PATH_SEPARATOR + fileName:\n");
            sb.append(" fileName=").append(DebugFormatter.format(fileName)).append("\n");
            sb.append(" return downloadPathWithFileName=").append(DebugFormatter.format(downloadPathWithFileName));
            Log.d(TAG, sb.toString());
        }

        return downloadPathWithFileName;
    }

    /**
     * 获取Component安装的路径
     */
    public static String getComponentInstallPath(String componentID) {
        // An empty or null ID is rejected with a NullPointerException.
        if (TextUtils.isEmpty(componentID)) {
            throw new NullPointerException(
                "public static String getComponentInstallPath(String componentID): \n" + " TextUtils.isEmpty(componentID).");
        }

        // Uses internal files storage, not external. Because of the timestamp suffix each call
        // returns a new path: componentID "abc" at millis 12345 gives ".../component/abc_12345",
        // so callers must keep the returned value instead of calling again to find it.
        final String componentInstallPath = ForkManager.getApplicationContext().getFilesDir() +
            PATH_SEPARATOR + PATH_COMPONENT + PATH_SEPARATOR + componentID + PATH_COMPONENT_INSTALLED_SEPARATOR +
            System.currentTimeMillis();
        if (DEBUG) {
            final StringBuilder sb = new StringBuilder();
            sb.append("public static String getComponentInstallPath(String componentID): \n");
            sb.append(" String componentInstallPath = ForkManager.getApplicationContext().getFilesDir()\n");
            sb.append(" PATH_SEPARATOR + PATH_COMPONENT + PATH_SEPARATOR + componentID\n");
            sb.append(" PATH_COMPONENT_INSTALLED_SEPARATOR + System.currentTimeMillis():\n");
            sb.append(" componentID=").append(DebugFormatter.format(componentID)).append("\n");
            sb.append(" return componentInstallPath=").append(DebugFormatter.format(componentInstallPath));
            Log.d(TAG, sb.toString());
        }
        return componentInstallPath;
    }

    /**
     * 启动下载
     */
    public long start(Download download) {

        if (DEBUG) {
            final StringBuilder sb = new StringBuilder();
            sb.append("public long startStatistic(Download download):\n");
            sb.append(" mApplicationContext=").append(DebugFormatter.format(mApplicationContext)).append("\n");
            sb.append(" download=").append(DebugFormatter.format(download));
            Log.d(TAG, sb.toString());
        }

        // A null download or one with no URI returns -1 without enqueuing anything or reporting
        // statistics.
        if (null == download || TextUtils.isEmpty(download.getUri())) {
            return -1L;
        }

        long downloadId = -1L;
        android.app.DownloadManager.Request request;
        Uri downloadUri;
        try {
            // A missing file name is derived from the URL and written back into the download, so
            // the title, the destination and the stored record all use the same name.
            if (TextUtils.isEmpty(download.getFileName())) {
                download.setFileName(getFileNameByDownloadUrl(download.getUri()));
            }
            downloadUri = Uri.parse(download.getUri());
            request =
                new android.app.DownloadManager.Request(downloadUri);
            request.setTitle(download.getFileName());

            if (!TextUtils.isEmpty(download.getExtra())) {
                request.setDescription(download.getExtra());
            }

            // Restricts the network only when the flag is set; otherwise the request keeps the
            // system default network types.
            if (download.getIsWifi()) {
                request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_WIFI);
            }

            request.setDestinationInExternalFilesDir(ForkManager.getApplicationContext(), PATH_PLUGINS,
                PATH_SEPARATOR + download.getFileName());

            // Debug builds show the download and a completion notification; otherwise it is hidden
            // from the downloads UI with no notification.
            if (DEBUG) {
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(android.app.DownloadManager.Request
                    .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else {
                request.setVisibleInDownloadsUi(false);
                request.setNotificationVisibility(android.app.DownloadManager.Request
                    .VISIBILITY_HIDDEN);
            }

            // The statistic is reported with the id returned by enqueue before that id is checked.
            downloadId = mDownloadManager.enqueue(request);
            if (ForkSDK.getInstance().getStatistic() != null) {
                ForkSDK.getInstance().getStatistic().startStatistic(download.getPackageName(),
                    download.getVersioncode(), downloadId);
            }
            if (downloadId > -1L) {
                download.setId(downloadId);

                if (DEBUG) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("public long startStatistic(Download download):\n");
                    sb.append(" downloadId=").append(DebugFormatter.format(downloadId)).append("\n");
                    sb.append(" download=").append(DebugFormatter.format(download)).append("\n");
                    sb.append(" request=").append(DebugFormatter.format(request)).append("\n");
                    sb.append(" desPath=" + (ForkManager.getApplicationContext().getExternalFilesDir(null)));
                    Log.d(TAG, sb.toString());
                }

                // The map entry must exist before the status query, because the changeState call
                // inside it finds the download by id in the map; without it the byte counts would
                // update but no state would be set or announced.
                mDownloadMap.put(downloadId, download);

                // The first sync runs with progress notification on; the DAO insert follows, so
                // the stored record already holds the state and byte counts just read.
                queryAndUpdataDownloadStatus(downloadId, download, true);
                mDownloadDao.insert(download);
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return downloadId;
    }

    public Download.DownloadState queryAndUpdataDownloadStatus(long downloadId) {
        return queryAndUpdataDownloadStatus(downloadId, null);
    }

    public Download.DownloadState queryAndUpdataDownloadStatus(long downloadId, Download download) {
        return queryAndUpdataDownloadStatus(downloadId, download, false);
    }

    /**
     * Reads one row from the system service, copies its byte counts into the download and hands
     * its state to changeState; returns the mapped state, CANCEL when the row is gone, or UNKNOWN
     * when the query fails.
     */
    public Download.DownloadState queryAndUpdataDownloadStatus(long downloadId, Download download,
                                                               boolean isNotifyProgress) {
        android.app.DownloadManager.Query query = new android.app.DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        Download.DownloadState downloadState = Download.DownloadState.UNKNOWN;
        try {
            cursor = mDownloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // Reads the system's "status", "uri", "total_size" and "bytes_so_far" columns; the
                // status int is turned into a DownloadState by Download.DownloadState.getState.
                downloadState = Download.DownloadState.getState(cursor.getInt(cursor.getColumnIndex("status")));
                String downloadUri = cursor.getString(cursor.getColumnIndex("uri"));
                long totalBytes = cursor.getLong(cursor.getColumnIndex("total_size"));
                long bytesSoFar = cursor.getLong(cursor.getColumnIndex("bytes_so_far"));

                // A null download falls back to the map entry; if there is none, only the state is
                // returned and nothing is updated.
                if (null == download) {
                    download = mDownloadMap.get(downloadId);
                }

                if (null != download) {
                    download.setTotalBytes(totalBytes);
                    download.setCurrentBytes(bytesSoFar);
                    if (isNotifyProgress) {
                        long curTimeStamp = System.currentTimeMillis();
                        // Example: with the last callback at 1000 ms, an update at 1150 is skipped
                        // (150 is not above 200); one at 1250 is sent and moves the stamp to 1250.
                        if (curTimeStamp - download.mLastProgressNotiStamp > MIN_PROGRESS_INTERVAL) {
                            notifyProgressChange(downloadId, download.getProgress());
                            download.mLastProgressNotiStamp = curTimeStamp;
                        }
                    }

                    // Goes through the id overload, which looks the download up in the map rather
                    // than using the local variable, so a download passed in but absent from the
                    // map gets byte counts but no state change.
                    changeState(downloadState, downloadId);
                }

                if (DEBUG) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("public int queryAndUpdataDownloadStatus(long downloadId, Download download):\n");
                    sb.append(" downloadId=").append(DebugFormatter.format(downloadId)).append("\n");
                    sb.append(" download=").append(DebugFormatter.format(download)).append("\n");
                    sb.append(" isNotifyProgress=").append(DebugFormatter.format(isNotifyProgress)).append("\n");
                    sb.append(" downloadStatus=").append(DebugFormatter.format(downloadState)).append("\n");
                    sb.append(" totalBytes=").append(DebugFormatter.format(totalBytes)).append("\n");
                    sb.append(" currentBytes=").append(DebugFormatter.format(bytesSoFar)).append("\n");
                    sb.append(" downloadUri=").append(DebugFormatter.format(downloadUri));
                    Log.d(TAG, sb.toString());
                }
            } else {
                // 查询不到该下载记录时视为已取消
                downloadState = Download.DownloadState.CANCEL;
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadState;
    }

    /**
     * Acts only when the fresh status is DOWNLOADING; in any other state the call does nothing
     * beyond that status sync.
     */
    public void pause(long downloadId) {
        Download.DownloadState downloadState = queryAndUpdataDownloadStatus(downloadId);

        if (DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append("public void pauseStatistic(long downloadId):\n");
            sb.append(" downloadId=").append(DebugFormatter.format(downloadId)).append("\n");
            sb.append(" downloadStatus=").append(DebugFormatter.format(downloadState));
            Log.d(TAG, sb.toString());
        }

        if (downloadState == Download.DownloadState.DOWNLOADING) {
            try {
                // android.app.DownloadManager offers no pause call, so the row's status column is
                // written directly through the provider at DOWNLOAD_URI plus the id.
                Uri imageUri = ContentUris.withAppendedId(DOWNLOAD_URI, downloadId);
                ContentValues values = new ContentValues();
                values.put("status", 193);
                mApplicationContext.getContentResolver().update(imageUri, values, null, null);
                if (ForkSDK.getInstance().getStatistic() != null) {
                    ForkSDK.getInstance().getStatistic().pauseStatistic(downloadId);
                }
                // Queries again so the written status passes through changeState, updating the
                // map, the DAO and the listeners.
                queryAndUpdataDownloadStatus(downloadId, null);
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirrors pause: acts only when the fresh status is PAUSE, writes a different status value and
     * reports resumeStatistic.
     */
    public void resume(long downloadId) {
        Download.DownloadState downloadState = queryAndUpdataDownloadStatus(downloadId);

        if (DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append("public void resumeStatistic(long downloadId):\n");
            sb.append(" downloadId=").append(DebugFormatter.format(downloadId)).append("\n");
            sb.append(" downloadStatus=").append(DebugFormatter.format(downloadState));
            Log.d(TAG, sb.toString());
        }

        if (downloadState == Download.DownloadState.PAUSE) {
            try {
                Uri imageUri = ContentUris.withAppendedId(DOWNLOAD_URI, downloadId);
                ContentValues values = new ContentValues();
                values.put("status", 192);
                mApplicationContext.getContentResolver().update(imageUri, values, null, null);
                if (ForkSDK.getInstance().getStatistic() != null) {
                    ForkSDK.getInstance().getStatistic().resumeStatistic(downloadId);
                }
                queryAndUpdataDownloadStatus(downloadId, null);
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The system removal comes first; changeState with CANCEL then deletes the local file, drops
     * the map and DAO records and notifies listeners. If the id is not in the map, changeState
     * does nothing, but the removal and the statistic still happen; an exception skips the
     * remaining steps.
     */
    public void cancel(final long downloadId) {
        try {
            mDownloadManager.remove(downloadId);
            changeState(Download.DownloadState.CANCEL, downloadId);
            if (ForkSDK.getInstance().getStatistic() != null) {
                ForkSDK.getInstance().getStatistic().cancelStatistic(downloadId);
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * onChange runs on that thread and the first getInstance call needs a thread that has a
     * Looper.
     */
    private ContentObserver mDownloadObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            long downloadId;
            try {
                // Row changes arrive as DOWNLOAD_URI plus an id; a change reported for the parent
                // URI ends in "my_downloads", which parseId cannot read as a number, so the id
                // becomes -1 and the change is ignored below.
                downloadId = ContentUris.parseId(uri);
            } catch (Exception e) {
                downloadId = -1L;
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
            if (DEBUG) {
                final StringBuilder sb = new StringBuilder();
                sb.append("private ContentObserver mDownloadObserver = new ContentObserver(new Handler()): \n");
                sb.append(" public void onChange(boolean selfChange, Uri uri): \n");

                sb.append(" mDownloadObserver=").append(DebugFormatter.format(mDownloadObserver)).append("\n");
                sb.append(" selfChange=").append(DebugFormatter.format(selfChange)).append("\n");
                sb.append(" uri=").append(DebugFormatter.format(uri)).append("\n");
                sb.append(" return downloadId=").append(DebugFormatter.format(downloadId));

                Log.d(TAG, sb.toString());
            }
            if (downloadId <= -1L) {
                return;
            }

            // This path always asks for progress notification, so byte changes reach progress
            // listeners, subject to the 200 ms throttle.
            queryAndUpdataDownloadStatus(downloadId, null, true);
        }
    };

    private void register() {
        if (DEBUG) {
            final StringBuilder sb = new StringBuilder();
            sb.append("private void register(): \n");
            sb.append(" mApplicationContext=").append(DebugFormatter.format(mApplicationContext));

            Log.d(TAG, sb.toString());
        }

        // notifyForDescendants is true, so a change to any single download row triggers onChange
        // with that row's URI.
        mApplicationContext.getContentResolver().registerContentObserver(DOWNLOAD_URI, true, mDownloadObserver);
    }

    private void unRegister() {
        if (DEBUG) {
            final StringBuilder sb = new StringBuilder();
            sb.append("private void unRegister(): \n");
            sb.append(" mApplicationContext=").append(DebugFormatter.format(mApplicationContext));

            Log.d(TAG, sb.toString());
        }

        mApplicationContext.getContentResolver().unregisterContentObserver(mDownloadObserver);
    }

    /**
     * Run once from the constructor to rebuild the map from stored records and sync each one with
     * the system.
     */
    private void readAllDownload() {
        try {
            List<Download> downloads = mDownloadDao.queryAll();
            Download.DownloadState downloadState = Download.DownloadState.UNKNOWN;
            for (Download download : downloads) {
                // Put in the map before the query for the same reason as in start: changeState
                // inside the query finds the download by id.
                mDownloadMap.put(download.getId(), download);
                // Passing the object updates its byte counts even while it is being synced.
                downloadState = queryAndUpdataDownloadStatus(download.getId(), download);

                // The system no longer has this row, so the leftover file and the persisted record
                // are purged. The download is removed from the map again by the object overload of
                // changeState.
                if (Download.DownloadState.CANCEL == downloadState) {
                    mDownloadManager.remove(download.getId());
                    changeState(Download.DownloadState.CANCEL, download, false);
                    continue;
                }
                // Downloads that were not cancelled stay in the map under their stored id.
                mDownloadMap.put(download.getId(), download);
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the in-memory map; returns null for cancelled or unknown ids.
     */
    public Download getDownloadInfo(long downloadId) {
        return mDownloadMap.get(downloadId);
    }

    /**
     * Null is ignored and an already registered listener (matched with equals) is not added again,
     * so each listener gets one callback per event.
     */
    public void registerOnStateChangeListener(final StateChangeListener listener) {
        if (null == listener) {
            return;
        }

        synchronized (mOnStateChangeListeners) {
            if (mOnStateChangeListeners.contains(listener)) {
                return;
            }

            mOnStateChangeListeners.add(listener);
        }
    }

    public void registerOnProgressChangeListener(final OnProgressChangeListener listener) {
        if (null == listener) {
            return;
        }

        synchronized (mOnProgressChangeListeners) {
            if (mOnProgressChangeListeners.contains(listener)) {
                return;
            }

            mOnProgressChangeListeners.add(listener);
        }
    }

    /**
     * Removes the first equal entry; null or unregistered listeners are ignored.
     */
    public void unRegisterOnStateChangeListener(final StateChangeListener listener) {
        if (null == listener) {
            return;
        }

        synchronized (mOnStateChangeListeners) {
            int index = mOnStateChangeListeners.indexOf(listener);
            if (-1 == index) {
                return;
            }

            mOnStateChangeListeners.remove(index);
        }
    }

    public void unRegisterOnProgressChangeListener(final OnProgressChangeListener listener) {
        if (null == listener) {
            return;
        }

        synchronized (mOnProgressChangeListeners) {
            int index = mOnProgressChangeListeners.indexOf(listener);
            if (-1 == index) {
                return;
            }

            mOnProgressChangeListeners.remove(index);
        }
    }

    @Keep
    public interface OnProgressChangeListener {
        /**
         * percentage comes from Download.getProgress after the latest byte counts were stored.
         */
        void onProgressChanged(long downloadId, int percentage);
    }

    public interface StateChangeListener {
        /**
         * Called on the main thread, only while the download's current state still equals the
         * state dispatched.
         */
        void onStateChanged(long downloadId, Download download);
    }

    /**
     * The download must be non-null, because the posted runnable calls getState on it.
     */
    public void notifyStateChange(final long downloadId, final Download download, final Download.DownloadState state) {
        if (DEBUG) {
            final StringBuilder sb = new StringBuilder();
            sb.append("public void notifyStateChange(final long downloadId, final Download download, ");
            sb.append("final Download.DownloadState state):\n");
            sb.append(" downloadId=").append(DebugFormatter.format(downloadId)).append("\n");
            sb.append(" download=").append(DebugFormatter.format(download)).append("\n");
            sb.append(" state=").append(DebugFormatter.format(state));
            Log.d(TAG, sb.toString());
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mOnStateChangeListeners) {
                    // Example: DOWNLOADING is posted, then PAUSE is set before the runnable runs;
                    // the DOWNLOADING dispatch sees a different state and is dropped, and only
                    // PAUSE reaches listeners.
                    if (state != download.getState()) {
                        // 如果内存中的当前状态与要分发的状态不一致，说明该状态已变更过。
                        return;
                    }

                    // Iterates backwards under a reentrant lock, so a listener that unregisters
                    // itself during its callback shifts only entries already visited.
                    for (int i = mOnStateChangeListeners.size() - 1; i >= 0; i--) {
                        StateChangeListener listener = mOnStateChangeListeners.get(i);
                        listener.onStateChanged(downloadId, download);
                    }
                }
            }
        });
    }

    /**
     * The single pending progress report, written by notifyProgressChange and read by the runnable
     * on the main thread.
     */
    private long mProgressNotifyDownloadId;
    private int mProgressNotifyPercentage;
    private Runnable mProgressNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (mOnProgressChangeListeners) {
                // The report is dropped if the download has left the map, for example when it was
                // cancelled between post and run.
                Download download = mDownloadMap.get(mProgressNotifyDownloadId);
                if (null == download) {
                    return;
                }
                for (int i = mOnProgressChangeListeners.size() - 1; i >= 0; i--) {
                    OnProgressChangeListener listener = mOnProgressChangeListeners.get(i);
                    listener.onProgressChanged(mProgressNotifyDownloadId, mProgressNotifyPercentage);
                }
            }
        }
    };

    public void notifyProgressChange(final long downloadId, final int percentage) {
        if (DEBUG) {
            Download download = getDownloadInfo(downloadId);
            final StringBuilder sb = new StringBuilder();
            sb.append("public void notifyProgressChange(final long downloadId, ");
            sb.append(" final int percentage):\n");
            sb.append(" downloadId=").append(DebugFormatter.format(downloadId)).append("\n");
            sb.append(" percentage=").append(DebugFormatter.format(percentage)).append("\n");
            sb.append(" download=").append(DebugFormatter.format(download));
            Log.d(TAG, sb.toString());
        }

        // Overwrites the shared slots and reposts the runnable, so only the latest call before it
        // runs is delivered, even across downloads: download 5 at 40 then download 7 at 10
        // delivers only (7, 10).
        mProgressNotifyDownloadId = downloadId;
        mProgressNotifyPercentage = percentage;

        mHandler.removeCallbacks(mProgressNotifyRunnable);
        mHandler.post(mProgressNotifyRunnable);
    }

    /**
     * Delegates with progress saving off.
     */
    public void changeState(final Download.DownloadState state, final long downloadId) {
        changeState(state, downloadId, false);
    }

    public void changeState(final Download.DownloadState state,
                            final long downloadId, boolean isNotifyProgress) {
        // null when the id is not in the map; the object overload then returns without doing
        // anything.
        final Download download = mDownloadMap.get(downloadId);

        changeState(state, download, isNotifyProgress);
    }

    /**
     * Takes one of three branches: CANCEL always removes the download; a state that differs from
     * the stored status is saved and announced; an unchanged state is re-saved only when
     * isNotifyProgress is set, and at most every 2000 ms.
     */
    public void changeState(final Download.DownloadState state, final Download download, boolean isNotifyProgress) {
        if (null == download) {
            return;
        }
        int downloadingState = Download.DownloadState.UNKNOWN.ordinal();
        long downloadId = download.getId();
        // The stored status is an int compared against the ordinal of the requested state.
        downloadingState = download.getStatus();
        // CANCEL is handled even when the download is already cancelled, so a repeated cancel
        // deletes and notifies again.
        if (state == Download.DownloadState.CANCEL) {
            try {
                // A failed file delete is only logged and does not stop the record from being
                // removed.
                File file = new File(download.getDownloadPath());
                file.delete();
            } catch (Exception e) {
                if (DEBUG) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("public void changeState(Download.DownloadState state, ");
                    sb.append("long downloadId):\n");
                    sb.append(" state=").append(DebugFormatter.format(state)).append("\n");
                    sb.append(" downloadId=").append(DebugFormatter.format(downloadId)).append(" file delete is error!");
                    Log.e(TAG, sb.toString());
                    e.printStackTrace();
                }
            }
            try {
                // The state is set before notifyStateChange so the check in its runnable matches
                // and the cancel is delivered.
                download.setState(state);
                mDownloadMap.remove(downloadId);
                mDownloadDao.deleteById(downloadId);
            } catch (Exception e) {
                if (DEBUG) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("public void changeState(Download.DownloadState state, ");
                    sb.append("long downloadId):\n");
                    sb.append(" state=").append(DebugFormatter.format(state)).append("\n");
                    sb.append(" downloadId=").append(DebugFormatter.format(downloadId));
                    sb.append(" mDownloadDao.deleteByKey(downloadId) is error!");
                    Log.e(TAG, sb.toString());
                    e.printStackTrace();
                }
            }

            notifyStateChange(downloadId, download, state);
        } else if (downloadingState != state.ordinal()) {
            try {
                // A real transition: the new state is stored in the download, the map and the DAO,
                // then announced.
                download.setState(state);
                mDownloadMap.put(downloadId, download);
                mDownloadDao.update(download);
            } catch (Exception e) {
                if (DEBUG) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("public void changeState(Download.DownloadState state, ");
                    sb.append("long downloadId):");
                    sb.append(" mDownloadDao.update(download) is error!");
                    Log.e(TAG, sb.toString());
                    e.printStackTrace();
                }
            }
            notifyStateChange(downloadId, download, state);
        } else if (isNotifyProgress) {
            download.setState(state);
            mDownloadMap.put(downloadId, download);
            long curTimeStamp = System.currentTimeMillis();
            if (curTimeStamp - download.mLastProgressSaveStamp > MIN_PROGRESS_SAVE_INTERVAL) {
                try {
                    mDownloadDao.update(download);
                } catch (Exception e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
                // The stamp advances whenever a save was attempted, even if update threw, so a
                // failed save is not retried within the next 2000 ms.
                download.mLastProgressSaveStamp = curTimeStamp;
            }
        }
    }
}

/*
 * Keeps a running summary of download tasks and pushes it to registered listeners. Each state
 * change that DownloadManager reports, and each getDownloadStatus call, posts one runnable to the
 * main looper. That runnable starts an AsyncTask whose background step recounts the AppManager
 * download list into the public counter fields and picks one overall state. Its main-thread step
 * then hands that state and the counts to every listener. The counters and mType are shared
 * instance fields overwritten on each pass, so they hold the figures of the latest pass. The
 * DownloadManager subscription is made once, when the singleton is first built.
 */
package com.baidu.appsearch.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import com.baidu.megapp.maruntime.Download;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.AppState;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

@Keep
public final class GetDownloadStatusUtils implements DownloadManager.OnStateChangeListener {

    /**
     * Created lazily by getInstance, which holds the class lock so concurrent first calls still
     * build only one instance.
     */
    private static GetDownloadStatusUtils mInstance = null;

    /**
     * A set, so registering the same listener twice still notifies it only once per pass.
     */
    private HashSet<CheckDownloadStatusListener> mListeners = new HashSet<GetDownloadStatusUtils.CheckDownloadStatusListener>();

    /**
     * Overall states returned by checkDownloadState, chosen in the priority DOWNLOADING, ORDER,
     * PAUSED, DOWNLOADED_UNINSTALLED, and otherwise NORMAL.
     */
    public static final int ITEM_DOWNLOAD_STATE_NORMAL = -1;

    public static final int ITEM_DOWNLOAD_STATE_ORDER = -2;

    public static final int ITEM_DOWNLOAD_STATE_PAUSED = 1;

    public static final int ITEM_DOWNLOAD_STATE_DOWNLOADING = 2;

    public static final int ITEM_DOWNLOAD_STATE_DOWNLOADED_UNINSTALLED = 3;

    /**
     * The counters are reset and refilled by the background task, then read on the main thread
     * when listeners are notified.
     */
    public int mDownloadedNum = 0;

    public int mDownloadingNum = 0;

    public int mPausedNum = 0;

    public int mWifiOrderNum = 0;

    public int mType;

    private Context mContext;

    private Handler mHandler;

    private GetDownloadStatusUtils(Context context) {
        // Bound to the main looper, so the AsyncTask is always started from the main thread
        // whatever thread requested the check.
        mHandler = new Handler(Looper.getMainLooper());
        // The application context is kept because this singleton lives for the whole process.
        mContext = context.getApplicationContext();
        DownloadManager.getInstance(context).registerOnStateChangeListener(this);
    }

    public static synchronized GetDownloadStatusUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetDownloadStatusUtils(context);
        }
        return mInstance;
    }

    public void registeCheckDownloadStatusListener(CheckDownloadStatusListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.add(listener);
    }

    public void unRegisteCheckDownloadStatusListener(CheckDownloadStatusListener listener) {
        if (mContext != null) {
            DownloadManager.getInstance(mContext).registerOnStateChangeListener(this);
        }
        if (listener != null && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public void getDownloadStatus(long delayTime) {
        // Dropping a pending runnable before posting folds a burst of requests into one recount,
        // as long as the earlier request has not run yet.
        mHandler.removeCallbacks(mCheckDownloadStatusRunnable);
        mHandler.post(mCheckDownloadStatusRunnable);
    }

    private Runnable mCheckDownloadStatusRunnable = new Runnable() {

        @Override
        public void run() {
            new CheckDownloadStatusTask().execute();
        };
    };

    private class CheckDownloadStatusTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            return checkDownloadState();
        }

        @Override
        protected void onPostExecute(Integer result) {
            showIconByDownloadState(result);
        }
    }

    /**
     * 统计各状态的下载任务数，并返回下载管理的状态
     */
    private int checkDownloadState() {

        // Each pass recounts from scratch, so stale totals from the previous pass must be cleared
        // first.
        mDownloadingNum = 0;
        mPausedNum = 0;
        mDownloadedNum = 0;
        mWifiOrderNum = 0;

        Map<String, AppItem> downloadItems = AppManager.getInstance(mContext)
                .getDownloadAppList();
        // Each item lands in at most one counter, because every matching branch ends with
        // continue, so the order of checks matters. A paused Wi-Fi-order item counts as ordered,
        // not paused. A failed item counts only when it is a Wi-Fi order. Packing and pack-failed
        // items count nowhere.
        for (AppItem app : downloadItems.values()) {
            if (app.getState() == AppState.DOWNLOAD_ERROR) {
                if (app.isWifiOrderDownload()) {
                    mWifiOrderNum++;
                }
                continue;
            }
            if (app.getState() == AppState.PACKING_FAIL) {
                continue;
            }

            if (app.getState() == AppState.PAUSED) {
                if (app.isWifiOrderDownload()) {
                    mWifiOrderNum++;
                } else {
                    mPausedNum++;
                }
                continue;
            }

            if (app.getState() == AppState.PACKING) {
                continue;
            }
            // isDownloading can place an item here even when its state is neither waiting nor
            // downloading.
            if (app.getState() == AppState.WAITINGDOWNLOAD || app.getState() == AppState.DOWNLOADING
                    || app.isDownloading()) {
                mDownloadingNum++;
                continue;
            }

            if (app.getState() == AppState.WIFI_ORDER_DOWNLOAD) {
                mWifiOrderNum++;
                continue;
            }

            if (app.getState() == AppState.DOWNLOAD_FINISH) {
                mDownloadedNum++;
            }

        }

        mType = 0;

        // Example: 0 downloading, 1 Wi-Fi order and 3 paused gives ORDER (-2), while mPausedNum
        // still reports 3 to listeners.
        if (mDownloadingNum > 0) {
            // 有任务下载中
            mType = ITEM_DOWNLOAD_STATE_DOWNLOADING;
        } else if (mWifiOrderNum > 0) {
            // 没有下载中的任务,只有预约任务
            mType = ITEM_DOWNLOAD_STATE_ORDER;
        } else if (mPausedNum > 0) {
            // 既没有下载中也没有预约下载,有暂停任务
            mType = ITEM_DOWNLOAD_STATE_PAUSED;
        } else if (mDownloadedNum > 0) {
            // 没有暂停任务，有已下载完成的任务
            mType = ITEM_DOWNLOAD_STATE_DOWNLOADED_UNINSTALLED;
        } else {
            mType = ITEM_DOWNLOAD_STATE_NORMAL;
        }

        return mType;
    }

    private void showIconByDownloadState(int downloadstate) {

        // Listeners receive the downloading, paused and downloaded counts; the Wi-Fi-order count
        // is not passed on.
        Iterator<CheckDownloadStatusListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            CheckDownloadStatusListener listener = iterator.next();
            listener.onDownloadStatusChanged(downloadstate, mDownloadingNum, mPausedNum,
                    mDownloadedNum);
        }
    }

    public interface CheckDownloadStatusListener {
        /**
         * @param type         下载管理的状态
         * @param downloadNum  正在下载的任务数
         * @param pausedNum    暂停的任务数
         * @param downloadedNum 待安装的任务数
         */
        public void onDownloadStatusChanged(int type, int downloadNum, int pausedNum,
                                            int downloadedNum);
    }

    @Override
    public void onStateChanged(long id, Download stateInfo) {
        // Any single task change triggers a full recount of the whole list, independent of the id
        // and info given.
        getDownloadStatus(-1);
    }

}

/*
 * Keeps a started service alive while DownloadManager has active downloads and stops it after five
 * idle minutes. A state-change listener registered in onCreate reschedules or cancels a delayed
 * stop task on each download state change, and the task checks again for active downloads before
 * calling stopSelf. A start intent with service_start_type 1 resumes all downloads. onDestroy
 * unregisters the listener and cancels the pending stop.
 */
package com.baidu.appsearch.downloads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.appsearch.core.BaseService;
import com.baidu.appsearch.util.Utility;
import com.baidu.megapp.maruntime.Download;

/**
 * 下载服务
 */
public class DownloadService extends BaseService {
    /**
     * Created while the service object is constructed, so it uses that thread's looper; it is set
     * to null in onDestroy.
     */
    private Handler handler = new Handler();
    private Runnable stopSelfTask = new Runnable() {
        @Override
        public void run() {
            // Checks again at run time, so a download started during the delay keeps the service
            // running.
            if (appContext != null) {
                if (!DownloadManager.getInstance(appContext).hasDownloading()) {
                    try {
                        stopSelf();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    };
    private Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // Lets the application finish its own setup before DownloadManager is used.
        if (getApplicationContext() instanceof Initializable) {
            ((Initializable) getApplicationContext()).init();
        }
        stateListener = new DownloadManager.OnStateChangeListener() {

            @Override
            public void onStateChanged(long downloadId, Download downloadInfo) {
                if (!DownloadManager.getInstance(DownloadService.this).hasDownloading()) {
                    if (handler != null && stopSelfTask != null) {
                        handler.removeCallbacks(stopSelfTask);
                    }
                    // 300000 ms is five minutes; removing first means each idle change restarts
                    // the full delay instead of adding a second timer.
                    Utility.handlerSafePost(handler, stopSelfTask, 300000l);
                } else {
                    if (handler != null && stopSelfTask != null) {
                        handler.removeCallbacks(stopSelfTask);
                    }
                }
            }
        };
        DownloadManager.getInstance(this).registerOnStateChangeListener(stateListener);
        // Covers a service started with nothing downloading, when no state change may arrive to
        // schedule the stop.
        if (!DownloadManager.getInstance(this).hasDownloading()) {
            handler.removeCallbacks(stopSelfTask);
            Utility.handlerSafePost(handler, stopSelfTask, 300000l);
        }
    }

    private DownloadManager.OnStateChangeListener stateListener = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent comes from a sticky restart; it is answered without reading extras.
            return START_STICKY;
        }
        int startType = intent.getIntExtra("service_start_type", 0);

        if (startType == 1) {
            DownloadManager.getInstance(this).startAllDownloading();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps the listener from posting to a handler that is about to be
        // cleared.
        DownloadManager.getInstance(this).unRegisterOnStateChangeListener(stateListener);
        handler.removeCallbacks(stopSelfTask);
        handler = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

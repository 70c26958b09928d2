/*
 * Reacts to three kinds of broadcast. Boot completion starts DownloadService. Connectivity changes
 * are debounced through a shared main-thread Handler and one static NetworkChangeTask that, a
 * second after the last change, resumes or adjusts downloads by network type and records the new
 * type. The three download notification actions may open the download list and then mark all
 * notifications as shown on a background thread.
 */
package com.baidu.appsearch.downloads;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.helper.UploadApkHelper;
import com.baidu.appsearch.receiver.BaseSafeReceiver;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.JumpUtils;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;

/**
 * 下载管理的广播接收器
 *
 */
public class DownloadReceiver extends BaseSafeReceiver {
    /**
     * Static so every receiver instance posts to and cancels on the same handler, which the
     * debounce depends on.
     */
    private static Handler mainHandler;
    /**
     * Created once with the application context and reused, so removeCallbacks can find the
     * earlier post.
     */
    private static Runnable connectivityTask;
    /**
     * Filled lazily on the hide-notification thread.
     */
    DownloadManager downloadManager = null;

    @Override
    public void handleReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (TextUtils.equals(action, Intent.ACTION_BOOT_COMPLETED)) {
            startDownloadService(context);
        } else if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (mainHandler == null) {
                mainHandler = new Handler(context.getMainLooper());
            }
            if (connectivityTask == null) {
                connectivityTask = new NetworkChangeTask(context.getApplicationContext());
            }

            // Cancels a pending run before reposting: several broadcasts within one second lead to
            // a single run, one second after the last.
            mainHandler.removeCallbacks(connectivityTask);
            Utility.handlerSafePost(mainHandler, connectivityTask, 1000);

        } else if (TextUtils.equals(action, "com.baidu.appsearch.intent.action.DOWNLOAD_OPEN")
                || TextUtils.equals(action, "com.baidu.appsearch.intent.action.DOWNLOAD_LIST")
                || TextUtils.equals(action, "com.baidu.appsearch.intent.action.DOWNLOAD_HIDE")) {
            handleDownloadIntent(context, intent);
        }
    }

    /**
     * 处理下载的intent
     *
     * @param context 应用context
     */

    private void handleDownloadIntent(Context context, Intent intent) {
        // 从下载通知打开下载列表
        if (intent.getAction().equals("com.baidu.appsearch.intent.action.DOWNLOAD_LIST")) {
            // Event 37 with startFromDownloadNotification set is passed to JumpUtils.open, and a
            // statistic is recorded.
            MessageEvent event = new MessageEvent(37);
            Bundle bundle = new Bundle();
            bundle.putBoolean("startFromDownloadNotification", true);
            event.extras = bundle;
            JumpUtils.open(context, event);
            StatisticProcessor.addOnlyKeyUEStatisticWithoutCache(context, "0117403");
        }

        // Runs for all three notification actions, including DOWNLOAD_OPEN and DOWNLOAD_HIDE,
        // which open nothing.
        hideNotifications(context);
    }

    /**
     * 隐藏下载中心的所有通知
     *
     * @param context 应用context
     */
    private void hideNotifications(final Context context) {
        // Runs off the calling thread so the receiver returns without waiting on DownloadManager.
        new Thread("downloadrecevier_hideNotification") {
            @Override
            public void run() {
                if (downloadManager == null) {
                    downloadManager = DownloadManager.getInstance(context);
                }
                downloadManager.setAllNotificationShowed();
            }
        }.start();
    }


    private static class NetworkChangeTask implements Runnable {
        private Context context;

        NetworkChangeTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Read once so the branch below and the saved network type use the same value.
            boolean isWifiConnected = Utility.StreamReader.isWifiConnected(context);

            if (isWifiConnected) {
                AppManager.getInstance(context).startWifiOderDown();
                DownloadManager.getInstance(context).restartAutoPausedDownloads();
            } else if (CommonConstants.lastNetworkIsWifi(context)) {
                DownloadManager.getInstance(context).handleWifiOnlyDownloads();
            }

            UploadApkHelper.getInstance(context).stop();

            // Saved last, after lastNetworkIsWifi has been read, so the next run compares against
            // this state.
            CommonConstants.setLastNetworkType(context, isWifiConnected);
        }
    }

    /*
     * 启动下载中心服务
     */
    private static void startDownloadService(Context context) {

        Intent intent = new Intent(context, DownloadService.class);
        StorageUtils.startServiceSafely(context, intent);
    }
}

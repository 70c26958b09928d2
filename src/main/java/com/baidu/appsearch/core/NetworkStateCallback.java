/*
 * Network callback registered by BackgroundService. Each time a network becomes available, it
 * posts a check to the main thread one second later. The handler and the check task are static and
 * created once, so all instances share one pending run: each onAvailable removes the queued check
 * before posting it again. The check starts ordered Wi-Fi downloads and restarts auto-paused
 * downloads when on Wi-Fi, and it handles Wi-Fi-only downloads when the last recorded network was
 * Wi-Fi and the current one is not. In both cases it then stops the APK upload and records the
 * current network type.
 */
package com.baidu.appsearch.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;

import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.helper.UploadApkHelper;
import com.baidu.appsearch.util.Utility;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    private Context context;
    private static Handler mainHandler;
    private static Runnable wifiCheckTask;

    public NetworkStateCallback(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        if (mainHandler == null) {
            mainHandler = new Handler(context.getMainLooper());
        }
        if (wifiCheckTask == null) {
            // The task keeps the application context of the first instance to reach this line;
            // later instances reuse it.
            wifiCheckTask = new CheckNetworkTask(context.getApplicationContext());
        }
        mainHandler.removeCallbacks(wifiCheckTask);
        Utility.handlerSafePost(mainHandler, wifiCheckTask, 1000);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
    }

    private static class CheckNetworkTask implements Runnable {
        private Context context;

        CheckNetworkTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            boolean isWifi = Utility.StreamReader.isWifi(context);
            if (isWifi) {
                AppManager.getInstance(context).startWifiOderDown();
                DownloadManager.getInstance(context).restartAutoPausedDownloads();
            } else if (CommonConstants.lastNetworkIsWifi(context)) {
                DownloadManager.getInstance(context).handleWifiOnlyDownloads();
            }
            UploadApkHelper.getInstance(context).stop();
            CommonConstants.setLastNetworkType(context, isWifi);
        }
    }
}

/*
 * Reports high-speed-download statistics only for a new install. reportInstall decides once per
 * process whether the install is new and caches the answer in isNewInstall. When the install is
 * new, it reports the install with its time and sends a launch broadcast. reportEvent forwards
 * events in real time only while the cached value is true, so events sent before reportInstall has
 * run are dropped.
 */
package com.baidu.appsearch.hidownload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 统计新安装用户的高速下载相关事件，通过CoreInterface的UEStatisticProcesser上报
 */
public final class InstallStatistics {

    /**
     * Null until reportInstall gets past its package check; reportEvent treats null like false.
     */
    private static Boolean isNewInstall;

    /**
     * 新安装时上报安装统计，并发送启动广播
     *
     * @param context
     */
    public static void reportInstall(final Context context) {
        final PackageInfo packageInfo = Utility.OpenAppUtil.getPackageInfo(context, context.getPackageName());
        // Without package info the flag is never computed, so later reportEvent calls stay silent.
        if (packageInfo == null) {
            return;
        }
        if (isNewInstall == null) {
            isNewInstall = CoreInterface.getFactory().getAppManager().isNewInstall();
        }
        if (isNewInstall) {
            reportEvent(context, "0190205");
            if (HighSpeedDownloadManager.isTnEnabled(context)) {
                // The install time is formatted to the minute. The value reported next to it is
                // the number of milliseconds elapsed since lastUpdateTime.
                final String installTime =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(packageInfo
                                .lastUpdateTime));
                // Event 0190253 is used when the parent manager has a pid config, 0190252
                // otherwise; both carry the same two values.
                if (HighSpeedDownloadManager.getInstance(context).hasPidConfig()) {
                    reportEvent(context, "0190253", "install_time:"
                            + installTime, String.valueOf(System.currentTimeMillis() - packageInfo.lastUpdateTime));
                } else {
                    reportEvent(context, "0190252", "install_time:"
                            + installTime, String.valueOf(System.currentTimeMillis() - packageInfo.lastUpdateTime));
                }
                // The launch broadcast goes out from a background task and carries install time,
                // channel and version code.
                Utility.executeSafeAsyncTask(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("com.baidu.appsearch.launch");
                        intent.putExtra("install_time", installTime);
                        intent.putExtra("channel", CoreInterface.getFactory().getIdentity().getCfrom());
                        intent.putExtra("versioncode", packageInfo.versionCode);
                        context.sendBroadcast(intent);
                    }
                });
            }
        }
    }

    public static void reportEvent(final Context context, final String event, final String... values) {
        if (isNewInstall != null && isNewInstall) {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticRealtime(event, values);
        }
    }
}

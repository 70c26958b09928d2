/*
 * Builds the broadcast PendingIntent for the download notification, with the notification key
 * carried as an extra.
 */
package com.baidu.appsearch.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 通知上使用的Intent
 */
public class NotificationIntents {

    /**
     * 点击下载通知的PendingIntent
     *
     * @param context Context
     * @param key     放入通知的标识
     * @return 发送下载广播的PendingIntent
     */
    public static PendingIntent createDownloadPendingIntent(Context context, String key) {
        Intent intent = new Intent("com.baidu.appsearch.util.action.NOTIFICATION.DOWNLOAD");
        intent.putExtra("notification_top_download", key);
        // Setting the package limits delivery of the broadcast to this app.
        intent.setPackage(context.getPackageName());
        // With request code 1 and FLAG_UPDATE_CURRENT, a later call replaces the extras of the
        // existing intent, and FLAG_ONE_SHOT lets it fire only once.
        return PendingIntent.getBroadcast(context, 1, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
    }
}
